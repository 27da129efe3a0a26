/*
 * Drives the news-category screen under Robolectric and checks that its radio-button tabs and its
 * pager pages move together in both directions, and that tapping a news row starts the details
 * screen for that item. The lists load asynchronously, so the test waits for the pager's adapter
 * and the shown list to fill before each check. shownList picks the visible page by its left
 * offset, and titles reads the NewsBean texts from that page's adapter.
 */
package com.welsarex.danzhao.activity.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.NewsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTypeActivityTest extends AppTestCase {

	@Test
	public void oneTabAndPagePerCategoryMovingTogether() {
		final NewsTypeActivity activity = Robolectric.buildActivity(NewsTypeActivity.class).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.forum_VP);
		final RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.forum_RG);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both parts are needed: the adapter exists before any list has rows, and until a
				// load finishes titles returns an empty list.
				return pager.getAdapter() != null && titles(shownList(pager)).size() > 0;
			}
		});
		List<RadioButton> buttons = new ArrayList<RadioButton>();
		// Only RadioButton children are kept, so buttons.get(i) follows tab order even if the
		// group holds other views.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i) instanceof RadioButton) {
				buttons.add((RadioButton) tabs.getChildAt(i));
			}
		}
		assertEquals(Arrays.asList("单招政策", "院校动态", "备考指导"), texts(tabs));
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(buttons.get(0).isChecked());
		assertEquals(Arrays.asList("单招考试违规处理办法", "单招录取结果查询方式说明", "2015年单招考试时间安排公布",
				"单招考生志愿填报注意事项", "2015年高职单招工作即将启动"), titles(shownList(pager)));

		// a tab tap moves the pager
		buttons.get(2).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pager.getCurrentItem() == 2 && titles(shownList(pager)).size() > 0;
			}
		});
		assertEquals("考前一周如何调整状态", titles(shownList(pager)).get(0));

		// a swipe checks the tab
		pager.setCurrentItem(1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(shownList(pager)).size() > 0;
			}
		});
		assertTrue(buttons.get(1).isChecked());
		assertEquals("2015年单招录取工作圆满结束", titles(shownList(pager)).get(0));

		// a news tap opens its details
		ListView list = shownList(pager);
		// Position and id 1 mean the second row of the current page; the started intent carries
		// that row's NewsBean as the serializable extra News.
		list.performItemClick(null, 1, 1);
		NewsBean opened = (NewsBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("News");
		assertEquals("11", opened.getId());
	}

	/** The list of the pager's current page (the page laid out at its offset). */
	private static ListView shownList(ViewPager pager) {
		// Idling the main looper first runs pending layout and posted work, so the page offsets
		// match the current item.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pages sit side by side at multiples of the pager width, so with a width of 480 and
			// current item 2 the shown page is the child whose left is 960.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (ListView) page.findViewById(R.id.goodlistView);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter gives an empty list, which the waits treat as not loaded yet; items of
		// other types are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof NewsBean) {
				out.add(((NewsBean) adapter.getItem(i)).getText());
			}
		}
		return out;
	}
}
