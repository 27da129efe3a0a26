/*
 * Exercises the 我的 tab of MainTabsActivity under Robolectric: the header before and after login,
 * logout with its confirmation, the rows of its two settings lists in each login state, and the
 * cache size and its clearing. Login state is held in two places, the static Apps.user and the
 * Data preferences, so logIn fills both, and loggedOut clears Apps.user before every test. openTab
 * builds the tab host, and showTab switches to tab index 3 and stores that fragment's view in tab,
 * which text, rows, row, click and note all read, so they must run after showTab.
 */
package com.welsarex.danzhao.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.exam.ShoucangActivity;
import com.welsarex.danzhao.activity.init.LoginActivity;
import com.welsarex.danzhao.activity.init.MainTabsActivity;
import com.welsarex.danzhao.activity.init.ResetPasswordActivity;
import com.welsarex.danzhao.bean.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreFragmentTest extends AppTestCase {
	/**
	 * Set by openTab or by the cache test; tab must be fetched again through showTab whenever the
	 * activity is rebuilt.
	 */
	private MainTabsActivity tabs;
	private View tab;

	@Before
	public void loggedOut() {
		// Apps.user is static, so a user left behind by an earlier test would otherwise carry into
		// the next.
		Apps.user = null;
	}

	@Test
	public void loginFromTheHeaderFillsIt() {
		openTab();
		assertEquals("帐号未登录！", text(R.id.name));
		assertEquals(View.GONE, tab.findViewById(R.id.btnLogout).getVisibility());

		tab.findViewById(R.id.name).performClick();
		// The header starts LoginActivity for a result; the request is kept so that the result can
		// be delivered back against it.
		Intent request = shadowOf(tabs).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
		((EditText) login.findViewById(R.id.etUserName)).setText("xiaoming");
		((EditText) login.findViewById(R.id.etPassword)).setText("111111");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.isFinishing());

		// The tab host gets the login's result code with no data; the header checks that follow
		// rely on it refreshing when that result arrives.
		shadowOf(tabs).receiveResult(request, shadowOf(login).getResultCode(), null);
		assertEquals("手机号:小明同学", text(R.id.perotor_id));
		assertEquals("用户名:xiaoming", text(R.id.yuchanqi));
		assertEquals("帐号：xiaoming", text(R.id.name));
	}

	@Test
	public void logoutAsksThenForgetsTheLogin() {
		logIn();
		openTab();
		assertEquals("帐号：test", text(R.id.name));
		assertTrue(rows().contains("修改密码"));

		tab.findViewById(R.id.btnLogout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(Apps.user);
		assertNull(data().getString("id", null));
		assertNull(data().getString("name", null));
		assertEquals("the chosen city stays", "郑州市%_%4101%_%41%_%3", data().getString("scity", null));
		assertEquals("帐号未登录！", text(R.id.name));
		assertEquals(View.GONE, tab.findViewById(R.id.btnLogout).getVisibility());
		assertFalse(rows().contains("修改密码"));
	}

	@Test
	public void rowsWhenLoggedOut() {
		openTab();
		assertFalse(rows().contains("修改密码"));
		click("订单");
		assertEquals("帐号未登录，请登录后查询！", ShadowToast.getTextOfLatestToast());
		click("收藏");
		assertEquals("帐号未登录，请登录后查询!", ShadowToast.getTextOfLatestToast());
		// Null means neither refused row queued a start, so the next startedClass calls read only
		// what their own clicks started.
		assertNull(shadowOf(tabs).getNextStartedActivity());
		click("用户反馈");
		assertEquals(FeedBackActivity.class.getName(), startedClass());
		click("关于我们");
		assertEquals(AboutUsActivity.class.getName(), startedClass());
		click("考吧");
		// This row switches the tab host to another tab instead of starting an activity.
		assertEquals("考试吧", ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void rowsWhenLoggedIn() {
		logIn();
		openTab();
		click("订单");
		assertEquals("订单系统，支付宝审核中...", ShadowToast.getTextOfLatestToast());
		click("收藏");
		Intent shoucang = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ShoucangActivity.class.getName(), shoucang.getComponent().getClassName());
		assertEquals(6, shoucang.getIntExtra("mode", 0));
		click("修改密码");
		Intent reset = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
		assertEquals(40, reset.getIntExtra("operationType", 0));
	}

	@Test
	public void clearCacheShowsSizeAsksAndEmptiesIt() throws Exception {
		// The home tab fills the cache with its pictures first; once that is done, the cache holds 2 KB.
		tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		final File cache = new File(Environment.getExternalStorageDirectory(), "img");
		final long[] last = {-1, 0};
		// The folder size is read every 200 ms; last[0] keeps the previous size and last[1] counts
		// the polls in a row that saw it unchanged, so readings of 5120, 8192, 8192, 8192, 8192
		// end the wait at the fourth 8192; the starting -1 stops the first reading from counting
		// as stable.
		waitFor(() -> {
			long size = 0;
			for (File file : cache.exists() ? cache.listFiles() : new File[0]) {
				size += file.length();
			}
			last[1] = size == last[0] ? last[1] + 1 : 0;
			last[0] = size;
			Thread.sleep(200);
			return size > 0 && last[1] >= 3;
		});
		// Deleting what the home tab downloaded leaves exactly one known file, so the shown size
		// is predictable.
		for (File file : cache.listFiles()) {
			file.delete();
		}
		FileOutputStream out = new FileOutputStream(new File(cache, "pic.png"));
		// 2048 zero bytes are expected to read 2.00KB, so sizes are shown in units of 1024 with
		// two decimals.
		out.write(new byte[2048]);
		out.close();
		// showTab reuses the activity built above instead of building a new one.
		showTab();
		assertEquals("2.00KB", note("清除缓存"));

		click("清除缓存");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要清除本地数据缓存吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("缓存清理成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("0B", note("清除缓存"));
		assertEquals(0, cache.list().length);
	}

	private static SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0);
	}

	private static void logIn() {
		// Both stores are filled with the same user, matching the two places that logout is
		// checked to clear.
		data().edit().putString("name", "test").putString("phoneNum", "test").putString("id", "1").commit();
		Apps.user = new UserBean();
		Apps.user.setId("1");
		Apps.user.setUserName("test");
		Apps.user.setPhoneNum("test");
	}

	private void openTab() {
		tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		showTab();
	}

	private void showTab() {
		tabs.tableHostChanged(3);
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is found by its tag 我的, and its view only exists after the looper has run
		// the pending tab change.
		tab = tabs.getSupportFragmentManager().findFragmentByTag("我的").getView();
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private String startedClass() {
		return shadowOf(tabs).getNextStartedActivity().getComponent().getClassName();
	}

	private ListView[] lists() {
		return new ListView[] {(ListView) tab.findViewById(R.id.setting_list), (ListView) tab.findViewById(R.id.setting_list2)};
	}

	private List<String> rows() {
		List<String> out = new ArrayList<String>();
		for (ListView list : lists()) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Each row is a Map whose text entry is its label; setting_list is read first,
				// then setting_list2.
				out.add(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get("text")));
			}
		}
		return out;
	}

	/** Finds the row with this label: its list and position. */
	private View row(String label, int[] position, ListView[] list) {
		for (ListView l : lists()) {
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				if (label.equals(((Map<?, ?>) l.getAdapter().getItem(i)).get("text"))) {
					position[0] = i;
					list[0] = l;
					// getView without a convertView builds a new row view, not attached to the
					// list, so note reads the adapter's current binding rather than what is on
					// screen.
					return l.getAdapter().getView(i, null, l);
				}
			}
		}
		throw new AssertionError("no row " + label);
	}

	private void click(String label) {
		int[] position = new int[1];
		ListView[] list = new ListView[1];
		View view = row(label, position, list);
		// The freshly built view is passed, and the position also serves as the id, so listeners
		// that go by position see the same row a tap would.
		list[0].performItemClick(view, position[0], position[0]);
	}

	/** The note a row shows at its right. */
	private String note(String label) {
		return ((TextView) row(label, new int[1], new ListView[1]).findViewById(R.id.beizhu)).getText().toString();
	}
}
