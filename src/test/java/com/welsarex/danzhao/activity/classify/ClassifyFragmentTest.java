/*
 * Hosts ClassifyFragment in a plain FragmentActivity and checks its title bar and three GridViews.
 * Each adapter cell is rendered and its texts are collected. No cell is clicked, yet the latest
 * toast must be the "coming soon" message, so showing the fragment alone produces it.
 */
package com.welsarex.danzhao.activity.classify;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ClassifyFragmentTest extends AppTestCase {

	/**
	 * Each position is rendered fresh with getView(i, null, grid), and all visible texts of a cell
	 * are added, so a cell with two texts would add two entries.
	 */
	private static List<String> cells(View menu, int gridId) {
		GridView grid = (GridView) menu.findViewById(gridId);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.addAll(texts(grid.getAdapter().getView(i, null, grid)));
		}
		return out;
	}

	@Test
	public void menuShowsItsThreeGridsAndComingSoonToast() {
		// nothing in the app hosts this fragment yet: a plain activity does
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ClassifyFragment fragment = new ClassifyFragment();
		// commitNow runs the transaction at once, so the fragment's view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

		View menu = fragment.getView();
		assertEquals(Arrays.asList("本地服务"), texts(menu.findViewById(R.id.tvTitle)));
		// The back image is hidden on this screen.
		assertEquals(View.GONE, menu.findViewById(R.id.imgBack).getVisibility());
		assertEquals(Arrays.asList("全职工作", "兼职工作", "生活家政", "房产", "二手车", "二手物品"), cells(menu, R.id.gvClassifyOne));
		assertEquals(Arrays.asList("本地服务", "人才简历库", "宠物", "票务", "老乡交友", "教育培训", "百宝箱", "生活电话簿"),
				cells(menu, R.id.gvClassifyTwo));
		assertEquals(Arrays.asList("积分", "抽奖", "购物", "易洗车", "短租", "贷款", "拼车", "搬家", "装修", "交友", "彩票", "游戏",
				"查违章", "火车票", "订机票", "地铁图"), cells(menu, R.id.gvClassifyThree));
		assertEquals("稍后开放，敬请期待！", ShadowToast.getTextOfLatestToast());
	}
}
