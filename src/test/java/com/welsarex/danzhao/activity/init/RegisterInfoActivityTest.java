/*
 * Fills in and submits RegisterInfoActivity's form against the stub server. A good registration
 * toasts, finishes the activity and leaves an account that can log in with the phone number
 * stored. Each missing or bad field, a name already taken and a reply that is not JSON are
 * reported by toast instead. Apps.user is cleared before each test and the server is reset after
 * it, so accounts registered here don't reach other tests.
 */
package com.welsarex.danzhao.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class RegisterInfoActivityTest extends AppTestCase {

	@Before
	public void loggedOut() {
		// Each test starts logged out, so Apps.user is set only by the login made inside the test.
		Apps.user = null;
	}

	@After
	public void forgetNewUsers() {
		StubServer.reset();
	}

	@Test
	public void registeredUserLogsInWithThePhoneNumber() {
		final RegisterInfoActivity activity = register("newuser", "13800138000", "abcdef", "abcdef");
		waitForToast("注册成功");
		waitFor(() -> activity.isFinishing());

		// After LoginActivityTest.login finishes, Apps.user holds the stored account, and its
		// phone number shows the registration saved the phone.
		final LoginActivity login = LoginActivityTest.login("newuser", "abcdef");
		waitFor(() -> login.isFinishing());
		assertEquals("newuser", Apps.user.getUserName());
		assertEquals("13800138000", Apps.user.getPhoneNum());
	}

	@Test
	public void checksAndTakenNameAreToasted() throws Exception {
		// The local checks run in order: name, password, a length of at least 6, confirmation,
		// then match. Each one toasts at once, so the latest toast is read without waiting.
		register("", "13800138000", "abcdef", "abcdef");
		assertEquals("亲，不要忘了输入用户名哦...", ShadowToast.getTextOfLatestToast());
		register("newuser", "", "", "abcdef");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		register("newuser", "", "abcde", "abcde");
		assertEquals("亲，为了保证安全，密码最少6位哦", ShadowToast.getTextOfLatestToast());
		register("newuser", "", "abcdef", "");
		assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
		register("newuser", "", "abcdef", "abcdeg");
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

		// The name test is already taken on the stub server, so the reply is refused and the
		// activity stays open.
		RegisterInfoActivity activity = register("test", "13800138000", "abcdef", "abcdef");
		waitForToast("该用户名已被注册");
		assertFalse(activity.isFinishing());

		// a reply that is not JSON registers nobody
		try (AutoCloseable page = answerAll(200, "<html>维护中</html>")) {
			activity = register("newuser", "13800138000", "abcdef", "abcdef");
			waitForToast("获取网络数据异常");
		}
		assertFalse(activity.isFinishing());
	}

	private static RegisterInfoActivity register(String name, String phone, String password, String again) {
		// A new activity is built for every call, so each check starts from an empty form.
		RegisterInfoActivity activity = Robolectric.buildActivity(RegisterInfoActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.etUserName)).setText(name);
		((EditText) activity.findViewById(R.id.etUserPhone)).setText(phone);
		((EditText) activity.findViewById(R.id.etPassword)).setText(password);
		((EditText) activity.findViewById(R.id.etConfirmPassword)).setText(again);
		activity.findViewById(R.id.btnInfoConfirm).performClick();
		return activity;
	}
}
