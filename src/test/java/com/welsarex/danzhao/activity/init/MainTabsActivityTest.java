/*
 * Drives MainTabsActivity under Robolectric and checks four things: the four tab labels and tab
 * switching, the colour of the selected label, the back key going to the first tab and then
 * warning before leaving, and the update dialog raised from the stub server's version reply. Each
 * test builds a fresh activity with setup(). The update tests set the server version before that
 * call, because the check starts while the activity is created. The @After reset keeps a version
 * set here from reaching later tests. updateDialog picks the dialog out of every shown dialog by
 * its confirm view, so other dialogs in that list don't matter.
 */
package com.welsarex.danzhao.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.service.DownloadService;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MainTabsActivityTest extends AppTestCase {

	@After
	public void restoreServer() {
		// Runs after every test, so a version set by setVersion does not carry over into the next
		// test.
		StubServer.reset();
	}

	@Test
	public void launcherShowsFourTabs() {
		MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		for (String label : new String[] {"首页", "题库", "考试吧", "我的"}) {
			// Each tab spec is found by its tag, which equals its label, and its indicator's
			// R.id.textview must show that same label.
			TextView text = (TextView) shadowOf(shadowOf(host).getSpecByTag(label)).getIndicatorAsView().findViewById(R.id.textview);
			assertEquals(label, text.getText().toString());
		}
		assertEquals(0, host.getCurrentTab());
		// Index 3 is the fourth tab, so the current tag must become 我的.
		activity.tableHostChanged(3);
		assertEquals("我的", host.getCurrentTabTag());
	}

	@Test
	public void selectedTabLabelTurnsBlue() {
		MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		// A real TabHost puts each indicator into the TabWidget; Robolectric's shadow leaves them elsewhere.
		TabWidget widget = host.getTabWidget();
		for (String label : new String[] {"首页", "题库", "考试吧", "我的"}) {
			View indicator = shadowOf(shadowOf(host).getSpecByTag(label)).getIndicatorAsView();
			((ViewGroup) indicator.getParent()).removeView(indicator);
			widget.addView(indicator);
		}
		activity.tableHostChanged(2);
		// Tab 2 is selected, so its label takes rgb(26,155,252), while tab 0, selected before the
		// call, falls back to rgb(115,115,115).
		assertEquals(Color.rgb(26, 155, 252), label(widget, 2).getCurrentTextColor());
		assertEquals(Color.rgb(115, 115, 115), label(widget, 0).getCurrentTextColor());
	}

	@Test
	public void backGoesHomeThenWarnsBeforeLeaving() throws Exception {
		MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		// exit is private, so it is read by reflection; the test can then see whether the exit
		// window is open without pressing back a third time.
		Field field = MainTabsActivity.class.getDeclaredField("exit");
		field.setAccessible(true);
		Exit exit = (Exit) field.get(activity);

		activity.tableHostChanged(3);
		// From a tab other than the first, back only returns to tab 0 and shows no toast.
		back(activity);
		assertEquals(0, host.getCurrentTab());
		assertEquals(0, ShadowToast.shownToastCount());

		// On tab 0 the first back shows the warning toast and arms exit, but the activity keeps
		// running.
		back(activity);
		assertEquals("再按一次返回键将退出客户端", ShadowToast.getTextOfLatestToast());
		assertTrue("a second back now leaves the app", exit.isExit());
		assertFalse(activity.isFinishing());

		// Two seconds later the first press no longer counts: back warns again (closeApp would end the JVM).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
		// Idling 2001 ms on the paused main looper runs tasks due within that time, which puts it
		// just past the two-second window; isExit is false again, so the next back warns instead
		// of closing.
		assertFalse(exit.isExit());
		back(activity);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void newerVersionOffersTheDownload() {
		// Version (2, 0) gets a dialog whose cancel button reads 忽略, while (2, 1) in the next test
		// gets 退出.
		StubServer.setVersion(2, 0);
		MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Dialog dialog = waitForUpdateDialog();
		WebView content = (WebView) dialog.findViewById(R.id.txtContent);
		// The dialog body is HTML loaded into a WebView, so the check reads the payload of the
		// last loadData call.
		assertTrue(shadowOf(content).getLastLoadData().data.contains("新版本"));
		assertEquals("忽略", ((TextView) dialog.findViewById(R.id.txtCancel)).getText().toString());

		// Confirm dismisses the dialog and starts DownloadService with the package URL in the
		// apk_path extra.
		dialog.findViewById(R.id.txtConfirm).performClick();
		assertFalse(dialog.isShowing());
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://203.0.113.10//upload/app/danzhao.apk", service.getStringExtra("apk_path"));
	}

	@Test
	public void forcedUpdateExitClosesEveryActivity() {
		StubServer.setVersion(2, 1);
		// A LoginActivity is opened first, so that the exit button can be shown to finish other
		// live activities, not only this one.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Dialog dialog = waitForUpdateDialog();
		TextView cancel = (TextView) dialog.findViewById(R.id.txtCancel);
		assertEquals("退出", cancel.getText().toString());

		cancel.performClick();
		assertTrue(activity.isFinishing());
		assertTrue(login.isFinishing());
		// Leaving through 退出 must not start the download.
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		Robolectric.buildActivity(MainTabsActivity.class).setup();
		// Thread.sleep lets wall-clock time pass for work not driven by the paused main looper,
		// and idle() then runs whatever was posted back; no update dialog may appear.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(updateDialog());
	}

	private static void back(Activity activity) {
		// Only ACTION_DOWN is sent, and the assertions after each call show that the activity
		// reacts to the key-down alone.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static TextView label(TabWidget widget, int index) {
		return (TextView) widget.getChildAt(index).findViewById(R.id.textview);
	}

	/**
	 * Returns the first dialog that is still showing and contains R.id.txtConfirm, or null if none
	 * does.
	 */
	private static Dialog updateDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.txtConfirm) != null) {
				return dialog;
			}
		}
		return null;
	}

	private static Dialog waitForUpdateDialog() {
		// waitFor gives back nothing, so the dialog is looked up again once the condition holds.
		waitFor(() -> updateDialog() != null);
		return updateDialog();
	}
}
