/*
 * Hosts a ForumInfoViewTemp for module 1 in a bare activity and walks from its board list to a
 * board's topics and then to posting a topic. The view loads two boards, hides its loading view,
 * and later swaps the board icons for downloaded bitmaps. Tapping a board starts ForumListActivity
 * with the board's id. After login, a topic posted through ForumAddActivity, with its result
 * passed back, appears first in the board's list.
 */
package com.welsarex.danzhao.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.attrview.AutoListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ForumInfoViewTempTest extends ForumTestCase {

	@Test
	public void boardsOpenTheirTopicsWhereANewTopicShows() {
		// A plain Activity supplies the Context, and setContentView attaches the view so its list
		// gets laid out and has child views to read.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ForumInfoViewTemp boards = new ForumInfoViewTemp(host, "1");
		host.setContentView(boards);
		final ListView list = (ListView) boards.findViewById(R.id.goodlistView);
		waitForRows(list, 2);
		assertEquals(View.GONE, boards.findViewById(R.id.forum_info_loading).getVisibility());
		assertEquals("[政策解读, 经验分享]", texts(list).toString());
		// the icons arrive from the server in place of the default one
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable icon = ((ImageView) list.getChildAt(1).findViewById(R.id.imgForumInfo)).getDrawable();
				// Passes only once row 1 holds a BitmapDrawable 96 pixels wide, the size of the
				// served icon.
				return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap().getWidth() == 96;
			}
		});

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent board = shadowOf(host).getNextStartedActivity();
		// The board's own id, 11, is passed as the extra, not the module id 1 used to build the
		// view.
		assertEquals("11", board.getStringExtra("id"));
		ForumListActivity topics = Robolectric.buildActivity(ForumListActivity.class, board).setup().get();
		assertEquals("政策解读", ((TextView) topics.findViewById(R.id.tvTitle)).getText().toString());
		AutoListView topicList = (AutoListView) topics.findViewById(R.id.listView);
		// Board 11 has three topics, fewer than a page.
		waitForRows(topicList, 3);

		login();
		topics.findViewById(R.id.imgAdd).performClick();
		ShadowActivity.IntentForResult add = shadowOf(topics).getNextStartedActivityForResult();
		ForumAddActivity adding = Robolectric.buildActivity(ForumAddActivity.class, add.intent).setup().get();
		ForumAddActivityTest.type(adding, "政策有变化吗", "今年的政策和去年一样吗？");
		waitForToast("发帖成功");
		// Replaying the add screen's result reloads the list, which then holds four topics.
		shadowOf(topics).receiveResult(add.intent, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
		waitForRows(topicList, 4);
		// Adapter items are %_%-joined strings; matching the title between separators checks it as
		// a whole field.
		assertTrue(topicList.getAdapter().getItem(0).toString().contains("%_%政策有变化吗%_%"));
	}
}
