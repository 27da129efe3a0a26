/*
 * Follows the oldest reply of topic 3001 into its comment thread and checks paging there: the
 * first load shows the reply plus ten comments, newest first, and the footer adds the last two.
 */
package com.welsarex.danzhao.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForumFeedDetailActivityTest extends ForumTestCase {

	@Test
	public void commentsOfAReplyArePaged() {
		ForumDetailActivity detail = openTopic3001();
		ListView replies = (ListView) detail.findViewById(R.id.listView);
		tapFooter(replies);
		waitForRows(replies, 13);
		// the oldest reply, 4001, has 12 comments; its row previews the newest
		View reply = row(replies, 12);
		assertEquals(View.VISIBLE, reply.findViewById(R.id.pinglun).getVisibility());
		reply.findViewById(R.id.u_more).performClick();
		ForumFeedDetailActivity thread = Robolectric.buildActivity(ForumFeedDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView comments = (ListView) thread.findViewById(R.id.listView);
		// The thread screen only lists comments: no view under its window shows 提交.
		assertFalse("no input bar", texts(thread.getWindow().getDecorView()).contains("提交"));
		// 11 rows: the reply at row 0 and the first ten of its twelve comments.
		waitForRows(comments, 11);
		String newest = ((TextView) reply.findViewById(R.id.u_hua)).getText().toString();
		// The reply's preview and the first comment have the same text, so both screens order
		// comments newest first.
		assertEquals(newest, ((TextView) row(comments, 1).findViewById(R.id.content_item)).getText().toString());
		tapFooter(comments);
		// 13 rows: the reply plus all 12 comments, the oldest last.
		waitForRows(comments, 13);
		assertEquals("谢谢老师解答。", ((TextView) row(comments, 12).findViewById(R.id.content_item)).getText().toString());
	}
}
