/*
 * Checks the topic list of module 1: a first page of ten, then a footer tap that adds the last two
 * with a 没有更多话题了。 toast. It also checks that the add control asks for login while logged out, and
 * that a new topic reloads page one while older pages still load. A second test serves topic 3001
 * with an empty body and checks that the topic screen still opens with its title and a blank post
 * text.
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
import com.welsarex.danzhao.attrview.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ForumListActivityTest extends ForumTestCase {

	@Test
	public void pagesUntilAShortPageAndAgainAfterANewTopic() {
		// These are the same extras openTopic3001 uses: the module id and the title the screen
		// shows.
		Intent intent = new Intent().putExtra("id", "1").putExtra("text", "单招交流");
		ForumListActivity activity = Robolectric.buildActivity(ForumListActivity.class, intent).setup().get();
		AutoListView list = (AutoListView) activity.findViewById(R.id.listView);
		waitForRows(list, 10);
		// the layout wires the add icon (logged out: login)
		activity.findViewById(R.id.imgAdd).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The end toast must not show before the short page is fetched.
		assertFalse(ShadowToast.showedToast("没有更多话题了。"));
		tapFooter(list);
		waitForRows(list, 12);
		// Page two held two topics, fewer than ten, which ends paging with the toast.
		assertTrue(ShadowToast.showedToast("没有更多话题了。"));

		// a new topic reloads page 1, and the older pages still load
		login();
		activity.findViewById(R.id.imgAdd).performClick();
		ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
		ForumAddActivity adding = Robolectric.buildActivity(ForumAddActivity.class, add.intent).setup().get();
		ForumAddActivityTest.type(adding, "新话题", "内容");
		waitForToast("发帖成功");
		shadowOf(activity).receiveResult(add.intent, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
		waitForRows(list, 10);
		// The new topic is the adapter's first item, matched as a whole %_%-delimited field.
		assertTrue(list.getAdapter().getItem(0).toString().contains("%_%新话题%_%"));
		tapFooter(list);
		// 13 rows: the 12 earlier topics plus the new one, ten on page one and three on page two.
		waitForRows(list, 13);

		// and the back control
		activity.findViewById(R.id.imgBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void topicWithoutTextShowsAndOpens() throws Exception {
		// Rewrites the served data so the post's body is empty; this must run before openTopic3001
		// fetches the topic.
		serveData("听说三月份开始报名，有知道具体时间的同学吗？", "");
		ForumDetailActivity detail = openTopic3001();
		assertEquals("今年单招报名什么时候开始？", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		View head = row((ListView) detail.findViewById(R.id.listView), 0);
		assertEquals("", ((TextView) head.findViewById(R.id.content_item)).getText().toString());
	}
}
