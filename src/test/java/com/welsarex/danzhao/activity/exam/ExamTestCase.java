/*
 * Base for the question-bank tests. Its @Before logs in a fixed user through Apps.user, and its
 * static helpers set the stored city, fill the local bank from the server and find the topic pager
 * and its pages. store posts typeId to the paper detail endpoint and writes the returned JSON
 * array into the QuestionBank table through a TopicController in the given mode. page finds a
 * pager page by the tag FragmentPagerAdapter gives its fragments, so it is null until that page is
 * made. waitForPages polls on both the page count and the current page, and options walks a page's
 * views to gather its radio buttons in layout order.
 */
package com.welsarex.danzhao.activity.exam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.nl.base.http.HttpUtil;
import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Question bank tests start logged in as "test" in 郑州市 with an empty local question bank. */
public abstract class ExamTestCase extends AppTestCase {

	/**
	 * This is public and named so that a test can call it again to log back in after clearing
	 * Apps.user.
	 */
	@Before
	public void examDefaults() {
		UserBean user = new UserBean();
		user.setId("1");
		user.setUserName("test");
		user.setPhoneNum("test");
		Apps.user = user;
	}

	static void setCity(String scity) {
		// commit writes synchronously, so the city is stored before the activity under test reads
		// "scity".
		RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit().putString("scity", scity).commit();
	}

	/**
	 * Stores the questions of a tree node or paper of the stand-in server in the local question bank, as
	 * TopicActivity does, and returns the controller holding them.
	 */
	static TopicController store(int typeId, int mode) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("typeId", String.valueOf(typeId));
		// The reply must be a JSON array of questions; any other reply makes new JSONArray throw
		// and fails the test.
		String json = HttpUtil.postRequest("http://203.0.113.10//mobile/paper/detail", params, false, false);
		TopicController tc = new TopicController(RuntimeEnvironment.getApplication(), mode);
		tc.addTableQuestion("QuestionBank", new JSONArray(json));
		return tc;
	}

	/** The view of question page index (0-based) of the activity's topic pager, or null before it is made. */
	static View page(FragmentActivity activity, int index) {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.topic_pager + ":" + index);
		return f == null ? null : f.getView();
	}

	static ViewPager pager(FragmentActivity activity) {
		return (ViewPager) activity.findViewById(R.id.topic_pager);
	}

	/** Waits until the pager shows count questions and the current page is made. */
	static void waitForPages(final FragmentActivity activity, final int count) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewPager pager = pager(activity);
				// Both conditions are needed because the adapter can be set, with the right count,
				// before the current page's fragment has a view.
				return pager.getAdapter() != null && pager.getAdapter().getCount() == count
						&& page(activity, pager.getCurrentItem()) != null;
			}
		});
	}

	/** The option buttons of a question page. */
	static List<RadioButton> options(View page) {
		List<RadioButton> out = new ArrayList<RadioButton>();
		collect(page, out);
		return out;
	}

	private static void collect(View view, List<RadioButton> out) {
		// The walk is depth-first with children in index order, so options(page).get(1) is the
		// second option in layout order.
		if (view instanceof RadioButton) {
			out.add((RadioButton) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
