/*
 * Drives the main screen's 题库 tab through Robolectric while logged in as the base class arranges,
 * and checks its banners, its four entry cells and the collapsible subject tree that the chosen
 * city's bank loads. openTab builds the activity and switches tabs, then waitForBank polls until
 * both the tree and the banner pager have adapters, because they fill asynchronously. Every helper
 * looks the fragment up again by its tag, so each read sees the current view. treeRows renders
 * rows through the adapter to read their labels, and tapRow and icon turn a label into a position
 * through it, so they only work on rows that are currently shown.
 */
package com.welsarex.danzhao.activity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.init.LoginActivity;
import com.welsarex.danzhao.activity.init.MainTabsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ExamFragmentTest extends ExamTestCase {

	/**
	 * Assigned by openTab or by the logged-out test; every helper reads fragments through it, so
	 * it must be set before any of them runs.
	 */
	private MainTabsActivity activity;

	/** Opens the 题库 tab of the main screen and waits until the tree of the chosen city is loaded. */
	private View openTab() {
		// setup() runs create, start and resume; index 1 is the tab tagged 题库, as the logged-out
		// test's tag checks confirm.
		activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		return waitForBank();
	}

	private View waitForBank() {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView tree = tree();
				ViewPager banners = tab() == null ? null : (ViewPager) tab().findViewById(R.id.vpNews);
				// banners is dereferenced only after tree != null, which means tab() was not null,
				// so the short-circuit keeps that read from failing.
				return tree != null && tree.getAdapter() != null && banners.getAdapter() != null;
			}
		});
		return tab();
	}

	private View tab() {
		// This returns null until the tab host has added the fragment, which is why every caller
		// guards for null while waiting.
		android.support.v4.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag("题库");
		return f == null ? null : f.getView();
	}

	private ListView tree() {
		return tab() == null ? null : (ListView) tab().findViewById(R.id.main_list);
	}

	private List<String> treeRows() {
		List<String> rows = new ArrayList<String>();
		ListView tree = tree();
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			// Each row view is built fresh with a null convertView and only its label is read. The
			// result therefore lists exactly the rows the adapter exposes now, which means
			// collapsed children are left out.
			rows.add(((TextView) tree.getAdapter().getView(i, null, tree).findViewById(R.id.id_treenode_label)).getText().toString());
		}
		return rows;
	}

	private void tapRow(String label) {
		// The label must be among the rows shown now; its visible position is passed as both
		// position and id.
		int position = treeRows().indexOf(label);
		tree().performItemClick(null, position, position);
	}

	private int icon(String label) {
		int position = treeRows().indexOf(label);
		ImageView icon = (ImageView) tree().getAdapter().getView(position, null, tree()).findViewById(R.id.id_treenode_icon);
		// Gives the resource the icon drawable was created from, or -1 when the icon is hidden, so
		// tests can tell open, closed and leaf rows apart. For example, 综合素质 starts as tree_ex and
		// 常识与国情 gives -1.
		return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : -1;
	}

	@Test
	public void loggedInTabShowsBannersEntriesAndTheCityTree() {
		View tab = openTab();
		assertEquals(3, ((ViewPager) tab.findViewById(R.id.vpNews)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) tab.findViewById(R.id.lyNewsBottom)).getChildCount());
		// Closing the ad takes it out of the layout (GONE), not just out of sight.
		tab.findViewById(R.id.close).performClick();
		assertEquals(View.GONE, tab.findViewById(R.id.ad).getVisibility());

		GridView grid = (GridView) tab.findViewById(R.id.gridview);
		String[] names = {"真题", "模拟练习", "错题", "收藏"};
		// These are parallel arrays, one entry per cell: the activity the cell starts, the extra
		// key it sets and that key's value. 真题 and 模拟练习 both open PaperListActivity and differ
		// only by type 2 or 3.
		Class<?>[] targets = {PaperListActivity.class, PaperListActivity.class, CuotiActivity.class, ShoucangActivity.class};
		String[] keys = {"type", "type", "mode", "mode"};
		int[] values = {2, 3, 5, 6};
		assertEquals(4, grid.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(Arrays.asList(names[i]), texts(cell));
			cell.findViewById(R.id.pl_list_tyle).performClick();
			// getNextStartedActivity consumes the recorded intent, so each loop pass sees only the
			// start caused by its own click.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(targets[i].getName(), started.getComponent().getClassName());
			assertEquals(values[i], started.getIntExtra(keys[i], 0));
		}

		// At first every branch is open, so all 13 rows appear in tree order.
		assertEquals(Arrays.asList("语文", "字音字形", "文学常识", "数学", "集合与函数", "平面几何", "英语", "词汇", "语法",
				"听力（建设中）", "综合素质", "时事政治", "常识与国情"), treeRows());
		// Tapping a branch collapses it and starts nothing: 语文's three rows shrink to one, and 数学
		// moves up to index 1.
		tapRow("语文");
		assertEquals(Arrays.asList("语文", "数学", "集合与函数"), treeRows().subList(0, 3));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Reopening 语文 brings 文学常识 back. Tapping that leaf starts practice with mode 1, type 1 and
		// the node id 112.
		tapRow("语文");
		tapRow("文学常识");
		Intent practice = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals(1, practice.getIntExtra("mode", 0));
		assertEquals(1, practice.getIntExtra("type", 0));
		assertEquals(112, practice.getIntExtra("id", 0));
	}

	@Test
	public void loggedOutTabAsksToLogInThenShowsTheBankOrGoesHome() {
		// Clearing the user after the @Before login makes the tab act as logged out.
		Apps.user = null;
		ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
		activity = tabs.get();
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		host.setCurrentTab(1);
		// Choosing the tab while logged out shows a toast and starts LoginActivity, but the tab
		// stays selected.
		waitForToast("当前帐号未登录，请登录！");
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("题库", host.getCurrentTabTag());

		// With still no user after the round trip, the host falls back to the 首页 tab.
		tabs.pause().stop().restart().start().resume(); // back from login, still logged out
		assertEquals("首页", host.getCurrentTabTag());

		host.setCurrentTab(1);
		// Idling runs the posted main-looper work, so the login start is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("题库", host.getCurrentTabTag());
		// Calling the @Before method again sets a user, so on the next resume the tab stays on 题库
		// and loads the bank.
		examDefaults(); // logs in
		tabs.pause().stop().restart().start().resume();
		waitForBank();
		assertEquals("题库", host.getCurrentTabTag());
	}

	@Test
	public void closingABranchClosesItsSubBranchesAndIconsFollow() {
		openTab();
		// tree_ex marks an open branch and tree_ec a closed one; a leaf shows no icon, which reads
		// as -1.
		assertEquals(R.drawable.tree_ex, icon("综合素质"));
		assertEquals(-1, icon("常识与国情"));
		tapRow("综合素质");
		assertEquals(R.drawable.tree_ec, icon("综合素质"));
		assertEquals(-1, treeRows().indexOf("时事政治"));
		// Reopening 综合素质 shows 时事政治 still closed (tree_ec) with its leaf hidden, so closing a
		// branch also closed its sub-branch. Tapping 时事政治 then brings 常识与国情 back at index 12.
		tapRow("综合素质");
		assertEquals(Arrays.asList("综合素质", "时事政治"), treeRows().subList(10, 12));
		assertEquals(R.drawable.tree_ec, icon("时事政治"));
		tapRow("时事政治");
		assertEquals(Arrays.asList("综合素质", "时事政治", "常识与国情"), treeRows().subList(10, 13));
	}

	@Test
	public void cityWithoutQuestionBankSaysSo() {
		// With this stored city value the bank is empty. openTab still returns because its wait
		// needs adapters, not rows; then the toast appears and the tree has no rows.
		setCity("洛阳市%_%4103%_%41%_%3");
		openTab();
		waitForToast("当前地市无题库，请反馈我们！");
		assertEquals(0, tree().getAdapter().getCount());
	}
}
