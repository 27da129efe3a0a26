/*
 * Opens the comment thread of reply 4010 in topic 3001 and checks the thread adapter against view
 * reuse. When a comment row's view is passed back as convertView for the head row, the head row
 * must clear the floor text the comment row had set.
 */
package com.welsarex.danzhao.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForumFeedAdapterTest extends ForumTestCase {

	@Test
	public void headRowReusingACommentRowShowsNoFloor() {
		ForumDetailActivity detail = openTopic3001();
		ListView replies = (ListView) detail.findViewById(R.id.listView);
		// reply 4010 is the third newest and has one comment
		row(replies, 3).findViewById(R.id.u_more).performClick();
		ForumFeedDetailActivity thread = Robolectric.buildActivity(ForumFeedDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView comments = (ListView) thread.findViewById(R.id.listView);
		waitForRows(comments, 2);
		ListAdapter adapter = comments.getAdapter();
		// getView(1) builds a comment row, which is then passed as convertView for position 0, the
		// reply shown at the top.
		View view = adapter.getView(0, adapter.getView(1, null, comments), comments);
		assertEquals("", ((TextView) view.findViewById(R.id.lou_item)).getText().toString());
	}
}
