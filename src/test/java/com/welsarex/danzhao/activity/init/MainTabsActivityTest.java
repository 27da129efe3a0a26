package com.welsarex.danzhao.activity.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTabsActivityTest extends AppTestCase {

	@Test
	public void launcherShowsFourTabs() {
		MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		for (String label : new String[] {"首页", "题库", "考试吧", "我的"}) {
			TextView text = (TextView) shadowOf(shadowOf(host).getSpecByTag(label)).getIndicatorAsView().findViewById(R.id.textview);
			assertEquals(label, text.getText().toString());
		}
		assertEquals(0, host.getCurrentTab());
		activity.tableHostChanged(3);
		assertEquals("我的", host.getCurrentTabTag());
	}
}
