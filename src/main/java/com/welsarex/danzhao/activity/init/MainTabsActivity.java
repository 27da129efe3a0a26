/*
 * Hosts the app's four bottom tabs in a FragmentTabHost and checks the server for a newer APK when
 * the screen starts. onCreate first sends the user to CityActivity and stops when the "scity"
 * preference is empty. Otherwise it builds the tabs from three parallel arrays and starts the
 * version check on a ThreadUtils worker. The worker parses the reply into versionInfo and posts
 * UPDATE_TO_NEW_VERSION to handler, so the update dialog is built on the main thread, and the
 * dialog and updateApk then read the shared versionInfo. Back on any other tab returns to tab 0,
 * and back on tab 0 goes through the two-press exit.
 */
package com.welsarex.danzhao.activity.init;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nl.base.app.RunningActivityTask;
import com.nl.base.http.HttpUtil;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseFragemntActivity;
import com.welsarex.danzhao.activity.exam.ExamFragment;
import com.welsarex.danzhao.activity.forum.ForumTypeFragment;
import com.welsarex.danzhao.activity.life.MainFragment;
import com.welsarex.danzhao.activity.more.MoreFragment;
import com.welsarex.danzhao.bean.ApkVersionInfoBean;
import com.welsarex.danzhao.service.DownloadService;
import com.welsarex.danzhao.util.ThreadUtils;

public class MainTabsActivity extends DZBaseFragemntActivity {

    /**
     * Message code posted by the version-check worker; handler reacts only to this value.
     */
    private static final int UPDATE_TO_NEW_VERSION = 20;
    private LayoutInflater layoutInflater;
    private FragmentTabHost mTabHost;
    /**
     * fragmentArray, mImageViewArray and mTextviewArray are parallel, so index i of each gives the
     * fragment, icon and label of tab i. All three must keep the same length and order, and the
     * label doubles as the tab id.
     */
    private Class[] fragmentArray = {
            MainFragment.class,
            ExamFragment.class,
            ForumTypeFragment.class,
            MoreFragment.class};

    private int[] mImageViewArray = {
            R.drawable.tab_home_btn,
            R.drawable.tab_selfinfo_btn,
            R.drawable.tab_serv_btn,
            R.drawable.tab_more_btn};

    private String[] mTextviewArray = {"首页", "题库", "考试吧", "我的"};

    /**
     * Constructed with 2000, the window the comment in pressAgainExit gives for the second back
     * press.
     */
    private Exit exit = new Exit(2000);
    private ApkVersionInfoBean versionInfo;

    /**
     * Created on the main thread, so showReminderDialog runs on the UI thread even though the
     * message comes from the background version check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TO_NEW_VERSION:
                    showReminderDialog();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("".equals(getPreferenceString("scity", ""))) {   //未选择地区时先选择地区，CityActivity 再打开本页
            startActivity(new Intent(this, CityActivity.class));
            finish();
            return;
        }
        // Window features must be requested before setContentView adds content, so these two calls
        // keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.maintabs);
        initView();
        checkVersionAndUpdate();
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(this);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before any addTab; R.id.realtabcontent is the container the selected
        // tab's fragment is placed in.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.setOnTabChangedListener(new OnTabChangedListener());

        for (int i = 0; i < fragmentArray.length; i++) {
            // The label text is also the tab id, so two tabs with the same label would share an
            // id.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
    }

    /**
     * Inflates one indicator per tab. OnTabChangedListener later finds the label through the same
     * R.id.textview, so the layout must keep that id.
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        return view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            int index = mTabHost.getCurrentTab();
            if (index != 0) {
                mTabHost.setCurrentTab(0);
            } else {
                pressAgainExit();
            }
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    private void pressAgainExit() {
        // exit.isExit decides whether this press closes the app; otherwise a toast is shown and
        // doExitInOneSecond arms the next press.
        if (exit.isExit()) {   //两秒内再将back点两下就可以关闭程序
            closeApp();
        } else {
            Toast.makeText(MainTabsActivity.this, "再按一次返回键将退出客户端", Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }

    /**
     * 回到桌面并退出程序
     */
    private void closeApp() {
        // Brings up the home screen as a new task, finishes this activity and then ends the whole
        // process with System.exit(0).
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        this.finish();
        System.exit(0);
    }

