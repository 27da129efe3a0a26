/*
 * Checks ShoucangActivity opened with mode 6: it pages through the questions collected in the
 * local bank and lets one be uncollected, and when nothing is collected it shows a toast and
 * finishes.
 */
package com.welsarex.danzhao.activity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.welsarex.danzhao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShoucangActivityTest extends ExamTestCase {

	private static ShoucangActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoucangActivity.class).putExtra("mode", 6);
		return Robolectric.buildActivity(ShoucangActivity.class, intent).setup().get();
	}

	@Test
	public void collectedQuestionsArePagedAndCanBeUncollected() throws Exception {
		TopicController practice = store(111, TopicController.MODE_PRACTICE);
		// Collecting 1003 through a practice-mode controller is what puts it in the collect list,
		// where its label reads 取消收藏.
		practice.setCollectedFlag(1003);

		ShoucangActivity a = open();
		waitForPages(a, 1);
		assertEquals("我的收藏", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertTrue(texts(page(a, 0)).contains("1. 下列词语书写正确的是"));
		TextView label = (TextView) a.findViewById(R.id.btn_topic_changeLabel);
		assertEquals("取消收藏", label.getText().toString());
		label.performClick();
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("收藏", label.getText().toString());
		// The same practice controller now reads flag 0, so uncollecting from this screen changes
		// the stored flag.
		assertEquals(0, practice.getCollectedFlag(1003));
	}

	@Test
	public void noCollectedQuestionsSaysSo() {
		// Nothing was stored in this test, so the local bank holds no collected questions.
		ShoucangActivity a = open();
		assertEquals("暂无收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
