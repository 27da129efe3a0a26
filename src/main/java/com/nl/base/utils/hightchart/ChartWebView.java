/*
 * A WebView that runs a chart page's JavaScript and hands it a string supplied from Java. Callers
 * store the string with setData, and the page script reads it by calling getData on the object
 * registered under the name "android". The field is read at each call, so the page sees whatever
 * value was set most recently.
 */
package com.nl.base.utils.hightchart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class ChartWebView extends WebView {

	private Context context = null;

	private String data;

	public ChartWebView(Context context) {
		super(context);
		this.context = context;
		initSetting();
	}

	public ChartWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initSetting();
	}

	public ChartWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initSetting();
	}

	private void initSetting() {
		WebSettings settings = getSettings();
		settings.setSupportMultipleWindows(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheEnabled(true);
		// With this mode, each load fetches content from the network and does not use the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Page script reaches getData through the global object "android", so the chart page must
		// use this exact name.
		addJavascriptInterface(new DateJSInterface(), "android");
	}

	/**
	 * If the page asks for data before this is called, its script receives null.
	 */
	public void setData(String data) {
		this.data = data;
	}

	// Exposed to the page's JavaScript as "android" so the chart can read its data
	final class DateJSInterface {

		/**
		 * On newer Android versions, only methods with this annotation are visible to page script.
		 */
		@JavascriptInterface
		public String getData() {
			return data;
		}

	}
}
