/*
 * Checks the college screens under Robolectric: the paged college list and what happens when it
 * runs out of data, the six-section grid of one college, and the WebView page each section opens.
 * A second test seeds DataCache under daxue_json and removes the active network through the
 * ConnectivityManager shadow, so the list must show the kept copy and, once the network is back,
 * append a fetched page to it. Each screen is built from the intent the previous one started.
 */
package com.welsarex.danzhao.activity.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nl.base.memory.DataCache;
import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.NewsBean;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UniversityActivityTest extends AppTestCase {

	@Test
	public void collegesThenSectionsThenSectionPage() {
		UniversityActivity list = Robolectric.buildActivity(UniversityActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.new_list);
		NewsActivityTest.waitForRows(rows, 10);
		NewsActivityTest.loadMore(rows);
		// Ten rows and then twelve mean the second page holds two colleges, so the third load
		// finds nothing.
		NewsActivityTest.waitForRows(rows, 12);
		NewsActivityTest.loadMore(rows);
		waitForToast("没有更多数据了");
		// Running out of data must also take the footer off the list.
		assertEquals(0, rows.getFooterViewsCount());

		// a college shows its six sections with their icons
		rows.performItemClick(null, 0, 0);
		UniversityTypeActivity sections = Robolectric.buildActivity(UniversityTypeActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("郑东科技职业学院", ((TextView) sections.findViewById(R.id.tvTitle)).getText().toString());
		GridView grid = (GridView) sections.findViewById(R.id.lvAttractions);
		assertEquals(Arrays.asList("学校简介", "招生简章", "单招专业", "分数线查询", "专业介绍", "校园环境"), texts(grid));
		int[] icons = {R.drawable.xuexiaojianjie, R.drawable.zhaoshengjianzhang, R.drawable.danzhaozhuanye,
				R.drawable.femshuxianchaxun, R.drawable.zhanyejieshao, R.drawable.xuexiaohuanjing};
		// Grid children are the laid-out cells in order, so child i pairs with icons[i];
		// getCreatedFromResId reports which drawable resource the shadow built the image from.
		for (int i = 0; i < 6; i++) {
			ImageView icon = (ImageView) grid.getChildAt(i).findViewById(R.id.img_kpi);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		// a section opens its page
		grid.getChildAt(3).performClick();
		Intent opened = shadowOf(sections).getNextStartedActivity();
		assertEquals("4", opened.getStringExtra("type"));
		UniversityDatilsActivity page = Robolectric.buildActivity(UniversityDatilsActivity.class, opened).setup().get();
		assertEquals("分数线查询", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("郑东科技职业学院", ((TextView) page.findViewById(R.id.news_head)).getText().toString());
		// The expected address encodes the college name with Uri.encode, so the page must encode
		// non-ASCII text the same way.
		assertEquals("http://203.0.113.1//mobile/university/content?text=" + Uri.encode("郑东科技职业学院") + "&type=4",
				shadowOf((WebView) page.findViewById(R.id.wvContent)).getLastLoadedUrl());

		// the back icon of the sections screen closes it
		sections.findViewById(R.id.imgBack).performClick();
		assertTrue(sections.isFinishing());
	}

	@Test
	public void keptCopyShowsWhenOffline() {
		// The kept JSON holds a single college with id 205, so row 0 can only come from the cache.
		DataCache.get(RuntimeEnvironment.getApplication()).put("daxue_json",
				"[{\"id\":\"205\",\"text\":\"缓存里的学院\",\"cover\":\"\",\"date\":\"2015-01-16\",\"remark\":\"r\"}]");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored later; setting null makes the app see
		// no connection.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		UniversityActivity activity = Robolectric.buildActivity(UniversityActivity.class).setup().get();
		waitForToast("网络连接异常，请检测网络连接");
		ListView rows = (ListView) activity.findViewById(R.id.new_list);
		assertEquals("缓存里的学院", ((NewsBean) rows.getAdapter().getItem(0)).getText());

		// network back: 查看更多 adds page 2 (the last two colleges) to the kept list
		shadowOf(cm).setActiveNetworkInfo(online);
		NewsActivityTest.loadMore(rows);
		// Three rows are the one kept college plus the two of page 2, appended rather than
		// replacing the cached row.
		NewsActivityTest.waitForRows(rows, 3);
		assertEquals("缓存里的学院", ((NewsBean) rows.getAdapter().getItem(0)).getText());
	}
}
