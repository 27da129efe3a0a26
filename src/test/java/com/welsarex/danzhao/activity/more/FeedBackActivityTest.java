/*
 * Tests the feedback screen under Robolectric: sent text is posted to StubServer along with the
 * device's SDK level and model, and an empty text is refused with a toast while the screen stays
 * open. StubServer.reset runs after each test, so one test's stored feedback never shows in
 * another.
 */
package com.welsarex.danzhao.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class FeedBackActivityTest extends AppTestCase {

	@After
	public void forgetFeedback() {
		StubServer.reset();
	}

	@Test
	public void sentFeedbackThanksAndCloses() {
		final FeedBackActivity activity = send("题库希望加上历年真题");
		waitForToast("反馈提交成功，谢谢您的反馈！");
		waitFor(() -> activity.isFinishing());
		String stored = StubServer.feedbackJson();
		assertTrue(stored, stored.contains("题库希望加上历年真题"));
		// The SDK level is compared as a quoted JSON string, for example "sdk":"21" for level 21.
		assertTrue(stored, stored.contains("\"sdk\":\"" + android.os.Build.VERSION.SDK_INT + "\""));
		assertTrue(stored, stored.contains("\"device\":\"" + android.os.Build.MODEL + "\""));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		FeedBackActivity activity = send("");
		assertEquals("反馈内容不能为空哦...", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	private static FeedBackActivity send(String text) {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.etFeedBack)).setText(text);
		activity.findViewById(R.id.btnSendFeedBack).performClick();
		return activity;
	}
}
