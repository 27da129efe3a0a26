/*
 * Checks RegisterActivity in the two modes picked by the operationType extra: 30 registers a new
 * account and 40 recovers a forgotten password. In both modes a phone number plus a code lead on
 * to the next screen. The register test also follows the get-code button through its 60-second
 * countdown, driven on Robolectric's paused main looper.
 */
package com.welsarex.danzhao.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends AppTestCase {

	@Test
	public void phoneNumberStartsCountdownAndGoesOnToRegister() {
		RegisterActivity activity = open(30);
		Button getCode = (Button) activity.findViewById(R.id.btnGetVertificationCode);
		// Ten digits leave the get-code button unclickable; the eleven-digit number on the next
		// line makes it clickable.
		phone(activity).setText("1380013800");
		assertFalse(getCode.isClickable());
		phone(activity).setText("13800138000");
		assertTrue(getCode.isClickable());

		getCode.performClick();
		// idle() runs the first countdown step, which disables the button and shows (60).
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("(60)秒后可重新获取", getCode.getText().toString());
		assertFalse(getCode.isClickable());
		// Sixty-one seconds covers the whole 60-second countdown, after which the original text
		// and clickability return.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isClickable());

		((EditText) activity.findViewById(R.id.etVertificationCode)).setText("1234");
		// With code 1234 entered, the register button starts RegisterInfoActivity.
		activity.findViewById(R.id.btnRegister).performClick();
		assertEquals(RegisterInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordGoesOnToTheAccountForm() {
		RegisterActivity activity = open(40);
		assertEquals("找回密码", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		phone(activity).setText("13800138000");
		((EditText) activity.findViewById(R.id.etVertificationCode)).setText("1234");
		activity.findViewById(R.id.btnRegister).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		// The intent RegisterActivity started is used to build ResetPasswordActivity, so the check
		// covers what that intent carries: the 找回密码 title and a visible account row.
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
		assertEquals("找回密码", ((TextView) reset.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.VISIBLE, reset.findViewById(R.id.rlInputUserName).getVisibility());
	}

	private static RegisterActivity open(int operationType) {
		// Both RegisterActivity and ResetPasswordActivity read their mode from this operationType
		// extra.
		Intent intent = new Intent().putExtra("operationType", operationType);
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	private static EditText phone(RegisterActivity activity) {
		return (EditText) activity.findViewById(R.id.etPhone);
	}
}
