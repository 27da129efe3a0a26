/*
 * Checks ForumAddActivity, which posts a new topic and is reached from the forum tab's add button.
 * Logged out, the button opens login; logged in, it starts ForumAddActivity for a result, passing
 * the module id. A sent topic appears at the top of its module's list once the main screen
 * resumes, and an empty title or text is refused with a toast.
 */
package com.welsarex.danzhao.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.init.LoginActivity;
import com.welsarex.danzhao.activity.init.MainTabsActivity;
import com.welsarex.danzhao.attrview.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ForumAddActivityTest extends ForumTestCase {

	/**
	 * Fills the title and content, then presses submit. It is package-private and static so other
	 * forum tests can reuse it.
	 */
	static void type(Activity activity, String title, String text) {
		((EditText) activity.findViewById(R.id.title_edittext)).setText(title);
		((EditText) activity.findViewById(R.id.content_edittext)).setText(text);
		activity.findViewById(R.id.submit).performClick();
	}

	@Test
	public void sentTopicShowsAtTopOfItsModule() {
		ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
		MainTabsActivity main = tabs.get();
		// Index 2 is the forum tab. topicList finds the module list that holds a topic with the
		// given title.
		main.tableHostChanged(2);
		ForumTypeFragmentTest.waitForModules(main, 3);
		AutoListView topics = ForumTypeFragmentTest.topicList(main, "今年单招报名什么时候开始？");
		// A second page (12 rows) is loaded first, so the test can then show that the new post
		// resets the list to its first page.
		tapFooter(topics);
		waitForRows(topics, 12);

		main.findViewById(R.id.imgAdd).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		login();
		main.findViewById(R.id.imgAdd).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ForumAddActivity.class.getName(), started.intent.getComponent().getClassName());
		// The add button passes the shown module's id as a string.
		assertEquals("1", started.intent.getStringExtra("id"));

		ForumAddActivity add = Robolectric.buildActivity(ForumAddActivity.class, started.intent).setup().get();
		type(add, "新人报到", "大家好，请多指教。");
		waitForToast("发帖成功");
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// Pause and resume let the main screen reload after the result. The same list instance
		// then holds the new topic and is back to 10 rows.
		tabs.pause().resume();
		assertTrue(topics == ForumTypeFragmentTest.topicList(main, "新人报到"));
		assertEquals(10, rows(topics));
		// the older topics still load
		tapFooter(topics);
		// Loading more still works and now reaches 13 rows: the twelve earlier topics plus the new
		// one.
		waitForRows(topics, 13);
	}

	@Test
	public void emptyTitleOrTextIsNotSent() {
		login();
		Intent intent = new Intent().putExtra("id", "11");
		ForumAddActivity add = Robolectric.buildActivity(ForumAddActivity.class, intent).setup().get();
		// A title of only spaces is refused just like an empty one.
		type(add, "  ", "有内容");
		assertEquals("发帖内容不可为空", ShadowToast.getTextOfLatestToast());
		// Resetting clears the recorded toasts, so the second check cannot pass on the first
		// toast.
		ShadowToast.reset();
		type(add, "有标题", "");
		assertEquals("发帖内容不可为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
