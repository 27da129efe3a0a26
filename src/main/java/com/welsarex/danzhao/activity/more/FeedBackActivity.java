/*
 * Shows a feedback form whose send button starts a background task only when the text field is not
 * empty. The task posts the trimmed text with the SDK level, device model, line number, IMEI and
 * IMSI as form fields, then reads a JSON reply. It reports a TaskResult to feedbackListener. That
 * listener shows a progress dialog before the request, then dismisses it and shows one toast per
 * outcome; only success closes the activity.
 */
package com.welsarex.danzhao.activity.more;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.nl.base.widgte.WaitView;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @文件描述 用户反馈界面
 */
public class FeedBackActivity extends DZBaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    private EditText etFeedBack;
    private Button btnSendFeedBack;
    private TextView tvTitle;
    private WaitView waitView;

    /**
     * Raw reply of the latest request, written and read only inside the background task.
     */
    private String resultJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        etFeedBack = (EditText) findViewById(R.id.etFeedBack);
        btnSendFeedBack = (Button) findViewById(R.id.btnSendFeedBack);
        btnSendFeedBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("用户反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.btnSendFeedBack:
                // Emptiness is tested on the untrimmed text, so input of only spaces passes this
                // check and is then sent as an empty string after trim.
                if (!TextUtils.isEmpty(etFeedBack.getText().toString())) {
                    // A new task is built per tap; the params object carries nothing, because the
                    // task reads the text field itself.
                    FeedBackTask feedback = new FeedBackTask();
                    feedback.setListener(feedbackListener);
                    TaskParams params = new TaskParams();
                    // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks
                    // instead of queueing behind them on the default serial executor.
                    feedback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                } else
                    showToast("反馈内容不能为空哦...");
                break;
            default:
                break;
        }
    }

    /**
     * Selects one device value by type: 1 device id, 2 subscriber id, 3 model name, 4 line number;
     * any other type returns the empty string.
     */
    private String getInfo(Context context, int type) {
        String info = "";
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (type == 1) {
            info = mTm.getDeviceId();
        } else if (type == 2) {
            info = mTm.getSubscriberId();
        } else if (type == 3) {
            info = android.os.Build.MODEL;
        } else if (type == 4) {
            info = mTm.getLine1Number();
        }
        return info;
    }

    /**
     * 意见反馈异步任务
     *
     */
    private class FeedBackTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // The network check comes first, so when offline no request is made and the listener
            // gets NET_ERROR.
            if (!AppUtils.isNetworkAvailable(FeedBackActivity.this))
                return TaskResult.NET_ERROR;
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("content", etFeedBack.getText().toString().trim());
            reqParams.put("sdk", android.os.Build.VERSION.SDK_INT + "");
            reqParams.put("device", getInfo(FeedBackActivity.this, 3));
            reqParams.put("phone", getInfo(FeedBackActivity.this, 4));
            reqParams.put("imei", getInfo(FeedBackActivity.this, 1));
            reqParams.put("imsi", getInfo(FeedBackActivity.this, 2));
            resultJson = HttpUtil.postRequest("http://203.0.113.10//mobile/feedback/save", reqParams, false, false);
            // A reply of "-99" becomes CANCELLED, which the listener shows as a data error rather
            // than a submit failure.
            if (resultJson.equals("-99"))
                return TaskResult.CANCELLED;
            else {
                try {
                    // Any other reply must parse as JSON whose "code" string is "1"; a missing
                    // "code" key or unparsable text throws JSONException and gives FAILED.
                    JSONObject object = new JSONObject(resultJson);
                    if (!object.getString("code").equals("1"))
                        return TaskResult.FAILED;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return TaskResult.FAILED;
                }
            }
            return TaskResult.OK;
        }
    }

    /**
     * Only onPreExecute and onPostExecute do work; progress and cancel callbacks are ignored and
     * getName returns null.
     */
    TaskListener feedbackListener = new TaskListener() {
        @Override
        public String getName() {
            return null;
        }

        @Override
        public void onProgressUpdate(GenericTask task, Object param) {
        }

        @Override
        public void onPreExecute(GenericTask task) {
            showProgressDialog("反馈中，请稍后...");
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            dismissProgressDialog();
            // Only OK finishes the activity; every other result keeps the form and its text so the
            // user can resend.
            if (result == TaskResult.OK) {
                showToast("反馈提交成功，谢谢您的反馈！");
                finish();
            } else if (result == TaskResult.NET_ERROR) {
                showToast("网络连接异常，请检测网络连接");
            } else if (result == TaskResult.CANCELLED) {
                showToast("获取网络数据异常");
            } else if (result == TaskResult.FAILED) {
                showToast("提交失败，请稍后再试");
            }
        }

        @Override
        public void onCancelled(GenericTask task) {
        }
    };

}
