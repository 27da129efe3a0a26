/*
 * Gives plain activities shared lifecycle bookkeeping and UI helpers. Each instance goes into the
 * RunningActivityTask registry in onCreate and comes out in onDestroy. One lazily built
 * ProgressDialog is shown, relabelled and dismissed through the helpers, and onDestroy closes it
 * first.
 */
package com.nl.base.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Base of the app's plain activities: registers with RunningActivityTask while alive, and offers a
 * toast and one modal wait dialog. Sets no content, so subclasses may still request window
 * features after super.onCreate.
 */
public class BaseActivity extends Activity {
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, and every instance registers, including one recreated after a
		// configuration change.
		RunningActivityTask.getInstance().put(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before anything else so the dialog's window does not outlive the activity it
		// belongs to.
		dismissProgressDialog();
		super.onDestroy();
		if (isChangingConfigurations()) {
			// the new instance registers itself: leave without the exit that an empty registry brings
			RunningActivityTask.getInstance().getRunningTask().remove(this);
		} else {
			RunningActivityTask.getInstance().remove(this);
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the wait dialog; when it is already showing, only its message changes.
	 */
	public void showProgressDialog(String msg) {
		// For an activity that is finishing the call is ignored and no dialog is shown.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			// Touches outside the dialog do not close it.
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(msg);
		// The guard stops a second call from showing the same dialog twice, while the new message
		// still applies.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
