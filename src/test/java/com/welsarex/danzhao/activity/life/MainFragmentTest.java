/*
 * Tests the home tab inside MainTabsActivity. It covers the banner pager with its captions,
 * pictures and dots, what each banner and grid tile opens, the four latest news and their cache
 * under newsJson, and the city label read from the Data preferences. Banners and news fill in
 * asynchronously, so the tests wait for the adapters first. page() finds a banner's view by its
 * caption, because a ViewPager's child index need not equal the item index. Other tests show the
 * fallbacks: a placeholder for a picture that won't load, cached news when offline, and a city
 * changed while the activity was stopped.
 */
package com.welsarex.danzhao.activity.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nl.base.memory.DataCache;
import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.init.MainTabsActivity;
import com.welsarex.danzhao.bean.NewsBean;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainFragmentTest extends AppTestCase {

	/**
	 * Banner captions in adapter order; page() uses them to pick the view that shows a given item.
	 */
	private static final String[] CAPTIONS = {"2015年单招录取工作圆满结束", "郑州博学单招培训学校", "郑东科技职业学院", "单招资料商城"};

	@Test
	public void homeShowsCityBannersTilesAndLatestNews() {
		final MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.vpNews);
		final ListView news = (ListView) activity.findViewById(R.id.main_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both adapters must exist and the news list must hold four rows before any check
				// runs.
				return pager.getAdapter() != null && news.getAdapter() != null && news.getAdapter().getCount() == 4;
			}
		});
		assertEquals("首  页", text(activity, R.id.tvTitle));
		assertEquals("郑州市", text(activity, R.id.city));

		// banners: one page per banner, its picture loaded, dots following the page
		assertEquals(4, pager.getAdapter().getCount());
		final ImageView firstPicture = (ImageView) page(pager, 0).findViewById(R.id.imgViewPagerList);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return firstPicture.getDrawable() != null;
			}
		});
		// One dot per banner, and the selected dot follows the current page: 0 at first, then 2
		// after setCurrentItem(2).
		assertDots(activity, 0);
		pager.setCurrentItem(2);
		assertDots(activity, 2);

		// a banner tap opens its target
		Intent opened = tapBanner(activity, pager, 0);
		assertEquals(NewsDatilsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("14", ((NewsBean) opened.getSerializableExtra("News")).getId());
		opened = tapBanner(activity, pager, 1);
		assertEquals(PeixunDatilsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("101", ((NewsBean) opened.getSerializableExtra("News")).getId());
		opened = tapBanner(activity, pager, 2);
		assertEquals(UniversityDatilsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("学校简介", opened.getStringExtra("title"));
		assertEquals("1", opened.getStringExtra("type"));
		opened = tapBanner(activity, pager, 3);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());

		// the six tiles
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.gridview);
		assertEquals(Arrays.asList("单招资讯", "单招资料", "题库", "周边培训", "热帖", "单招学院"), texts(grid));
		assertEquals(NewsTypeActivity.class.getName(), tapTile(activity, grid, 0).getComponent().getClassName());
		// Tile 1 opens an ACTION_VIEW intent; tiles 2 and 4 switch tabs instead of starting an
		// activity, so they are checked further down.
		assertEquals(Intent.ACTION_VIEW, tapTile(activity, grid, 1).getAction());
		assertEquals(PeiXunActivity.class.getName(), tapTile(activity, grid, 3).getComponent().getClassName());
		assertEquals(UniversityActivity.class.getName(), tapTile(activity, grid, 5).getComponent().getClassName());

		// the four latest news, kept for the next start; a tap opens the details, 更多 the categories
		assertEquals("2015年单招录取工作圆满结束", ((NewsBean) news.getAdapter().getItem(0)).getText());
		// The fetched news are written to DataCache under newsJson, the key
		// keptNewsShowAtOnceWhenOffline fills by hand.
		assertTrue(DataCache.get(activity).getAsString("newsJson").contains("单招考试违规处理办法"));
		// Position 1 is the second news row, which opens id 13.
		news.performItemClick(null, 1, 1);
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("13", ((NewsBean) opened.getSerializableExtra("News")).getId());
		activity.findViewById(R.id.news_ll_more).performClick();
		assertEquals(NewsTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// 题库 and 热帖 switch tabs
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		grid.getChildAt(2).performClick();
		assertEquals("题库", host.getCurrentTabTag());
		// Returns to the home tab, so tile 4 is tapped from the same start as tile 2.
		host.setCurrentTab(0);
		grid.getChildAt(4).performClick();
		assertEquals("考试吧", host.getCurrentTabTag());
	}

	@Test
	public void bannerWithoutPictureKeepsItsPlaceholder() throws Exception {
		// The picture path matched by this regex is answered with an empty body, so banner 1 can't
		// load its picture and keeps the list_top_default_pic placeholder.
		serveData("\\.\\./upload/banner/home2\\.jpg", "");
		MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.vpNews);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		ImageView picture = (ImageView) page(pager, 1).findViewById(R.id.imgViewPagerList);
		assertEquals(R.drawable.list_top_default_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void keptNewsShowAtOnceWhenOffline() {
		DataCache.get(RuntimeEnvironment.getApplication()).put("newsJson",
				"[{\"id\":\"7\",\"text\":\"缓存里的资讯\",\"cover\":\"\",\"date\":\"2015-02-25\",\"remark\":\"r\"}]");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the fetch fails with a toast, and the list shows only what was
		// cached.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		waitForToast("网络连接异常，请检测网络连接");
		ListView news = (ListView) activity.findViewById(R.id.main_list);
		assertEquals(1, news.getAdapter().getCount());
		assertEquals("缓存里的资讯", ((NewsBean) news.getAdapter().getItem(0)).getText());
	}

	@Test
	public void cityChosenElsewhereShowsOnReturn() {
		ActivityController<MainTabsActivity> home = Robolectric.buildActivity(MainTabsActivity.class).setup();
		assertEquals("郑州市", text(home.get(), R.id.city));
		// The activity is stopped while scity changes and then brought back, so the new city shows
		// only if it is read again on return. Only the part before the first %_% appears as the
		// label.
		home.pause().stop();
		RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit()
				.putString("scity", "洛阳市%_%4103%_%41%_%3").commit();
		home.restart().start().resume();
		assertEquals("洛阳市", text(home.get(), R.id.city));
	}

	private static String text(MainTabsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The pager's page showing this banner (pages are found by their caption). */
	private static View page(ViewPager pager, int index) {
		// Selecting the index and idling the main looper lays out that page, so its view is
		// attached before the search.
		pager.setCurrentItem(index);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (CAPTIONS[index].equals(((TextView) child.findViewById(R.id.tvViewPagerListDesc)).getText().toString())) {
				return child;
			}
		}
		// Fails the test if no attached page shows the caption.
		throw new AssertionError("no page for " + CAPTIONS[index]);
	}

	private static Intent tapBanner(MainTabsActivity activity, ViewPager pager, int index) {
		page(pager, index).findViewById(R.id.imgViewPagerList).performClick();
		// getNextStartedActivity removes the intent it returns, so each tap is checked against its
		// own intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static Intent tapTile(MainTabsActivity activity, ViewGroup grid, int index) {
		grid.getChildAt(index).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/** One dot per banner; only the one of the shown page is drawn selected. */
	private static void assertDots(MainTabsActivity activity, int selected) {
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.lyNewsBottom);
		assertEquals(4, dots.getChildCount());
		// res holds the drawable resource each dot was created from, which tells selected and
		// unselected dots apart.
		for (int i = 0; i < 4; i++) {
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == selected ? R.drawable.piont_selected_bg : R.drawable.piont_unselected_bg, res);
		}
	}
}
