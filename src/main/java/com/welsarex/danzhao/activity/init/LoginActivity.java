/*
 * Signs the user in with a username and password, and also routes to password reset or
 * registration. onClick checks that both fields are non-blank; ToLogin then posts them on a worker
 * thread, parses the JSON reply into user, and maps each outcome to a TaskResult. loginListener
 * turns that result into a toast, or on OK stores preferences, sets Apps.user and returns
 * RESULT_OK before finishing. The QQ and WeChat entries only show a toast. ShareSDK platform
 * callbacks are forwarded as messages through handler, so handleMessage runs on the looper of the
 * thread that created it in onCreate.
 */
package com.welsarex.danzhao.activity.init;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.Const;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *登录页面
 */
public class LoginActivity extends DZBaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

	/**
	 * Message codes passed from the platform callbacks to handleMessage; they only need to be
	 * distinct.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private Platform platform;
	private Handler handler;
	private Button btnLogin;
	private Button btnFrogetPassword;
	private Button btnRegister;
	private RelativeLayout rlLoginForQQ;
	private RelativeLayout rlLoginForWeChat;
	private EditText etUserName;
	private EditText etPassword;
	/**
	 * Raw login reply, written by ToLogin on the worker thread.
	 */
	private String resultJson = null;
	/**
	 * Set by ToLogin only when the reply contains "id"; read by loginListener on OK.
	 */
	private UserBean user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("登    录");

		// Handler.Callback constructor: messages sent to handler are delivered to handleMessage
		// below.
		handler = new Handler(this);

		initViews();
	}

	private void initViews() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		btnFrogetPassword = (Button) findViewById(R.id.btnFrogetPassword);
		btnFrogetPassword.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(this);

		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etPassword);
		rlLoginForQQ = (RelativeLayout) findViewById(R.id.rlLoginForQQ);
		rlLoginForWeChat = (RelativeLayout) findViewById(R.id.rlLoginForWeChat);

		rlLoginForQQ.setOnClickListener(this);
		rlLoginForWeChat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFrogetPassword:
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			intent.putExtra("operationType", Const.GET_PASSWORD);
			startActivity(intent);
			break;
		case R.id.btnRegister:
			Intent registerIntent = new Intent(this, RegisterInfoActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.btnLogin:
			// Trimming makes whitespace-only input count as empty; ToLogin sends the same trimmed
			// values.
			if (TextUtils.isEmpty(etUserName.getText().toString().trim())) {
				showToast("用户名不可为空");
			} else if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
				showToast("密码不可为空");
			} else {
				// A new task is created on each tap because an AsyncTask instance can be executed
				// only once.
				ToLogin login = new ToLogin();
				login.setListener(loginListener);
				TaskParams params = new TaskParams();
				login.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
			break;
		case R.id.rlLoginForQQ:
			showToast("qq系统审核中...");
			break;
		case R.id.rlLoginForWeChat:
			showToast("微信系统审核中...");
			break;
		}
	}

	/**
	 * 授权
	 * 
	 * @param plat
	 *            指定一个平台进行授权
	 */
	private void authorize(Platform plat) {
		// A null platform is ignored.
		if (plat == null) {
			return;
		}

		plat.setPlatformActionListener(this);
		boolean ssoSetting = true;
		plat.SSOSetting(ssoSetting);
		// The outcome arrives through onComplete, onError or onCancel, because this activity was
		// registered as the listener above.
		plat.showUser(null);

	}

	public void onCancel(Platform platform, int action) {
		// Only callbacks whose action equals 8 are forwarded; other actions are dropped.
		if (action == 8) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == 8) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// The platform name and result map are packed in this order, and handleMessage unpacks
			// them by index 0 and 1.
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	public void onError(Platform platform, int action, Throwable t) {
		if (action == 8 ) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not only for action 8.
		t.printStackTrace();
	}

	// 处理授权回调结果
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			showToast("授权操作已取消");

		}
			break;
		case MSG_AUTH_ERROR: {
			showToast("授权操作遇到错误，请阅读Logcat输出; \n 如微信登录，需要微信客户端");
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Object[] objs = (Object[]) msg.obj;
			String platformName = (String) objs[0];
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			// The platform is fetched again from ShareSDK by name, which replaces the field.
			platform = ShareSDK.getPlatform(platformName);

			// 获取用户id
			String userId = platform.getDb().getUserId();

		}
			break;
		}
		// Returning false lets Handler also run its own handleMessage.
		return false;
	}

	TaskListener loginListener = new TaskListener() {
		public String getName() {
			return null;
		};

		@Override
		public void onPreExecute(GenericTask task) {
			showProgressDialog("登录中，请稍后...");

		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			dismissProgressDialog();
			if (result == TaskResult.OK) {
				// The parsed fields go to the "name", "phoneNum" and "id" preferences and to the
				// shared Apps.user.
				if (user != null) {
					putPreferenceString("name", user.getUserName());
					putPreferenceString("phoneNum", user.getPhoneNum());
					putPreferenceString("id", user.getId());
					Apps.user = user;
				}
				// Reports success to the activity that started this one, then closes the login
				// screen.
				setResult(Activity.RESULT_OK);
				finish();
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
	
	// 登录请求
	private class ToLogin extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result = TaskResult.OK;
			// Offline devices get NET_ERROR without any request being sent.
			if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
				Map<String, String> reqParams = new HashMap<String, String>();
				reqParams.put("username", etUserName.getText().toString().trim());
				reqParams.put("password", etPassword.getText().toString().trim());
				reqParams.put("mobileLogin", "true");
				resultJson = HttpUtil.postRequest("http://203.0.113.10//a/login", reqParams, false, false);
				Log.e("cc", resultJson);
				// A reply of "-99" is mapped to IO_ERROR.
				if(resultJson.equals("-99")){
					result =  TaskResult.IO_ERROR;
				}else{
					try {
						JSONObject jsonObj = new JSONObject(resultJson);
						// A JSON object without "id" counts as rejected credentials (AUTH_ERROR);
						// malformed JSON, or a missing "name" or "loginName", gives IO_ERROR.
						if(jsonObj.has("id")){
							user = new UserBean();
							user.setId(jsonObj.getString("id"));
							// The reply's "name" goes into the phone number and "loginName" into
							// the user name; loginListener stores these values.
							user.setPhoneNum(jsonObj.getString("name"));
							user.setUserName(jsonObj.getString("loginName"));
						}else{
							return TaskResult.AUTH_ERROR;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return TaskResult.IO_ERROR;
					}
					// Reached only after user has been built from the reply.
					result = TaskResult.OK;
				}
				
			} else {
				result = TaskResult.NET_ERROR;
			}
			return result;
		}
	}
	
}
