/*
 * Runs anonymous GenericTask subclasses on AsyncTask's thread pool with a Recorder listener, and
 * checks the callback order and the thread of each callback. Each callback is logged with whether
 * it ran on the main looper. The background body and the UI callbacks append from different
 * threads, so events is a synchronized list. waitFor idles the main looper so that callbacks
 * posted from the pool are delivered before the log is compared.
 */
package com.nl.base.task;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.os.Looper;

import com.welsarex.danzhao.AppTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class GenericTaskTest extends AppTestCase {
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/** Records each callback with whether it ran on the UI thread. */
	private class Recorder extends TaskAdapter {
		@Override
		public String getName() {
			return "recorder";
		}

		@Override
		public void onPreExecute(GenericTask task) {
			events.add("pre " + onUi());
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			events.add("post " + result + " " + onUi());
		}

		@Override
		public void onCancelled(GenericTask task) {
			events.add("cancelled " + onUi());
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
			events.add("progress " + param + " " + onUi());
		}
	}

	private static boolean onUi() {
		// Pool threads have no looper, so myLooper is null there and this is false.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	@Test
	public void worksOffTheUiThreadAndReportsOnIt() {
		GenericTask task = new GenericTask() {
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				events.add("work " + onUi());
				// The progress value "half" reaches the listener's onProgressUpdate on the main
				// thread.
				publishProgress("half");
				return TaskResult.OK;
			}
		};
		task.setListener(new Recorder());
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TaskParams());
		// The post entry is the last callback, so once it appears the whole log is complete.
		waitFor(() -> events.contains("post OK true"));
		assertEquals(Arrays.asList("pre true", "work false", "progress half true", "post OK true"), events);
	}

	@Test
	public void cancelledTaskReportsOnCancelledInsteadOfItsResult() throws Exception {
		// The latch makes cancel(true) interrupt a running sleep rather than a task still waiting
		// in the pool queue.
		final CountDownLatch started = new CountDownLatch(1);
		GenericTask task = new GenericTask() {
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				started.countDown();
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					// The interrupt from cancel(true) ends the sleep; this return value is not
					// delivered, because a cancelled task reports onCancelled instead of
					// onPostExecute.
					return TaskResult.CANCELLED;
				}
				return TaskResult.OK;
			}
		};
		task.setListener(new Recorder());
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TaskParams());
		started.await();
		task.cancel(true);
		waitFor(() -> events.contains("cancelled true"));
		// Only pre and cancelled appear: no progress and no post entry.
		assertEquals(Arrays.asList("pre true", "cancelled true"), events);
	}
}
