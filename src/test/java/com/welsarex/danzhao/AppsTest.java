/*
 * Logs in through LoginActivity's real form and button, then simulates process restarts by
 * clearing Apps.user and running Apps.onCreate again. The user must come back from saved state
 * until a password change through ResetPasswordActivity clears the login. The After hook resets
 * the server so the changed password does not reach later tests.
 */
package com.welsarex.danzhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.welsarex.danzhao.activity.init.LoginActivity;
import com.welsarex.danzhao.activity.init.ResetPasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class AppsTest extends AppTestCase {

	@After
	public void restorePasswords() {
		StubServer.reset();
	}

	@Test
	public void loginLastsAcrossRestartsUntilForgotten() {
		Apps.user = null;
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUserName)).setText("xiaoming");
		((EditText) login.findViewById(R.id.etPassword)).setText("111111");
		login.findViewById(R.id.btnLogin).performClick();
		// The login activity finishing is the sign that the login request succeeded.
		waitFor(() -> login.isFinishing());

		restart();
		// These values are only available after the restart if onCreate restored the user from
		// saved state.
		assertEquals("2", Apps.user.getId());
		assertEquals("xiaoming", Apps.user.getUserName());
		assertEquals("小明同学", Apps.user.getPhoneNum());

		// A password change forgets the login, so the next start has nobody logged in.
		Intent intent = new Intent().putExtra("operationType", 40);
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
		((EditText) reset.findViewById(R.id.etInputOldPassword)).setText("111111");
		((EditText) reset.findViewById(R.id.etInputNewPassword)).setText("654321");
		((EditText) reset.findViewById(R.id.etInputAffirmNewPassword)).setText("654321");
		reset.findViewById(R.id.btnResetConfirm).performClick();
		// The success toast shows that the change request has completed before the next restart.
		waitForToast("修改成功！");
		restart();
		assertNull(Apps.user);
	}

	/** The process ends (Apps.user is gone) and the app starts again. */
	private static void restart() {
		// onCreate runs again on the existing Application object, so only state that onCreate
		// restores is exercised.
		Apps.user = null;
		((Apps) RuntimeEnvironment.getApplication()).onCreate();
	}
}
