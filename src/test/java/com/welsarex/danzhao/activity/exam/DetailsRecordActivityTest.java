/*
 * Checks the result screen of an exam on paper 501. examResult answers the chosen options, saves a
 * score with addTestScore, and opens DetailsRecordActivity with MODE 1, the controller's true flag
 * and its exam map. The tests read the header texts and check one grid cell per question, whose
 * drawable marks it right or not. The two explanation buttons start JiexiActivity with either the
 * questions not answered right or all of them. A fully right paper starts nothing and shows a
 * toast instead.
 */
package com.welsarex.danzhao.activity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.danzhao.R;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailsRecordActivityTest extends ExamTestCase {

	/** Takes paper 501 (answers C, B, C, B) with these options chosen (-1: none), submits it and opens its result. */
	private static DetailsRecordActivity examResult(int... chosen) throws Exception {
		TopicController tc = store(501, TopicController.MODE_EXAM);
		for (int i = 0; i < chosen.length; i++) {
			if (chosen[i] >= 0) {
				tc.chooseAnswer(i, chosen[i]);
			}
		}
		// Each right answer is worth 2 points, and the answered count is right plus wrong, so
		// skipped questions count in neither.
		tc.addTestScore(tc.getRightCount() * 2, tc.getRightCount(), tc.getWrongCount(),
				tc.getRightCount() + tc.getWrongCount(), "2024-5-6", "00:42");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsRecordActivity.class)
				.putExtra("MODE", 1).putExtra("flag", tc.getTrueFlag()).putExtra("exam", tc.getExamMap());
		return Robolectric.buildActivity(DetailsRecordActivity.class, intent).setup().get();
	}

	private static void tap(DetailsRecordActivity a, String text) {
		// The first touchable TextView whose text matches exactly is clicked; no match fails the
		// test.
		for (View v : a.getWindow().getDecorView().getTouchables()) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void resultShowsTimeCountsAndOneCellPerQuestion() throws Exception {
		// The answers are option indices 2, 1, 2, 1; choosing 2, 0, none, 1 gives question 1
		// right, 2 wrong, 3 unanswered and 4 right, so 2 are right.
		DetailsRecordActivity a = examResult(2, 0, -1, 1);
		assertEquals("本次考试成绩", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("用时：00:42", ((TextView) a.findViewById(R.id.detail_usetime)).getText().toString());
		assertEquals("2", ((TextView) a.findViewById(R.id.detail_sum_answer_right)).getText().toString());
		assertEquals("道/4道", ((TextView) a.findViewById(R.id.detail_sum_anserquestion)).getText().toString());

		GridView grid = (GridView) a.findViewById(R.id.gridview);
		assertEquals(4, grid.getAdapter().getCount());
		// Right answers show personal_collect, while the wrong and the unanswered question both
		// show personal_article.
		int[] marks = {R.drawable.personal_collect, R.drawable.personal_article, R.drawable.personal_article,
				R.drawable.personal_collect};
		for (int i = 0; i < 4; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(Arrays.asList(String.valueOf(i + 1)), texts(cell));
			ImageView mark = (ImageView) cell.findViewById(R.id.img_kpi);
			assertEquals(marks[i], shadowOf(mark.getDrawable()).getCreatedFromResId());
		}

		tap(a, "错题解析");
		Intent wrong = shadowOf(a).getNextStartedActivity();
		assertEquals(JiexiActivity.class.getName(), wrong.getComponent().getClassName());
		HashMap<Integer, Integer> wrongOnes = new HashMap<Integer, Integer>();
		// The keys are the 1-based numbers of the wrong and unanswered questions, and the values
		// are their question ids.
		wrongOnes.put(2, 1032);
		wrongOnes.put(3, 1033);
		assertEquals(wrongOnes, wrong.getSerializableExtra("exam"));

		tap(a, "全部解析");
		Intent all = shadowOf(a).getNextStartedActivity();
		assertEquals(JiexiActivity.class.getName(), all.getComponent().getClassName());
		// The full explanation carries all four questions.
		assertEquals(4, ((HashMap<?, ?>) all.getSerializableExtra("exam")).size());
	}

	@Test
	public void allRightHasNoWrongOnesToExplain() throws Exception {
		DetailsRecordActivity a = examResult(2, 1, 2, 1);
		assertEquals("4", ((TextView) a.findViewById(R.id.detail_sum_answer_right)).getText().toString());
		tap(a, "错题解析");
		// No activity is started, because no question was answered wrongly or left out.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("恭喜你，全部答对了！", ShadowToast.getTextOfLatestToast());
	}
}
