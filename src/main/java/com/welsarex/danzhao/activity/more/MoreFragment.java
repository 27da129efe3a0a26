/*
 * Builds the "More" tab, made of a profile header and two lists of menu rows; the second list
 * depends on whether a user is logged in. onCreateView inflates the layout, binds views through
 * initView and attaches two SimpleAdapters to listData and listData2. onResume fills the header
 * from Apps.user, rebuilds both lists through setListData and notifies the adapters, so the rows
 * exist only after onResume has run. Row taps are routed by the text of each row's map. A version
 * check runs on a worker thread and passes its outcome through handler to the main thread, where
 * an update dialog can start a download service.
 */
package com.welsarex.danzhao.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.nl.base.http.HttpUtil;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.Const;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseFragment;
import com.welsarex.danzhao.activity.exam.ShoucangActivity;
import com.welsarex.danzhao.activity.init.LoginActivity;
import com.welsarex.danzhao.activity.init.MainTabsActivity;
import com.welsarex.danzhao.activity.init.ResetPasswordActivity;
import com.welsarex.danzhao.attrview.CircleImageView;
import com.welsarex.danzhao.bean.ApkVersionInfoBean;
import com.welsarex.danzhao.service.DownloadService;
import com.welsarex.danzhao.util.FileHelper;
import com.welsarex.danzhao.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @文件描述 更多界面
 */
public class MoreFragment extends DZBaseFragment implements AdapterView.OnItemClickListener {
    private TextView perotor_id = null;
    private TextView yuchanqi = null;
    private TextView name;
    private TextView diqu;
    private CircleImageView persionPhoto = null;// 头像
    private ListView listView = null;
    private ListView listView2 = null;
    private Button btnLogout;

    /**
     * Row data for the two lists; each map has the keys text, src (a drawable id) and beizhu (the
     * side note), matching the adapters' key array. The lists are cleared and refilled in place,
     * never replaced, because the adapters keep these same instances.
     */
    private List<Map<String, Object>> listData = null;
    private List<Map<String, Object>> listData2 = null;

    private SimpleAdapter adapter = null;
    private SimpleAdapter adapter2 = null;

    // 用来获取apk版本信息
    private ApkVersionInfoBean versionInfo;

