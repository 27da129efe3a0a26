/*
 * Collects a name, phone number and address to sign up for the training entry passed in as the
 * serializable "News" extra, then posts them together with that entry's id and text. onCreate
 * reads the bean first because viewInit sets the title from it. On submit the three fields are
 * checked in order, and then ToBaoMing runs on a background thread while a progress dialog is
 * shown. The listener dismisses the dialog, reports the outcome and closes the screen on success.
 */
package com.welsarex.danzhao.activity.life;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.bean.NewsBean;

import java.util.HashMap;
import java.util.Map;

public class PeixunBaomingActivity extends DZBaseActivity implements View.OnClickListener {
    private TextView etUserName, etTel, etAddr;
    private ImageView mImageBack;
    private Button btnLogin;
    private TextView mNews_head;
    private NewsBean bean;
    /**
     * Holds the raw sign-up response; it is written on the background thread and only logged in
     * this class.
     */
    private String resultJson = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peixun_baoming);
        Intent intent = getIntent();
        // Must be read before viewInit, which sets the title from bean.getText().
        bean = (NewsBean) intent.getExtras().getSerializable("News");
        viewInit();
        setOnclickListener();
    }

    private void initData() {
        etTel.setText("编辑人员");
        Intent intent = getIntent();
        bean = (NewsBean) intent.getExtras().getSerializable("News");
        etUserName.setText(bean.getDate());
        mNews_head.setText(bean.getText());
    }

    private void setOnclickListener() {
        mImageBack.setOnClickListener(this);
    }

    private void viewInit() {

        mNews_head = (TextView) findViewById(R.id.tvTitle);
        mNews_head.setText(bean.getText());
        etUserName = (TextView) findViewById(R.id.etUserName);
        etTel = (TextView) findViewById(R.id.etTel);
        etAddr = (TextView) findViewById(R.id.etAddr);
        mImageBack = (ImageView) findViewById(R.id.imgBack);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnLogin:
                // Stops at the first field that is empty after trimming, so one tap shows at most
                // one toast; all three fields must be non-blank before the request is sent.
                if (TextUtils.isEmpty(etUserName.getText().toString().trim())) {
                    showToast("用户名不可为空");
                } else if (TextUtils.isEmpty(etTel.getText().toString().trim())) {
                    showToast("联系方式不可为空");
                } else if (TextUtils.isEmpty(etAddr.getText().toString().trim())) {
                    showToast("联系地址不可为空");
                } else {
                    ToBaoMing toBaoMing = new ToBaoMing();
                    toBaoMing.setListener(baomingListener);
                    TaskParams params = new TaskParams();
                    toBaoMing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                }

                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }

    private class ToBaoMing extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            TaskResult result;
            if (!AppUtils.isNetworkAvailable(PeixunBaomingActivity.this)) {
                result = TaskResult.NET_ERROR;
            } else {
                // Sends the entry's id and text with the trimmed form values, which are read when
                // the request is built.
                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("peixunId", bean.getId());
                reqParams.put("peixunName", bean.getText());
                reqParams.put("name", etUserName.getText().toString().trim());
                reqParams.put("tel", etTel.getText().toString().trim());
                reqParams.put("addr", etAddr.getText().toString().trim());
                resultJson = HttpUtil.postRequest("http://203.0.113.10//mobile/peixunjigou/baoming", reqParams, false, false);
                Log.e("cc", resultJson);
                // Any response other than "-99" counts as success, and the body is not parsed.
                if (resultJson.equals("-99")) {
                    result = TaskResult.IO_ERROR;
                } else {
                    result = TaskResult.OK;
                }
            }
            return result;
        }

    }

    TaskListener baomingListener = new TaskListener() {

        @Override
        public String getName() {
            return null;
        }

        @Override
        public void onProgressUpdate(GenericTask task, Object param) {

        }

        @Override
        public void onPreExecute(GenericTask task) {
            // The dialog is shown before the request starts and dismissed first in onPostExecute,
            // whatever the result.
            showProgressDialog("报名中，请稍后...");
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            dismissProgressDialog();
            if (result == TaskResult.OK) {
                // On success the screen closes right after the toast.
                showToast("报名成功！");
                PeixunBaomingActivity.this.finish();
            } else if (result == TaskResult.NET_ERROR) {
                showToast("网络连接异常，请检测网络连接");
            } else if (result == TaskResult.IO_ERROR) {
                showToast("获取网络数据异常");
            } else if (result == TaskResult.FAILED) {
                showToast("帐号或者密码错误");
            } else if (result == TaskResult.AUTH_ERROR) {
                showToast("帐号或者密码错误");
            }
        }

        @Override
        public void onCancelled(GenericTask task) {

        }

    };
}
