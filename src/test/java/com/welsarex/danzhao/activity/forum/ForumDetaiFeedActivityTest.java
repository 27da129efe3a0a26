/*
 * Drives the comment flow on one reply of topic 3001. The topic screen starts
 * ForumDetaiFeedActivity for a result with request code 1, and the comment is submitted there. The
 * result is then handed back by hand, so the topic screen reloads and shows the comment as the
 * reply's preview. The preview's more control opens ForumFeedDetailActivity, which lists the reply
 * first and its comments after it. A second test checks that submitting while logged out starts
 * LoginActivity.
 */
package com.welsarex.danzhao.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.init.LoginActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ForumDetaiFeedActivityTest extends ForumTestCase {

	/**
	 * Reads a TextView's text as a String; a view of another type under this id throws
	 * ClassCastException, and a missing view throws NullPointerException.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void commentOnAReplyShowsAsItsPreviewAndInItsComments() {
		login();
		ForumDetailActivity detail = openTopic3001();
		final ListView list = (ListView) detail.findViewById(R.id.listView);
		View reply = row(list, 1);
		// Row 0 is the opening post and row 1 the newest reply; it starts with no comment preview,
		// so the VISIBLE check later proves the new comment caused it.
		assertEquals(View.GONE, reply.findViewById(R.id.pinglun).getVisibility());
		final String name = text(reply, R.id.name_item);
		String said = text(reply, R.id.content_item);

		tap(reply, "回复");
		// Robolectric records started activities without launching them, so the intent is taken
		// from the shadow and the screen is built by hand below.
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		ForumDetaiFeedActivity feed = Robolectric.buildActivity(ForumDetaiFeedActivity.class, started.intent).setup().get();
		assertEquals("回复他：@" + name, text(feed.getWindow().getDecorView(), R.id.tin));
		assertEquals("原帖：" + said, text(feed.getWindow().getDecorView(), R.id.tit));
		((TextView) feed.findViewById(R.id.content_edittext)).setText("说得对");
		feed.findViewById(R.id.submit).performClick();
		waitForToast("回复成功");
		assertTrue(feed.isFinishing());

		// Robolectric delivers no result on its own; this replays the finished comment screen's
		// result code and intent into the topic screen, which starts the reload.
		shadowOf(detail).receiveResult(started.intent, shadowOf(feed).getResultCode(), shadowOf(feed).getResultIntent());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row count alone proves nothing, since it is 11 before and after the reload;
				// the preview turning VISIBLE is what shows the new data arrived.
				return rows(list) == 11 && row(list, 1).findViewById(R.id.pinglun).getVisibility() == View.VISIBLE;
			}
		});
		// The row is built again because the earlier view holds the old data; row() always makes a
		// fresh view.
		reply = row(list, 1);
		// The preview puts a full-width colon after the commenter's name, giving test： for the
		// user set by login().
		assertEquals("test：", text(reply, R.id.u_name));
		assertEquals("说得对", text(reply, R.id.u_hua));

		reply.findViewById(R.id.u_more).performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		ForumFeedDetailActivity thread = Robolectric.buildActivity(ForumFeedDetailActivity.class, comments).setup().get();
		ListView commentList = (ListView) thread.findViewById(R.id.listView);
		// Two rows: the reply itself at 0, tagged as the floor's owner, then its single comment.
		waitForRows(commentList, 2);
		assertEquals(name + " 【层主】", text(row(commentList, 0), R.id.name_item));
		assertEquals(said, text(row(commentList, 0), R.id.content_item));
		assertEquals("说得对", text(row(commentList, 1), R.id.content_item));
		assertEquals("test", text(row(commentList, 1), R.id.name_item));
	}

	@Test
	public void commentWhileLoggedOutOpensLogin() {
		// There is no login() call here, and the @Before method cleared Apps.user, so the submit
		// below must send the user to log in instead of posting.
		ForumDetailActivity detail = openTopic3001();
		tap(row((ListView) detail.findViewById(R.id.listView), 1), "回复");
		ForumDetaiFeedActivity feed = Robolectric.buildActivity(ForumDetaiFeedActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		((TextView) feed.findViewById(R.id.content_edittext)).setText("说得对");
		feed.findViewById(R.id.submit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
		// The submit did not close the comment screen.
		assertFalse(feed.isFinishing());
	}
}
