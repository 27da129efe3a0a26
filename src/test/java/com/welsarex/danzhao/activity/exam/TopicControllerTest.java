/*
 * Checks TopicController's scoring and flags on questions stored from the server. Counts follow
 * the latest choice for each question, and unanswered questions count as wrong. Collected and
 * wrong-book flags stay tied to the question id when the same questions are stored again.
 */
package com.welsarex.danzhao.activity.exam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TopicControllerTest extends ExamTestCase {

	@Test
	public void countsFollowTheLatestAnswerAndUnansweredCountsAsWrong() throws Exception {
		TopicController tc = store(501, TopicController.MODE_EXAM); // answers C, B, C, B
		assertEquals(0, tc.getRightCount());
		assertEquals(4, tc.getWrongCount());
		// Question and option indices are 0-based. Option 2 is C, right for question 1. Question 2
		// first gets B, which is right, then D, so only the last choice counts: 1 right, 3 wrong.
		tc.chooseAnswer(0, 2);
		tc.chooseAnswer(1, 1);
		tc.chooseAnswer(1, 3); // changed to a wrong option
		assertEquals(1, tc.getRightCount());
		assertEquals(3, tc.getWrongCount());
		assertArrayEquals(new boolean[] {true, false, false, false}, tc.getTrueFlag());
		// Question index 2 was never answered, so it has no selected flag.
		assertFalse(tc.getSelectedFlag(2));
	}

	@Test
	public void flagsBelongToTheQuestionIdAndSurviveStoringItAgain() throws Exception {
		TopicController first = store(111, TopicController.MODE_PRACTICE); // 1001-1004
		// getDaoId takes a 1-based position, so 3 gives 1003.
		first.setCollectedFlag(first.getDaoId(3));
		// Option A is wrong for 1002, which puts 1002 into the wrong book.
		first.chooseAnswer(1, 0);

		// opening the node again, and another node, stores the questions again
		TopicController again = store(111, TopicController.MODE_PRACTICE);
		store(112, TopicController.MODE_PRACTICE);
		// The flags set above are still read after node 111 was stored again and node 112 was
		// stored.
		assertEquals(1, again.getCollectedFlag(1003));
		assertEquals(0, again.getCollectedFlag(1002));
		assertEquals(1, again.getInWrongFlag(1002));
		assertEquals(0, again.getInWrongFlag(1003));

		// New controllers in collect and wrong mode each list exactly the one flagged question.
		TopicController collected = new TopicController(RuntimeEnvironment.getApplication(), TopicController.MODE_COLLECT);
		assertEquals(1, collected.getTopicList().size());
		assertEquals(1003, collected.getDaoId(1));
		TopicController wrong = new TopicController(RuntimeEnvironment.getApplication(), TopicController.MODE_WRONG);
		assertEquals(1, wrong.getTopicList().size());
		assertEquals(1002, wrong.getDaoId(1));
	}
}