    /**
     * Index follows fragmentArray order, with 0 being MainFragment.
     */
    public void tableHostChanged(int newInx) {
        mTabHost.setCurrentTab(newInx);
    }

    /**
     * desc：是否有新版本
     */
    public void checkVersionAndUpdate() {
        // Runs on a worker because HttpUtil.postRequest blocks; any exception, including a Gson
        // parse failure, is only printed.
        ThreadUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String resultStr = HttpUtil.postRequest("http://203.0.113.10//mobile/sysUpdate", null, false, false);
                    // A reply of "-99" is only logged; any other reply is parsed as
                    // ApkVersionInfoBean.
                    if (!"-99".equals(resultStr)) {
                        versionInfo = new Gson().fromJson(resultStr, ApkVersionInfoBean.class);
                        // The dialog is requested only when the server code is strictly greater,
                        // e.g. installed 5 and server 6 posts the message, while 6 and 6 does
                        // nothing.
                        if(AppUtils.getVersionCode(MainTabsActivity.this) < versionInfo.getVersionCode()){
                            handler.sendEmptyMessage(UPDATE_TO_NEW_VERSION);
                        }
                    } else {
                        Log.e("error", "upload error!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * desc：更新版本时提示框
     */
    private void showReminderDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The window content is replaced after show(), so dialog_update_apk is shown in place of
        // the builder's own layout.
        dialog.show();
        // Neither back nor an outside touch closes it, so the user must press one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_update_apk);
        WebView txtContent = (WebView) window.findViewById(R.id.txtContent);
        // The server's apkDesc is rendered as HTML in a WebView, not as plain text.
        txtContent.loadData(versionInfo.getApkDesc(), "text/html; charset=UTF-8", null);
        TextView txtConfirm = (TextView) window.findViewById(R.id.txtConfirm);
        TextView txtCancel = (TextView) window.findViewById(R.id.txtCancel);
        // getFource() == 1 makes the update compulsory: the cancel label becomes "退出" and cancel
        // then closes all running activities through RunningActivityTask. Any other value shows
        // "忽略" and only dismisses the dialog.
        if (versionInfo.getFource() == 1) {
            txtCancel.setText("退出");
        } else {
            txtCancel.setText("忽略");
        }
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                updateApk();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (versionInfo.getFource() == 1) {
                    RunningActivityTask.getInstance().closeAllRunningTask();
                }
            }
        });
    }

    /**
     * desc：启动后台Service，下载文件
     */
    private void updateApk() {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(this, "没有可用的网络连接");
        } else {
            Intent intent = new Intent(this, DownloadService.class);
            String url = versionInfo.getApkPath();
            // Drops the first two characters of the server's apkPath and prefixes the server base;
            // a path shorter than two characters makes substring throw.
            url = "http://203.0.113.10/" + url.substring(2);
            // DownloadService receives the full URL under the extra "apk_path".
            intent.putExtra("apk_path", url);
            startService(intent);
            showToast("程序下载中...");
        }
    }

    /**
     * desc：改变tab标题颜色
     */
    private class OnTabChangedListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {
            // Walks every indicator, colouring the current tab's label blue (26,155,252) and all
            // others grey (115,115,115). This relies on every indicator containing R.id.textview.
            for (int i = 0; i < (mTabHost.getTabWidget().getChildCount()); i++) {
                TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.textview);
                if (mTabHost.getCurrentTab() == i) {
                    tv.setTextColor(Color.rgb(26,155,252));
                } else {
                    tv.setTextColor(Color.rgb(115,115,115));
                }
            }
        }
    }
}
