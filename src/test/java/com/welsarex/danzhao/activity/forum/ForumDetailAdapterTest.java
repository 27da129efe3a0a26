/*
 * Checks that the topic adapter resets per-row state when ListView hands it a used view: a post
 * row reused for a reply must show the reply control and floor 1楼, and a reply row reused for the
 * post must show no floor text.
 */
package com.welsarex.danzhao.activity.forum;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.R;

import org.junit.Test;

public class ForumDetailAdapterTest extends ForumTestCase {

	@Test
	public void recycledRowsKeepReplyButtonAndFloorRight() {
		ForumDetailActivity detail = openTopic3001();
		ListView list = (ListView) detail.findViewById(R.id.listView);
		ListAdapter adapter = list.getAdapter();
		// the opening post's row view scrolled off and reused for a reply
		View view = adapter.getView(1, adapter.getView(0, null, list), list);
		// The reply control must be shown again after the post row had its own settings.
		assertEquals(View.VISIBLE, view.findViewById(R.id.ping).getVisibility());
		assertEquals("1楼", ((TextView) view.findViewById(R.id.lou_item)).getText().toString());
		// a reply's row view reused for the opening post
		view = adapter.getView(0, adapter.getView(3, null, list), list);
		assertEquals("", ((TextView) view.findViewById(R.id.lou_item)).getText().toString());
	}
}
