/*
 * Opens JiexiActivity on a map from question number to id after storing paper 501 locally, and
 * checks the read-only explanation view. The show-answer and submit buttons are hidden, options
 * are disabled, the analysis is shown, and the collect label follows whichever page is shown.
 */
package com.welsarex.danzhao.activity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welsarex.danzhao.R;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class JiexiActivityTest extends ExamTestCase {

	private static String label(JiexiActivity a) {
		return ((TextView) a.findViewById(R.id.btn_topic_changeLabel)).getText().toString();
	}

	@Test
	public void explainsTheGivenQuestionsAndCollectsThePageShown() throws Exception {
		store(501, TopicController.MODE_EXAM);
		HashMap<Integer, Integer> exam = new HashMap<Integer, Integer>();
		// Only questions 2 and 4 are passed. The pager shows them as pages 0 and 1, in key order,
		// numbered 1. and 2., so page 1 is question 1034.
		exam.put(2, 1032);
		exam.put(4, 1034);
		final JiexiActivity a = Robolectric.buildActivity(JiexiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JiexiActivity.class).putExtra("exam", exam)).setup().get();
		waitForPages(a, 2);
		assertEquals("题目解析", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.btn_switch_answer_show).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_topic_test_submit).getVisibility());
		assertTrue(texts(page(a, 0)).contains("1. “落霞与孤鹜齐飞，秋水共长天一色”出自"));
		assertTrue(texts(page(a, 0)).contains("解析：出自王勃《滕王阁序》。"));
		for (RadioButton option : options(page(a, 0))) {
			assertFalse(option.isEnabled());
		}

		// toNextTopic takes a View and ignores which one; the next page's fragment may be built
		// later, hence the wait.
		a.toNextTopic(null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page(a, 1) != null;
			}
		});
		assertTrue(texts(page(a, 1)).contains("2. 《论语》是记录谁的言行的书"));
		assertTrue(texts(page(a, 1)).contains("正确答案：B"));
		assertEquals("收藏", label(a));
		// Collecting on page 1 sets the flag of 1034 only. A new controller reads this back from
		// the local bank, which shows the flag was stored and not just held by the activity.
		a.findViewById(R.id.btn_topic_changeLabel).performClick();
		assertEquals("取消收藏", label(a));
		TopicController tc = new TopicController(a, TopicController.MODE_JIEXI);
		assertEquals(1, tc.getCollectedFlag(1034));
		assertEquals(0, tc.getCollectedFlag(1032));

		// Moving back and forth rereads the label from the shown question's stored flag.
		a.toPreTopic(null);
		assertEquals("收藏", label(a));
		a.toNextTopic(null);
		assertEquals("取消收藏", label(a));
	}
}
