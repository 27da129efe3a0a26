/*
 * Checks that ChartWebView turns JavaScript on and registers a DateJSInterface under the name
 * "android". Whatever string setData receives is what getData returns to the page's script.
 * shadowOf gives access to interfaces added with addJavascriptInterface.
 */
package com.nl.base.utils.hightchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welsarex.danzhao.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChartWebViewTest extends AppTestCase {

	@Test
	public void pageReadsTheDataThroughAndroidGetData() {
		ChartWebView view = new ChartWebView(RuntimeEnvironment.getApplication());
		assertTrue(view.getSettings().getJavaScriptEnabled());
		ChartWebView.DateJSInterface android = (ChartWebView.DateJSInterface) shadowOf(view).getJavascriptInterface("android");
		view.setData("{\"title\":{\"text\":\"报名人数\"}}");
		assertEquals("{\"title\":{\"text\":\"报名人数\"}}", android.getData());
	}
}
