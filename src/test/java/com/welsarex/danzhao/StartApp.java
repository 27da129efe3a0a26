/*
 * Builds MainTabsActivity to resumed and idles the main looper until the main_list ListView has an
 * adapter with at least one row. It then prints the four tab labels and every visible text in the
 * window. Nothing is asserted; the only failure is waitFor's timeout.
 */
package com.welsarex.danzhao;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.activity.init.MainTabsActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: Robolectric hosts the app (Application and the launcher activity,
 * run to resumed) against the stand-in server, and this prints what the first screen shows.
 */
public class StartApp extends AppTestCase {

	@Test
	public void run() {
		final MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView news = (ListView) activity.findViewById(R.id.main_list);
				// The list or its adapter may still be missing while the first screen loads, hence
				// the null checks.
				return news != null && news.getAdapter() != null && news.getAdapter().getCount() > 0;
			}
		});
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		for (String label : new String[] {"首页", "题库", "考试吧", "我的"}) {
			// Each tab is found by its tag, which is the label text, and its indicator view holds
			// a TextView with id textview.
			View tab = shadowOf(shadowOf(host).getSpecByTag(label)).getIndicatorAsView();
			System.out.println(((TextView) tab.findViewById(R.id.textview)).getText());
		}
		for (String text : texts(activity.getWindow().getDecorView())) {
			System.out.println(text);
		}
	}
}
