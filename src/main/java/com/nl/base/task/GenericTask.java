/*
 * Adapts AsyncTask so a subclass writes only _doInBackground, while an optional TaskListener
 * observes the task. Pre-execute, each progress value, the result and cancellation all reach the
 * listener on the UI thread, each call passing the task itself. Set the listener before execute,
 * or onPreExecute is not passed on.
 */
package com.nl.base.task;

import android.os.AsyncTask;

/**
 * An AsyncTask whose work is _doInBackground and whose UI-thread callbacks are passed on to an
 * optional TaskListener.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {
	private TaskListener mListener;

	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	/**
	 * Runs on a worker thread; the result goes to the listener's onPostExecute.
	 */
	protected abstract TaskResult _doInBackground(TaskParams... params);

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Each published value is passed on separately, so publishProgress(a, b) gives two
		// listener calls; a null array gives none.
		if (mListener != null && values != null) {
			for (Object value : values) {
				mListener.onProgressUpdate(this, value);
			}
		}
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after cancellation, so the listener hears one
	 * or the other.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mListener != null) {
			mListener.onCancelled(this);
		}
	}
}
