/*
 * Collects user name, password, confirmation and phone number, checks them locally and sends them
 * to the server on a background GenericTask. onClick validates the input and starts Register on
 * the thread-pool executor. Register reads the fields itself, since its TaskParams is empty, and
 * leaves the server's msg and id in activity fields. registerListener then hides the progress
 * dialog, maps the TaskResult to a toast, and finishes the screen only on success.
 */
package com.welsarex.danzhao.activity.init;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInfoActivity extends DZBaseActivity implements
        android.view.View.OnClickListener {

    //标题
    private TextView tvTitle;
    private ImageView imgBack;
    private EditText etUserName;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private Button btnInfoConfirm;
    private EditText etUserPhone;
    /**
     * phoneNum and userName are captured on the main thread when confirm is pressed. msg and id
     * are written by Register in the background and read by registerListener afterwards.
     */
    private String phoneNum;
    private String userName;
    private String msg;
    private String id;

    /**
     * Raw reply of the most recent save request.
     */
    private String resultJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_info);
        initViews();
        initData();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);

        btnInfoConfirm = (Button) findViewById(R.id.btnInfoConfirm);
        btnInfoConfirm.setOnClickListener(this);
        etUserPhone = (EditText) findViewById(R.id.etUserPhone);
    }

    private void initData() {
        tvTitle.setText("注    册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInfoConfirm:
                // Checks run in a fixed order and stop at the first failure: user name, password
                // present, password at least 6 characters after trimming (e.g. "12345" fails),
                // confirmation present, then equality. The phone field is not checked.
                String password = etPassword.getText().toString().trim();
                String confirmPassword = etConfirmPassword.getText().toString()
                        .trim();

                phoneNum = etUserPhone.getText().toString().trim();
                userName = etUserName.getText().toString().trim();

                if (TextUtils.isEmpty(userName)) {
                    showToast("亲，不要忘了输入用户名哦...");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                }
                if (password.length() < 6) {
                    showToast("亲，为了保证安全，密码最少6位哦");
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    showToast("请再次输入密码");
                    return;
                }
                if (!password.equals(confirmPassword)) {
                    showToast("两次输入密码不一致");
                    return;
                }
                Register register = new Register();
                register.setListener(registerListener);
                TaskParams params = new TaskParams();
                // Every tap that passes validation starts a new Register on the shared thread
                // pool.
                register.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                break;
            case R.id.imgBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the task outcome into feedback: OK shows the server msg and closes the screen,
     * NET_ERROR and CANCELLED show fixed texts, and AUTH_ERROR shows the server's msg.
     */
    TaskListener registerListener = new TaskListener() {

        @Override
        public void onProgressUpdate(GenericTask arg0, Object arg1) {
        }

        @Override
        public void onPreExecute(GenericTask task) {
            showProgressDialog("注册中，请稍后...");

        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            dismissProgressDialog();
            if (result == TaskResult.OK) {
                showToast(msg);
                finish();
            } else if (result == TaskResult.NET_ERROR) {
                showToast("网络连接异常，请检测网络连接");
            } else if (result == TaskResult.CANCELLED) {
                showToast("获取网络数据异常");
            } else if (result == TaskResult.AUTH_ERROR) {
                showToast(msg);
            }

        }

        @Override
        public void onCancelled(GenericTask arg0) {

        }

        @Override
        public String getName() {
            return null;
        }

    };

    private class Register extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // Returns NET_ERROR without sending anything when no network is available.
            if (!AppUtils.isNetworkAvailable(RegisterInfoActivity.this)) {
                return TaskResult.NET_ERROR;
            } else {

                // 请求参数
                Map<String, String> reqParams = new HashMap<String, String>();
                // loginName and password are read again from the views here, not taken from the
                // values checked in onClick; phoneNum goes under the "name" key.
                reqParams.put("loginName", etUserName.getText().toString().trim());
                reqParams.put("password", etPassword.getText().toString().trim());
                reqParams.put("name", phoneNum);
                // 获取服务端传递过来的数据
                resultJson = HttpUtil.postRequest("http://203.0.113.10//mobile/user/save",
                        reqParams, false, false);
                Log.e("cc", resultJson);
                // A "-99" reply maps to CANCELLED, which shows "获取网络数据异常".
                if (resultJson.equals("-99")) {
                    return TaskResult.CANCELLED;
                } else {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(resultJson);
                        // A "code" of "0" keeps msg and id and falls through to OK. Any other code
                        // stores msg and returns AUTH_ERROR, and non-JSON text or a missing key
                        // raises JSONException, which becomes CANCELLED.
                        String code = jsonObj.getString("code");
                        if (code.equals("0")) {
                            msg = jsonObj.getString("msg");
                            id = jsonObj.getString("id");
                        } else {
                            msg = jsonObj.getString("msg");
                            return TaskResult.AUTH_ERROR;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return TaskResult.CANCELLED;
                    }
                }
                return TaskResult.OK;
            }
        }
    }
}
