/*
 * Exercises ResetPasswordActivity in the two modes set by the operationType extra. Mode 40 changes
 * the logged-in user's password and needs the old one; mode 50 sets a new password for a named
 * account and hides the old-password row. Before each test a user test with id 1 is saved both in
 * the Data shared preferences and in Apps.user. A successful change clears both and opens
 * LoginActivity, while a refused old password leaves them as they were.
 */
package com.welsarex.danzhao.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ResetPasswordActivityTest extends AppTestCase {
	/**
	 * The Data preferences, kept so the tests can see whether a password change removed the stored
	 * login.
	 */
	private SharedPreferences data;

	@Before
	public void loggedInAsTest() {
		data = RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0);
		// commit() writes at once, so the activity sees these values when it is set up in the
		// test.
		data.edit().putString("name", "test").putString("phoneNum", "test").putString("id", "1").commit();
		Apps.user = new UserBean();
		Apps.user.setId("1");
		Apps.user.setUserName("test");
		Apps.user.setPhoneNum("test");
	}

	@After
	public void restorePasswords() {
		// Restores the stub server's passwords, so the changes made here don't affect later
		// logins.
		StubServer.reset();
	}

	@Test
	public void changedPasswordForgetsTheLogin() {
		final ResetPasswordActivity activity = open(40);
		assertEquals(View.GONE, activity.findViewById(R.id.rlInputUserName).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlOldPassword).getVisibility());
		// The account row is hidden in mode 40, so it is left empty; the stub server accepts
		// 123456 as test's old password and refuses 111111.
		fill(activity, "", "123456", "654321", "654321");
		waitForToast("修改成功！");
		waitFor(() -> activity.isFinishing());
		// After the change, the in-memory user and all three stored keys are cleared, and the
		// login screen is started.
		assertNull(Apps.user);
		assertNull(data.getString("id", null));
		assertNull(data.getString("name", null));
		assertNull(data.getString("phoneNum", null));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsSetForTheAccount() {
		// Mode 50 is run logged out.
		Apps.user = null;
		final ResetPasswordActivity activity = open(50);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlInputUserName).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rlOldPassword).getVisibility());
		fill(activity, "lili", "", "555555", "555555");
		waitForToast("修改成功！");
		waitFor(() -> activity.isFinishing());

		// Logging in as lili with the new password and getting id 3 shows that the password was
		// set for that account.
		LoginActivity login = LoginActivityTest.login("lili", "555555");
		waitFor(() -> login.isFinishing());
		assertEquals("3", Apps.user.getId());
	}

	@Test
	public void checksAndWrongOldPasswordAreToasted() {
		// Mode 50 checks the account first. Mode 40 checks the old password, then the new one, its
		// length of at least 6, the confirmation and the match, each with its own toast.
		fill(open(50), "", "", "654321", "654321");
		assertEquals("请输入账户！", ShadowToast.getTextOfLatestToast());
		fill(open(40), "", "", "654321", "654321");
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		fill(open(40), "", "123456", "", "654321");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		fill(open(40), "", "123456", "65432", "65432");
		assertEquals("亲，为了保证安全，密码最少6位哦", ShadowToast.getTextOfLatestToast());
		fill(open(40), "", "123456", "654321", "");
		assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
		fill(open(40), "", "123456", "654321", "654322");
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

		ResetPasswordActivity activity = open(40);
		// A refused old password keeps the activity open and leaves the stored login untouched.
		fill(activity, "", "111111", "654321", "654321");
		waitForToast("密码修改失败");
		assertFalse(activity.isFinishing());
		assertEquals("1", data.getString("id", null));
	}

	private static ResetPasswordActivity open(int operationType) {
		Intent intent = new Intent().putExtra("operationType", operationType);
		return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
	}

	/**
	 * Writes all four fields whichever mode is open, hidden rows included, then presses confirm.
	 */
	private static void fill(ResetPasswordActivity activity, String account, String old, String password, String again) {
		((EditText) activity.findViewById(R.id.etInputUserName)).setText(account);
		((EditText) activity.findViewById(R.id.etInputOldPassword)).setText(old);
		((EditText) activity.findViewById(R.id.etInputNewPassword)).setText(password);
		((EditText) activity.findViewById(R.id.etInputAffirmNewPassword)).setText(again);
		activity.findViewById(R.id.btnResetConfirm).performClick();
	}
}
