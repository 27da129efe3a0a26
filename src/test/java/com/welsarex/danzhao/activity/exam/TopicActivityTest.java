/*
 * Drives TopicActivity, which takes mode, type and id extras, loads that node's or paper's
 * questions and shows one per pager page. The tests cover practice (mode 1), an empty node and a
 * timed exam (mode 4). tap finds a bottom-bar button by its current text because several labels
 * change with state, and waitForText polls a page because pages are built lazily and their texts
 * change after clicks.
 */
package com.welsarex.danzhao.activity.exam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsarex.danzhao.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TopicActivityTest extends ExamTestCase {

	private static TopicActivity open(int mode, int type, int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class)
				.putExtra("mode", mode).putExtra("type", type).putExtra("id", id);
		return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
	}

	/** Clicks the bottom-bar button showing this text (the layout wires them by android:onClick). */
	private static void tap(TopicActivity a, String text) {
		// The three buttons whose labels change are tried by id first. Any other text is then
		// looked for among the touchables of their shared parent bar.
		for (int id : new int[] {R.id.btn_topic_changeLabel, R.id.btn_switch_answer_show, R.id.btn_topic_test_submit}) {
			Button b = (Button) a.findViewById(id);
			if (b.getText().toString().equals(text)) {
				b.performClick();
				return;
			}
		}
		View bar = (View) a.findViewById(R.id.btn_topic_changeLabel).getParent();
		for (View v : bar.getTouchables()) {
			// Every touchable of the bar is cast to Button, so the bar's touchables must all be
			// buttons.
			if (((Button) v).getText().toString().equals(text)) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static String text(TopicActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForText(final TopicActivity a, final int page, final String text, final boolean shown) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = page(a, page);
				// Passing shown as false lets a test wait for a text to go away.
				return v != null && texts(v).contains(text) == shown;
			}
		});
	}

	@Test
	public void practiceShowsTheNodeQuestionsAndMarksAnswers() {
		// Mode 1, type 1, node 111, which holds four questions.
		TopicActivity a = open(1, 1, 111);
		waitForPages(a, 4);
		assertEquals("随机练习", text(a, R.id.tvTitle));
		assertEquals("1/4", text(a, R.id.tv_progress));
		assertEquals(Arrays.asList("1. 下列词语中，没有错别字的一项是", "A. 迫不急待", "B. 再接再厉", "C. 一愁莫展", "D. 谈笑风声"),
				texts(page(a, 0)));

		// On the first page 上一题 shows a toast instead of moving.
		tap(a, "上一题");
		assertTrue(ShadowToast.showedToast("已经是第一题了"));
		// Index 1 is B, the right option, and practice mode marks the answer at once.
		options(page(a, 0)).get(1).performClick();
		assertTrue(texts(page(a, 0)).contains("回答正确"));

		tap(a, "下一题");
		assertEquals("2/4", text(a, R.id.tv_progress));
		waitForText(a, 1, "B. qiè", true);
		options(page(a, 1)).get(0).performClick();
		assertTrue(texts(page(a, 1)).contains("回答错误"));
		// the wrong answer went into the wrong-question book of the local question bank
		TopicController wrongBook = new TopicController(a, TopicController.MODE_WRONG);
		assertEquals(1, wrongBook.getTopicList().size());
		// getDaoId takes a 1-based position; the single wrong entry at 1 is question 1002.
		assertEquals(1002, wrongBook.getDaoId(1));

		// The collect label belongs to each question: after collecting question 2, question 1
		// still shows 收藏, and question 2 shows 取消收藏 again.
		tap(a, "收藏");
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("取消收藏", text(a, R.id.btn_topic_changeLabel));
		tap(a, "上一题");
		assertEquals("收藏", text(a, R.id.btn_topic_changeLabel));
		tap(a, "下一题");
		assertEquals("取消收藏", text(a, R.id.btn_topic_changeLabel));

		// Showing answers applies to every page, not just the current one: pages 0 and 2 gain
		// their correct answers too.
		tap(a, "显示答案");
		assertEquals("隐藏答案", text(a, R.id.btn_switch_answer_show));
		waitForText(a, 1, "解析：锲读qiè，意为雕刻。", true);
		assertTrue(texts(page(a, 1)).contains("正确答案：B"));
		waitForText(a, 0, "正确答案：B", true);
		waitForText(a, 2, "正确答案：A", true);
		tap(a, "隐藏答案");
		waitForText(a, 1, "正确答案：B", false);

		// Two more steps reach 4/4; one more step shows a toast instead of moving.
		tap(a, "下一题");
		tap(a, "下一题");
		assertEquals("4/4", text(a, R.id.tv_progress));
		tap(a, "下一题");
		assertEquals("已经是最后一题了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyNodeSaysSo() {
		// Node 133 has no questions, so the question layout is removed and a toast explains why.
		TopicActivity a = open(1, 1, 133);
		waitForToast("当前题库为空，敬请期待！");
		assertEquals(View.GONE, a.findViewById(R.id.layout_topic).getVisibility());
	}

	@Test
	public void timedExamAsksBeforeLeavingAndStoresTheScoreOnSubmit() {
		// Mode 4, type 2, paper 501: the title reads 真题练习, the back image and show-answer button
		// are hidden, and the timer is shown.
		TopicActivity a = open(4, 2, 501);
		waitForPages(a, 4);
		assertEquals("真题练习", text(a, R.id.tvTitle));
		assertEquals(View.GONE, a.findViewById(R.id.imgBack).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_switch_answer_show).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ch_topic_test).getVisibility());
		// Robolectric never reports the shown window to its views; a Chronometer runs only in a visible window
		a.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// idleFor moves the paused main looper's clock 65 seconds ahead, which the chronometer
		// shows as 01:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		assertEquals("01:05", text(a, R.id.ch_topic_test));

		a.onBackPressed();
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出本次考试吗？", shadowOf(back).getTitle().toString());
		back.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling the dialog leaves the exam running.
		assertFalse(a.isFinishing());

		options(page(a, 0)).get(2).performClick(); // right
		// Exam mode gives no right or wrong feedback while answering.
		assertFalse(texts(page(a, 0)).contains("回答正确"));
		tap(a, "下一题");
		waitForText(a, 1, "A. 《岳阳楼记》", true);
		options(page(a, 1)).get(0).performClick(); // wrong; questions 3 and 4 stay unanswered

		tap(a, "交卷");
		// Because questions are unanswered, submitting asks for confirmation first.
		AlertDialog submit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("题目未完成，确认交卷吗？", shadowOf(submit).getTitle().toString());
		submit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确认
		shadowOf(Looper.getMainLooper()).idle();

		// Confirming starts DetailsRecordActivity with MODE 1, a flag for each question and the
		// number-to-id map of all four questions, then finishes the exam.
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsRecordActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1, result.getIntExtra("MODE", 0));
		// Only question 1 is right. Question 2's wrong answer and the two unanswered questions all
		// give false.
		assertArrayEquals(new boolean[] {true, false, false, false}, result.getBooleanArrayExtra("flag"));
		HashMap<Integer, Integer> exam = new HashMap<Integer, Integer>();
		exam.put(1, 1031);
		exam.put(2, 1032);
		exam.put(3, 1033);
		exam.put(4, 1034);
		assertEquals(exam, result.getSerializableExtra("exam"));
		assertTrue(a.isFinishing());

		// The stored record gives a total score of 2 for one right answer out of four, counts the
		// three others as wrong and keeps the timer's 01:05.
		ExamResultEntry entry = new ExamResultService().getThisTestScore(a);
		assertEquals(2, entry.getTotalScore());
		assertEquals(1, entry.getRightCount());
		assertEquals(3, entry.getWrongCount());
		assertEquals(4, entry.getTotalCount());
		assertEquals("01:05", entry.getUseTime());
		Calendar c = Calendar.getInstance();
		// The date is built from plain ints, so month and day carry no zero padding.
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH),
				entry.getDateTime());
	}
}
