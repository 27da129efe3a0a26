/*
 * Stores paper 111 in practice mode through ExamTestCase's store and answers three questions. The
 * two wrong answers put questions 1002 and 1004 into the wrong book. CuotiActivity is opened with
 * mode 5 and paged through. The label button toggles the current question out of and back into the
 * book, which getInWrongFlag reports as 0 or 1. An empty book shows a toast and finishes.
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

public class CuotiActivityTest extends ExamTestCase {

	private static CuotiActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CuotiActivity.class).putExtra("mode", 5);
		return Robolectric.buildActivity(CuotiActivity.class, intent).setup().get();
	}

	private static String text(CuotiActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void wrongBookPagesTheWronglyAnsweredQuestionsAndRemovesThem() throws Exception {
		TopicController practice = store(111, TopicController.MODE_PRACTICE);
		practice.chooseAnswer(0, 1); // right
		practice.chooseAnswer(1, 0); // 1002 wrong
		practice.chooseAnswer(3, 0); // 1004 wrong

		CuotiActivity a = open();
		// Two pages are expected, one per wrongly answered question, in order 1002 then 1004.
		waitForPages(a, 2);
		assertEquals("错题本", text(a, R.id.tvTitle));
		assertEquals("1/2", text(a, R.id.tv_progress));
		assertTrue(texts(page(a, 0)).contains("1. “锲而不舍”中“锲”的读音是"));
		assertEquals("移出错题本", text(a, R.id.btn_topic_changeLabel));

		// The click acts on the current page, question 1002, and the button text flips to the
		// opposite action.
		a.findViewById(R.id.btn_topic_changeLabel).performClick();
		assertEquals("移除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("加入错题本", text(a, R.id.btn_topic_changeLabel));
		assertEquals(0, practice.getInWrongFlag(1002));
		// Paging methods take a View argument, and null is accepted here.
		a.toNextTopic(null);
		assertEquals("2/2", text(a, R.id.tv_progress));
		assertEquals("移出错题本", text(a, R.id.btn_topic_changeLabel));
		a.toPreTopic(null);
		// Back on 1002, a second click undoes the removal and sets the flag back to 1.
		a.findViewById(R.id.btn_topic_changeLabel).performClick();
		assertEquals("取消移除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, practice.getInWrongFlag(1002));
	}

	@Test
	public void emptyWrongBookSaysSo() {
		CuotiActivity a = open();
		assertEquals("暂无错题", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