    // 判断本地apk版本是否和线上版本相同
    private static final int IS_NEW_VERSION = 2;
    /**
     * Message codes for handler: UPDATE_TO_NEW_VERSION (1) opens the update dialog, IS_NEW_VERSION
     * (2) shows an "already latest" toast.
     */
    private static final int UPDATE_TO_NEW_VERSION = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * messages sent from the worker thread in checkVersionAndUpdate run their dialog and toast
     * code on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TO_NEW_VERSION:
                    showReminderDialog();
                    break;
                case IS_NEW_VERSION:
                    showShortToast("当前已是最新版本");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mContext is taken from the inflated view and cast to Activity; the cast assumes the
        // fragment sits in an Activity context.
        mView = inflater.inflate(R.layout.menumore, null);
        mContext = mView.getContext();
        mActivity = (Activity) mContext;
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("更多");
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setVisibility(View.GONE);
        listData = new ArrayList<Map<String, Object>>();
        listData2 = new ArrayList<Map<String, Object>>();
        // initView must run before the adapters are set, because it binds listView and listView2.
        initView();
        // Keys map to views by position: text to the label, src to the icon, beizhu to the note.
        adapter = new SimpleAdapter(mView.getContext(), listData,
                R.layout.more_list_item, new String[]{"text", "src",
                "beizhu"}, new int[]{R.id.setting_list_item_text,
                R.id.setting_list_item_img, R.id.beizhu});
        listView.setAdapter(adapter);
        // Both lists share onItemClick, which tells rows apart by their text rather than by which
        // list was tapped.
        listView.setOnItemClickListener(this);
        adapter2 = new SimpleAdapter(mView.getContext(), listData2,
                R.layout.more_list_item, new String[]{"text", "src",
                "beizhu"}, new int[]{R.id.setting_list_item_text,
                R.id.setting_list_item_img, R.id.beizhu});
        listView2.setAdapter(adapter2);
        listView2.setOnItemClickListener(this);
        return mView;
    }

    private void initView() {
        persionPhoto = (CircleImageView) findViewById(R.id.persionPhoto);
        yuchanqi = (TextView) findViewById(R.id.yuchanqi);
        name = (TextView) findViewById(R.id.name);
        perotor_id = (TextView) findViewById(R.id.perotor_id);
        diqu = (TextView) findViewById(R.id.diqu);
        btnLogout = (Button) findViewById(R.id.btnLogout);
        listView = (ListView) findViewById(R.id.setting_list);
        listView2 = (ListView) findViewById(R.id.setting_list2);
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认退出吗?");
                builder.setTitle("提示");
                builder.setPositiveButton("确认",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Logout removes three preference keys and clears Apps.user, then
                                // calls onResume directly. That redraws the header, drops the
                                // change-password row and hides this button.
                                removePreference("name");
                                removePreference("phoneNum");
                                removePreference("id");
                                Apps.user = null;
                                name.setText("帐号未登录！");
                                onResume();
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

            }
        });
    }

    private void setListData() {
        listData.clear();
        listData2.clear();
        // If getFileSize throws, size stays 0, so the clear-cache row shows the formatted zero
        // size instead of failing.
        long size = 0;
        try {
            size = FileHelper.getFileSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fSize = FileHelper.FormetFileSize(size);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("text", "订单");
        map.put("src", R.drawable.m_dingdan);
        map.put("beizhu", "暂未开放");
        listData.add(map);

        map = new HashMap<String, Object>();
        map.put("text", "考吧");
        map.put("src", R.drawable.m_kaoba);
        map.put("beizhu", "");
        listData.add(map);

        map = new HashMap<String, Object>();
        map.put("text", "收藏");
        map.put("src", R.drawable.m_shoucang);
        map.put("beizhu", "题库");
        listData.add(map);

        map = new HashMap<String, Object>();
        map.put("text", "用户反馈");
        map.put("src", R.drawable.m_feed);
        map.put("beizhu", "");
        listData.add(map);

        // Change password is listed only for a logged-in user, so listData2 holds three rows when
        // logged in and two otherwise.
        if (Apps.user != null) {
            map = new HashMap<String, Object>();
            map.put("text", "修改密码");
            map.put("src", R.drawable.m_mima);
            map.put("beizhu", "");
            listData2.add(map);
        }

        map = new HashMap<String, Object>();
        map.put("text", "清除缓存");
        map.put("src", R.drawable.m_clear);
        // The clear-cache note shows the cache size measured at the time of this rebuild.
        map.put("beizhu", fSize);
        listData2.add(map);

        map = new HashMap<String, Object>();
        map.put("text", "关于我们");
        map.put("src", R.drawable.m_about);
        map.put("beizhu", "");
        listData2.add(map);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Apps.user != null) {
            perotor_id.setText("手机号:" + Apps.user.getPhoneNum());
            yuchanqi.setText("用户名:" + Apps.user.getUserName());
            name.setText("帐号：" + Apps.user.getUserName());
        } else {
            perotor_id.setText("手机号:" + "未登录，点击头像登录");
            yuchanqi.setText("用户名:" + "----");
            name.setText("帐号未登录！");
        }

        // 列表属性
        setListData();
        adapter.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();

        // 登录按钮
        name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Apps.user != null) {
                    showToast("已经登录了, ^_^");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        if (Apps.user != null) {
            btnLogout.setVisibility(View.VISIBLE);
        } else {
            btnLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // getItemAtPosition returns the row's map, and its toString includes every key and value.
        // The contains checks therefore search the label and note together, and the first matching
        // branch wins. The "收藏" row, whose note is "题库", matches the third branch.
        String valueName = parent.getItemAtPosition(position).toString();
        if (valueName.contains("订单")) {
            if (Apps.user != null) {
                showToast("订单系统，支付宝审核中...");
            } else {
                showToast("帐号未登录，请登录后查询！");
            }
        } else if (valueName.contains("考吧")) {
            ((MainTabsActivity) mActivity).tableHostChanged(2);
        } else if (valueName.contains("收藏")) {
            if (Apps.user != null) {
                Intent intent = new Intent(mContext, ShoucangActivity.class);
                // The mode value 6 is passed to ShoucangActivity; its meaning is not shown here.
                intent.putExtra("mode", 6);
                startActivity(intent);
            } else {
                showToast("帐号未登录，请登录后查询!");
            }
        } else if (valueName.contains("用户反馈")) {
            startActivity(new Intent(mContext, FeedBackActivity.class));
        } else if (valueName.contains("修改密码")) {
            Intent intent = new Intent(mContext, ResetPasswordActivity.class);
            intent.putExtra("operationType", Const.RESET_PASSWORD);
            startActivity(intent);
        } else if (valueName.contains("清除缓存")) {
            clearCache();
        } else if (valueName.contains("关于我们")) {
            Intent intent = new Intent(mContext, AboutUsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * After confirmation the cache is cleared and the rows are rebuilt so the size note is
     * updated. Only adapter2 is notified because the clear-cache row lives in the second list.
     */
    private void clearCache() {
        new AlertDialog.Builder(mContext).setTitle("清缓提示")
                .setIcon(android.R.drawable.ic_dialog_info).setMessage("您确定要清除本地数据缓存吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileHelper.clearAllCache();
                        showToast("缓存清理成功！");
                        setListData();
                        adapter2.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 1 refreshes the header here; other codes and results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (Apps.user != null) {
                        perotor_id.setText("手机号:" + Apps.user.getPhoneNum());
                        yuchanqi.setText("用户名:" + Apps.user.getUserName());
                        name.setText("帐号：" + Apps.user.getUserName());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 检查版本更新
     */
    private void checkVersionAndUpdate() {
        // The request runs on a ThreadUtils worker so the network call stays off the main thread.
        // A "-99" reply sends no message, so the user sees nothing.
        ThreadUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String resultStr = HttpUtil.getRequest("http://203.0.113.10//mobile/sysUpdate");
                if (!"-99".equals(resultStr)) {
                    // The parsed reply is kept in versionInfo because updateApk later reads its
                    // apk path.
                    versionInfo = new Gson().fromJson(resultStr, ApkVersionInfoBean.class);
                    // Update is offered only when the local version code is strictly lower than
                    // the server's; for example, local 5 and server 6 sends message 1, while equal
                    // or higher codes send message 2.
                    if (AppUtils.getVersionCode(mContext) < versionInfo.getVersionCode()) {// 版本号低于服务器版本
                        handler.sendEmptyMessage(UPDATE_TO_NEW_VERSION);
                    } else {
                        handler.sendEmptyMessage(IS_NEW_VERSION);
                    }
                }
            }
        });
    }

    /**
     * 展示更新提醒对话框
     */
    private void showReminderDialog() {
        // The custom layout is set on the window after show(), since the dialog builds its default
        // content when shown. Cancelling is disabled, so only the two text buttons close it.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_update_apk);
        TextView txtContent = (TextView) window.findViewById(R.id.txtContent);
        txtContent.setText("检测到新版本,确定更新吗?");
        TextView txtConfirm = (TextView) window
                .findViewById(R.id.txtConfirm);
        TextView txtCancel = (TextView) window.findViewById(R.id.txtCancel);
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                // updateApk depends on versionInfo already being set by a completed version check.
                updateApk();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
    }

    /**
     * 打开线程去下载最新版本
     */
    private void updateApk() {
        // Without a network only a toast appears. Otherwise DownloadService is started with the
        // apk path as the "apk_path" extra.
        if (!AppUtils.isNetworkAvailable(mContext)) {
            AppUtils.showToast(mContext, "没有可用的网络连接");
        } else {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("apk_path", versionInfo.getApkPath());
            mContext.startService(intent);
        }
    }

    private void showShare() {
        // The share library is initialized with the host activity before the share panel is
        // configured. Title and text come from string resources.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享标题
        oks.setTitle(getString(R.string.share_title));
        // 分享文本
        oks.setText(getString(R.string.share_content));
        oks.setImageUrl("http://img.example/share/welcome20150611.jpg");
        oks.setUrl("www.baidu.com");
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("www.baidu.com");
        // 启动分享GUI
        oks.show(getActivity());
    }

}
