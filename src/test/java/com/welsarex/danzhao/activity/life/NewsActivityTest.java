/*
 * Checks NewsActivity's paged news list. The first page brings 10 rows and the load-more footer
 * adds 4. A further load that returns nothing toasts and removes the footer. It also checks that
 * the copy cached under news_json is shown when offline, and that an empty fresh page replaces
 * that copy.
 */
package com.welsarex.danzhao.activity.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.nl.base.memory.DataCache;
import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.NewsBean;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsActivityTest extends AppTestCase {

	@Test
	public void pagesUntilAnEmptyPage() {
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.new_list);
		// The first page holds ten rows, not counting the footer.
		waitForRows(list, 10);
		assertEquals("2015年单招录取工作圆满结束", ((NewsBean) list.getAdapter().getItem(0)).getText());
		reboundRowDropsItsPicture(list);

		loadMore(list);
		waitForRows(list, 14);
		// Row 13 is the last of the fourteen rows.
		assertEquals("2015年高职单招工作即将启动", ((NewsBean) list.getAdapter().getItem(13)).getText());

		loadMore(list);
		waitForToast("没有更多数据了");
		// The empty page removes the footer, and the count stays at fourteen.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(14, list.getAdapter().getCount());

		// Position 12 opens the news with id 2.
		list.performItemClick(null, 12, 12);
		NewsBean opened = (NewsBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("News");
		assertEquals("2", opened.getId());
	}

	@Test
	public void keptCopyShowsWhenOffline() {
		DataCache.get(RuntimeEnvironment.getApplication()).put("news_json",
				"[{\"id\":\"7\",\"text\":\"缓存里的资讯\",\"cover\":\"\",\"date\":\"2015-02-25\",\"remark\":\"r\"}]");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the list falls back to the one item cached under news_json.
		shadowOf(cm).setActiveNetworkInfo(null);
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		waitForToast("网络连接异常，请检测网络连接");
		ListView list = (ListView) activity.findViewById(R.id.new_list);
		assertEquals("缓存里的资讯", ((NewsBean) list.getAdapter().getItem(0)).getText());
	}

	@Test
	public void emptyFreshPageReplacesTheKeptCopy() throws Exception {
		DataCache.get(RuntimeEnvironment.getApplication()).put("news_json",
				"[{\"id\":\"7\",\"text\":\"缓存里的资讯\",\"cover\":\"\",\"date\":\"2015-02-25\",\"remark\":\"r\"}]");
		// The cache holds one item, yet the list must end with 0 rows, so an empty fresh reply is
		// shown instead of the cached copy.
		try (AutoCloseable empty = answerAll(200, "[]")) {
			NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
			waitForRows((ListView) activity.findViewById(R.id.new_list), 0);
		}
	}

	/** Rebinds the first row, once its picture is shown, to the second item: the default cover shows until that item's own picture comes. */
	static void reboundRowDropsItsPicture(ListView list) {
		final ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.news_image);
		// Waits until the first row's picture is no longer the default cover, that is, until a
		// loaded picture is shown.
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.img_default_cover);
		// Passing the first row as convertView rebinds it to item 1, and its picture must go back
		// to the default cover at once.
		list.getAdapter().getView(1, list.getChildAt(0), list);
		assertEquals(R.drawable.img_default_cover, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	/** Waits until the list shows this many news rows (the load-more footer not counted). */
	static void waitForRows(final ListView list, final int rows) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A ListView with footers counts them in its adapter, so they are subtracted: 11
				// entries with one footer give 10 rows.
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	/** Taps the "查看更多" footer below the last row. */
	static void loadMore(ListView list) {
		// Footers come after the data rows, so the footer is the last entry; getView builds it and
		// the click starts the next load.
		int footer = list.getAdapter().getCount() - 1;
		list.getAdapter().getView(footer, null, list).performClick();
	}
}
