/*
 * Checks under Robolectric that BaseActivity and BaseFragmentActivity register in the
 * RunningActivityTask registry while alive, leave it when destroyed, and are finished by
 * closeAllRunningTask. The second test recreates both kinds and expects the registry to hold the
 * new instances in creation order, with no exit log. That shows recreation never empties the
 * registry in between.
 */
package com.nl.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welsarex.danzhao.AppTestCase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class RunningActivityTaskTest extends AppTestCase {

	@Test
	public void baseActivitiesRegisterAndCloseAllFinishesThem() {
		// getRunningTask returns the live list, so clearing it here and reading it later both see
		// the registry itself.
		List<Activity> running = RunningActivityTask.getInstance().getRunningTask();
		// activities of earlier tests belong to torn-down environments
		running.clear();
		ActivityController<BaseActivity> plain = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
		BaseFragmentActivity fragments = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
		assertTrue(running.contains(plain.get()) && running.contains(second) && running.contains(fragments));

		plain.pause().stop().destroy();
		// Destroying the activity must take it out of the list.
		assertFalse(running.contains(plain.get()));

		RunningActivityTask.getInstance().closeAllRunningTask();
		// plain was already destroyed, so only the two still registered are expected to be
		// finishing.
		assertTrue(second.isFinishing() && fragments.isFinishing());
	}

	@Test
	public void recreatedScreensStayRegisteredWithoutReachingTheExit() {
		List<Activity> running = RunningActivityTask.getInstance().getRunningTask();
		running.clear();
		ActivityController<BaseActivity> plain = Robolectric.buildActivity(BaseActivity.class).setup();
		ActivityController<BaseFragmentActivity> fragments = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
		plain.recreate();
		fragments.recreate();
		// remove(Activity) logs under this tag and ends the process when the registry empties
		assertTrue(ShadowLog.getLogsForTag("--------------sheng yu").isEmpty());
		// Comparing whole lists also shows that the instances from before the recreate are gone.
		assertEquals(Arrays.asList(plain.get(), fragments.get()), running);
	}
}
