/*
 * Tests the login screen. A correct account logs in, saves name, phone number and id to the Data
 * preferences, sets Apps.user, and finishes with RESULT_OK. Blank fields, a non-JSON reply and a
 * wrong password are refused with toasts, and the screen stays open with nothing saved. The QQ and
 * WeChat rows only toast, while the forgot-password and register controls start their screens.
 */
package com.welsarex.danzhao.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

	@Before
	public void loggedOut() {
		// Cleared before each test, so the null checks in the refusal test depend only on that
		// test.
		Apps.user = null;
	}

	@Test
	public void rightPasswordLogsInAndReturnsOk() {
		final LoginActivity activity = login("xiaoming", "111111");
		waitFor(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0);
		assertEquals("xiaoming", data.getString("name", null));
		// phoneNum holds the account's display name from the server, not a number.
		assertEquals("小明同学", data.getString("phoneNum", null));
		assertEquals("2", data.getString("id", null));
		assertEquals("2", Apps.user.getId());
		assertEquals("xiaoming", Apps.user.getUserName());
	}

	@Test
	public void missingFieldsAndWrongPasswordAreRefused() throws Exception {
		// An empty user name is refused before any request, so the toast is already there without
		// waiting.
		LoginActivity activity = login("", "111111");
		assertEquals("用户名不可为空", ShadowToast.getTextOfLatestToast());
		// A password of one space counts as empty.
		activity = login("xiaoming", " ");
		assertEquals("密码不可为空", ShadowToast.getTextOfLatestToast());

		// a reply that is not the account's JSON logs nobody in
		try (AutoCloseable page = answerAll(200, "<html>维护中</html>")) {
			activity = login("xiaoming", "111111");
			// HTML where JSON is expected gives the general data error toast.
			waitForToast("获取网络数据异常");
		}
		// Checked after the block closes; the screen that got the HTML reply must still be open.
		assertFalse(activity.isFinishing());

		activity = login("xiaoming", "222222");
		waitForToast("帐号或者密码错误");
		assertFalse(activity.isFinishing());
		assertNull(Apps.user);
		// Nothing was written under id in Data, so no attempt in this test saved a login.
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).getString("id", null));
	}

	@Test
	public void otherRowsToastOrOpenTheirScreens() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.rlLoginForQQ).performClick();
		assertEquals("qq系统审核中...", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.rlLoginForWeChat).performClick();
		assertEquals("微信系统审核中...", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btnFrogetPassword).performClick();
		Intent reset = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
		// The reset screen is started with operationType 50; a missing extra would read as the
		// default 0.
		assertEquals(50, reset.getIntExtra("operationType", 0));
		activity.findViewById(R.id.btnRegister).performClick();
		assertEquals(RegisterInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the login screen, types the account and password and taps 登录. */
	static LoginActivity login(String user, String password) {
		// A new activity for each call, so text and state from earlier attempts do not carry over.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.etUserName)).setText(user);
		((EditText) activity.findViewById(R.id.etPassword)).setText(password);
		// Returns right after the click; callers wait for the outcome themselves.
		activity.findViewById(R.id.btnLogin).performClick();
		return activity;
	}
}
