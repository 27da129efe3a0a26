/*
 * Drives the forum tab of MainTabsActivity: a strip of module radio buttons over a ViewPager with
 * one topic list per module. Helpers open the tab, collect the strip's radio buttons, wait for a
 * module count, and find a page's list by its newest topic's title, so the search does not depend
 * on the order of the pager's children. The tests check that strip and pager stay in step both
 * ways, paging within a module, a load-more retried after going offline, and a city with no
 * modules, which toasts and hides the add control.
 */
package com.welsarex.danzhao.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.init.MainTabsActivity;
import com.welsarex.danzhao.attrview.AutoListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForumTypeFragmentTest extends ForumTestCase {

	/** Opens the 考试吧 tab as a user does. */
	static MainTabsActivity openForumTab() {
		MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		// Switches the host to tab 2, where the forum strip and pager are.
		activity.tableHostChanged(2);
		return activity;
	}

	static List<RadioButton> modules(MainTabsActivity activity) {
		RadioGroup group = (RadioGroup) activity.findViewById(R.id.forum_RG);
		List<RadioButton> out = new ArrayList<RadioButton>();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Only RadioButton children count; any other view in the group is skipped.
			if (group.getChildAt(i) instanceof RadioButton) {
				out.add((RadioButton) group.getChildAt(i));
			}
		}
		return out;
	}

	static void waitForModules(final MainTabsActivity activity, final int count) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return modules(activity).size() == count;
			}
		});
	}

	/** The topic list of the pager page whose newest topic has this title (once it has loaded). */
	static AutoListView topicList(MainTabsActivity activity, final String newestTopic) {
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.forum_VP);
		// A one-element array lets the anonymous Callable pass the found list out, since it can
		// only capture final locals.
		final AutoListView[] found = new AutoListView[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					AutoListView list = (AutoListView) pager.getChildAt(i).findViewById(R.id.listView);
					// rows > 0 is checked first, so getItem(0) is never called on an empty
					// adapter; pages not yet loaded fail this poll and are tried again.
					if (rows(list) > 0 && list.getAdapter().getItem(0).toString().contains("%_%" + newestTopic + "%_%")) {
						found[0] = list;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	@Test
	public void modulesShowAsStripOverPagesOfTopics() {
		MainTabsActivity activity = openForumTab();
		waitForModules(activity, 3);
		List<RadioButton> modules = modules(activity);
		assertEquals("单招交流", modules.get(0).getText().toString());
		assertEquals("院校点评", modules.get(1).getText().toString());
		assertEquals("备考互助", modules.get(2).getText().toString());
		// The first module starts checked.
		assertTrue(modules.get(0).isChecked());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgAdd).getVisibility());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.forum_VP);
		// One pager page per module.
		assertEquals(3, pager.getAdapter().getCount());

		// module 1's page: ten topics, then the last two, then the end
		AutoListView topics = topicList(activity, "今年单招报名什么时候开始？");
		assertEquals(10, rows(topics));
		tapFooter(topics);
		waitForRows(topics, 12);
		// This screen's end toast differs from ForumListActivity's 没有更多话题了。.
		assertTrue(ShadowToast.showedToast("加载完毕！"));

		// a tap on a module moves the pager, a swipe moves the strip
		modules.get(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(modules.get(2).isChecked());
		// Waiting for this title proves the third page loaded its own module's topics.
		topicList(activity, "整理了一份语文基础知识汇总");
		// setCurrentItem plays the part of a swipe; it must check module 1 and uncheck module 2.
		pager.setCurrentItem(1);
		assertTrue(modules.get(1).isChecked());
		assertTrue(!modules.get(2).isChecked());
		topicList(activity, "郑东科技职业学院怎么样");
	}

	@Test
	public void loadMoreOfflineCanBeTriedAgain() {
		MainTabsActivity activity = openForumTab();
		waitForModules(activity, 3);
		AutoListView topics = topicList(activity, "今年单招报名什么时候开始？");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same connection can be restored for the retry.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With null active network info, ConnectivityManager reports no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		tapFooter(topics);
		waitForToast("网络连接异常，请检测网络连接");
		shadowOf(cm).setActiveNetworkInfo(online);
		// The retry must still fetch page two, bringing the list to 12, so the failed attempt left
		// paging able to run again.
		tapFooter(topics);
		waitForRows(topics, 12);
	}

	@Test
	public void cityWithoutModulesSaysSoAndHidesAdd() {
		// Same %_%-joined form the city picker saves; this city has no forum modules.
		setCity("开封市%_%4102%_%41%_%2");
		MainTabsActivity activity = openForumTab();
		waitForToast("当前地区未配置，请联系管理员！");
		assertEquals(0, modules(activity).size());
		// The add control hides when there is no module to post into.
		assertEquals(View.GONE, activity.findViewById(R.id.imgAdd).getVisibility());
	}
}
