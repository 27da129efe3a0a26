/*
 * Shared base for the forum tests. Each test starts with StubServer reset, Apps.user cleared and
 * Const.REFRESE_FORUM false. Helpers log in, wait for a list to reach a row count, build a row
 * view, open topic 3001 through its module's topic list, tap a view by its shown text and tap a
 * list's load-more footer. Rows are always built with a null convertView, so each call gives a
 * fresh view of the current data.
 */
package com.welsarex.danzhao.activity.forum;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.Const;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.UserBean;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Forum tests start logged out in 郑州市 with the stand-in server's own data. */
public abstract class ForumTestCase extends AppTestCase {

	@Before
	public void forumDefaults() {
		// Runs before each test, so every test sees the same server state and starts logged out.
		StubServer.reset();
		Apps.user = null;
		Const.REFRESE_FORUM = false;
	}

	static void setCity(String scity) {
		// Writes to the Data preferences file the screens read; commit writes synchronously, so
		// the next screen built sees the city.
		RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit().putString("scity", scity).commit();
	}

	/** Logs in the stand-in server's user "test" (id 1). */
	static void login() {
		// Sets the user straight into Apps.user instead of going through the login screen.
		UserBean user = new UserBean();
		user.setId("1");
		user.setUserName("test");
		user.setPhoneNum("test");
		Apps.user = user;
	}

	/** The number of data rows the list shows (its footer left out). */
	static int rows(ListView list) {
		// Only footer views are subtracted, so a header would still count. A list with no adapter
		// yet counts as 0, so a wait can start before loading begins.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static void waitForRows(final ListView list, final int count) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	/** The row the list's adapter makes for this position, as the list would show it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a new view, so a row read after a reload
		// shows current data.
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens topic 3001 (module 1's newest) from its row in the module's topic list, as a user does. */
	static ForumDetailActivity openTopic3001() {
		Intent intent = new Intent().putExtra("id", "1").putExtra("text", "单招交流");
		ForumListActivity topics = Robolectric.buildActivity(ForumListActivity.class, intent).setup().get();
		ListView list = (ListView) topics.findViewById(R.id.listView);
		// The first page of ten topics must be in before the newest, at row 0, is tapped.
		waitForRows(list, 10);
		// The row view itself is clicked rather than performItemClick, so this needs a click
		// listener set on the row view by the adapter.
		row(list, 0).performClick();
		Intent topic = shadowOf(topics).getNextStartedActivity();
		ForumDetailActivity detail = Robolectric.buildActivity(ForumDetailActivity.class, topic).setup().get();
		// 11 rows: the post and the first ten replies.
		waitForRows((ListView) detail.findViewById(R.id.listView), 11);
		return detail;
	}

	/** Taps the first shown view below root whose text is this (a button the layout wires by android:onClick). */
	static void tap(View root, String text) {
		// A matching TextView at the root is clicked at once.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				// The search descends into the first child whose subtree shows the text, so the
				// first match in child order wins.
				if (texts(((ViewGroup) root).getChildAt(i)).contains(text)) {
					tap(((ViewGroup) root).getChildAt(i), text);
					return;
				}
			}
		}
		// Reached when nothing under the root shows the text.
		throw new AssertionError("nothing shows " + text);
	}

	/** Taps the load-more footer. */
	static void tapFooter(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// HeaderViewListAdapter puts footers after the data, so position count − 1 is the footer,
		// and its view is clicked directly; the cast needs the list to have a footer.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}
}
