/*
 * WebView subclass that turns on JavaScript, zoom, DOM and database storage and cache-first
 * loading. It also offers a bridge object through which page scripts reach BaseUtils and AppUtils.
 * Each constructor stores the context, then applies the settings. The bridge is registered under
 * the name AndroidFunction only when addJavaScriptInterface is called. Bridge methods that start
 * activities go through the passed Activity, while storage, contacts, notifications and toasts use
 * the constructor's context. Calls that expect a result pass request codes from Const, so results
 * return to that Activity under those codes.
 */
package com.nl.base.app.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.nl.base.utils.AppUtils;
import com.nl.base.utils.Const;
import com.nl.base.widgte.WaitView;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class BaseWebView extends WebView {

    // Created on the first show or hide call and then reused, so one wait view serves all of the
    // page's wait requests.
    private WaitView waitView;

    private Context context = null;

    public BaseWebView(Context context) {
        super(context);
        this.context = context;
        initSetting();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSetting();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSetting();
    }

    @SuppressWarnings("deprecation")
    private void initSetting() {
        WebSettings webSettings = getSettings();

        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        // Cached copies are used even when stale; the network is used only for resources not in
        // the cache.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    // Attaches the bridge to the webview argument, which need not be this view, but the bridge
    // always uses this view's context. Page script calls its methods on a background thread, not
    // the UI thread.
    public void addJavaScriptInterface(WebView webview, Activity activity) {
        JavaScriptInterface jsi = new JavaScriptInterface(context, activity);

        webview.addJavascriptInterface(jsi, "AndroidFunction");
    }


    // A non-static inner class, so every bridge created from this view shares the enclosing view's
    // waitView.
    class JavaScriptInterface {
        Context mContext = null;

        Activity mActivity;

        JavaScriptInterface(Context context, Activity activity) {
            mContext = context;
            mActivity = activity;
        }

        @JavascriptInterface
        public void toCamera() {
            Intent intent = BaseUtils.toCamera(mContext);
            // no intent when the SD card is unavailable
            if (intent != null) {
                mActivity.startActivityForResult(intent, Const.CAMERA);
            }
        }

        @JavascriptInterface
        public void localImage() {
            mActivity.startActivityForResult(BaseUtils.localImage(), Const.LOCAL_IMAGE);
        }

        @JavascriptInterface
        public void sendMessage(String number, String content) {
            mActivity.startActivity(BaseUtils.sendMessage(number, content));
        }

        @JavascriptInterface
        public void call(String number) {
            mActivity.startActivity(BaseUtils.call(number));
        }

        @JavascriptInterface
        public String getContacts() {
            // a page gets only numbers and strings back, so the list goes as JSON text
            return new Gson().toJson(BaseUtils.getContacts(mContext));
        }

        @JavascriptInterface
        public void toVideo() {
            Intent intent = BaseUtils.toVideo(mContext);
            // no intent when the SD card is unavailable
            if (intent != null) {
                mActivity.startActivityForResult(intent, Const.VIDEO);
            }
        }

        @JavascriptInterface
        public void stroageStringToSharedp(String key, String data) {
            BaseUtils.stroageStringToSharedp(mContext, key, data);
        }

        @JavascriptInterface
        public String readStringFromSharedp(String key) {
            return BaseUtils.readStringFromSharedp(mContext, key);
        }

        /**
         * A number passed from script is converted to int here before it is stored.
         */
        @JavascriptInterface
        public void stroageIntegerToSharedp(String key, int data) {
            BaseUtils.stroageIntegerToSharedp(mContext, key, data);
        }

        @JavascriptInterface
        public int readIntegerFromSharedp(String key) {
            return BaseUtils.readIntegerFromSharedp(mContext, key);
        }

        /**
         * The page passes a raw int, so icon must be a drawable resource id that exists in this
         * app.
         */
        @JavascriptInterface
        public void showNotification(int icon, String title, String content) {
            BaseUtils.showNotification(mContext, icon, title, content);
        }


        @JavascriptInterface
        public void playVideo(String filePath) {
            mActivity.startActivity(BaseUtils.playVideo(filePath));
        }

        @JavascriptInterface
        public void playMusic(String filePath) {
            Intent intent = BaseUtils.playMusic(filePath);
            // without the music app, any player of the type takes it
            if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) intent.setComponent(null);
            mActivity.startActivity(intent);
        }

        @JavascriptInterface
        public boolean isNetworkAvailable() {
            return AppUtils.isNetworkAvailable(mContext);
        }

        @JavascriptInterface
        public int getVersionCode() {
            return AppUtils.getVersionCode(mContext);
        }

        @JavascriptInterface
        public void showAsToast(String str) {
            AppUtils.showToast(mContext, str);
        }

        @JavascriptInterface
        public void showDialog(String title, String content) {
            BaseUtils.showDialog(mContext, title, content);
        }

        /**
         * contentType is handed unchanged to WaitView.showWaiting, which decides what it means.
         */
        @JavascriptInterface
        public void showWaitDialog(int contentType) {

            if (null == waitView) {
                waitView = new WaitView(mContext);
            }
            waitView.showWaiting(true, contentType);
        }

        @JavascriptInterface
        public void hideWaitDialog() {

            // Creating the view here too means a hide that comes before any show runs hideWaiting
            // on a fresh instance instead of failing on null.
            if (null == waitView) {
                waitView = new WaitView(mContext);
            }
            waitView.hideWaiting();
        }
    }


}
