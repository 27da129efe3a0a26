/*
 * Exercises the topic screen for topic 3001: the title, the opening post, paged replies with a
 * load-more footer, and the reply box. Tapping a reply row fills the box with an @name mention.
 * Submitting posts the reply, clears the box and reloads the first page with the new reply on top.
 * Other tests check that paging still works after a reply, that the box needs login and non-blank
 * text, and that a reply made on ForumDetailAddActivity reloads the topic once its result is
 * passed back.
 */
package com.welsarex.danzhao.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.init.LoginActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ForumDetailActivityTest extends ForumTestCase {

	/**
	 * The id here is content_EditText with capitals, unlike content_edittext on the other screens.
	 */
	static TextView input(ForumDetailActivity detail) {
		return (TextView) detail.findViewById(R.id.content_EditText);
	}

	static String replyText(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.content_item)).getText().toString();
	}

	@Test
	public void topicShowsPostAndPagedRepliesAndTakesAReply() {
		ForumDetailActivity detail = openTopic3001();
		ListView list = (ListView) detail.findViewById(R.id.listView);
		assertEquals("今年单招报名什么时候开始？", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		List<String> post = texts(row(list, 0));
		assertTrue(post.toString(), post.contains("小明同学 【楼主】") && post.contains("听说三月份开始报名，有知道具体时间的同学吗？"));
		// Row 0 is the opening post, so floor numbering starts with 1楼 on row 1.
		assertEquals("1楼", ((TextView) row(list, 1).findViewById(R.id.lou_item)).getText().toString());
		tapFooter(list);
		// 13 rows: the post, ten first-page replies and two older ones, with the oldest at row 12.
		waitForRows(list, 13);
		assertEquals("预计三月上旬，具体以省招办通知为准。", replyText(list, 12));

		String name = ((TextView) row(list, 1).findViewById(R.id.name_item)).getText().toString();
		list.performItemClick(row(list, 1), 1, 1);
		// The mention ends in a comma, so typed text follows it directly, as the later @name,我也想知道
		// shows; the mention works while still logged out.
		assertEquals("@" + name + ",", input(detail).getText().toString());

		login();
		input(detail).append("我也想知道");
		tap(detail.getWindow().getDecorView(), "提交");
		waitForToast("回帖成功");
		assertEquals("", input(detail).getText().toString());
		// Back to 11 rows: the list was reloaded to one page, with the new reply newest at row 1.
		waitForRows(list, 11);
		assertEquals("@" + name + ",我也想知道", replyText(list, 1));
		assertEquals("test", ((TextView) row(list, 1).findViewById(R.id.name_item)).getText().toString());
	}

	@Test
	public void afterAReplyOlderRepliesStillLoad() {
		login();
		ForumDetailActivity detail = openTopic3001();
		ListView list = (ListView) detail.findViewById(R.id.listView);
		tapFooter(list);
		waitForRows(list, 13);
		input(detail).setText("顶一下");
		tap(detail.getWindow().getDecorView(), "提交");
		waitForToast("回帖成功");
		// The reply reset the list to page one: the post plus ten replies.
		waitForRows(list, 11);
		tapFooter(list);
		// 14 rows: there are now 13 replies, so page two holds three because the new reply pushed
		// one onto it; paging restarted from page one.
		waitForRows(list, 14);
	}

	@Test
	public void replyBoxNeedsLoginAndText() {
		ForumDetailActivity detail = openTopic3001();
		View screen = detail.getWindow().getDecorView();
		input(detail).setText("先看看");
		tap(screen, "提交");
		// Logged out, 提交 starts LoginActivity instead of posting.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		tap(screen, "清空");
		assertEquals("", input(detail).getText().toString());
		login();
		// Text of spaces only is refused with the same toast as empty text.
		input(detail).setText("   ");
		tap(screen, "提交");
		assertEquals("跟帖内容不可为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyFromTheAddScreenReloadsTheTopic() {
		login();
		ForumDetailActivity detail = openTopic3001();
		final ListView list = (ListView) detail.findViewById(R.id.listView);
		detail.findViewById(R.id.imgAdd).performClick();
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		ForumDetailAddActivity add = Robolectric.buildActivity(ForumDetailAddActivity.class, started.intent).setup().get();
		assertEquals("主题：今年单招报名什么时候开始？", ((TextView) add.findViewById(R.id.tit)).getText().toString());
		((TextView) add.findViewById(R.id.content_edittext)).setText("官网已经发布通知了");
		add.findViewById(R.id.submit).performClick();
		waitForToast("回帖成功");
		assertTrue(add.isFinishing());
		// Replaying the add screen's result makes the topic screen reload page one, which puts the
		// new reply at row 1.
		shadowOf(detail).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == 11 && "官网已经发布通知了".equals(replyText(list, 1));
			}
		});
	}
}
