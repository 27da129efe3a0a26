/*
 * Lets a user change a password in one of two modes, chosen by the "operationType" intent extra:
 * the logged-in user types the old password, or anyone types an account name. onCreate binds the
 * views, then initData shows the input rows for that mode. The confirm button checks the fields in
 * a fixed order and, when all pass, starts the Reset task on the thread pool. Reset reads userName
 * and the EditText contents, posts them and maps the reply to a TaskResult. resetListener shows a
 * progress dialog meanwhile and, on success, clears the stored login data before opening
 * LoginActivity.
 */
package com.welsarex.danzhao.activity.init;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.nl.base.widgte.WaitView;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.Const;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码重置activity
 * 
 */
public class ResetPasswordActivity extends DZBaseActivity implements View.OnClickListener{
	private TextView tvTitle;
	private ImageView imgBack;
	private Button btnResetConfirm;
	private RelativeLayout rlInputUserName,rlOldPassword,rlInputNewPassword,rlInputNewPasswordAgain;
	private EditText etInputUserName;
	private EditText etInputOldPassword;
	private EditText etInputNewPassword;
	private EditText etInputAffirmNewPassword;
	/**
	 * Account sent by Reset; onClick writes it before each request, from the typed field in find
	 * mode or from Apps.user in reset mode.
	 */
	private String userName;

	/** 操作类型 */
	private int operationType;// "40,重置密码" "50,因忘记密码专用"

	private WaitView waitView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_reset_password);
		initViews();
		// Must follow initViews, because it changes the visibility of views looked up there.
		initData();
	}
	
	private void initViews() {
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		imgBack = (ImageView) this.findViewById(R.id.imgBack);
		imgBack.setOnClickListener(this);
		btnResetConfirm=(Button) this.findViewById(R.id.btnResetConfirm);
		btnResetConfirm.setOnClickListener(this);
		etInputNewPassword = (EditText) this.findViewById(R.id.etInputNewPassword);
		etInputAffirmNewPassword = (EditText) this.findViewById(R.id.etInputAffirmNewPassword);
		etInputOldPassword = (EditText) this.findViewById(R.id.etInputOldPassword);
		etInputUserName = (EditText) this.findViewById(R.id.etInputUserName);
		rlInputUserName = (RelativeLayout) this.findViewById(R.id.rlInputUserName);
		rlOldPassword = (RelativeLayout) this.findViewById(R.id.rlOldPassword);
		rlInputNewPassword = (RelativeLayout) this.findViewById(R.id.rlInputNewPassword);
		rlInputNewPasswordAgain = (RelativeLayout) this.findViewById(R.id.rlInputNewPasswordAgain);
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing extra gives 0; if 0 matches neither constant, the default branch runs and the
		// title and rows stay as the layout sets them.
		operationType = intent.getIntExtra("operationType", 0);
		switch (operationType) {
		case Const.RESET_PASSWORD:
			tvTitle.setText("重置密码");
			// This method only ever makes rows visible, so any row not named in the chosen case
			// keeps the visibility the layout gives it.
			rlOldPassword.setVisibility(View.VISIBLE);
			rlInputNewPassword.setVisibility(View.VISIBLE);
			rlInputNewPasswordAgain.setVisibility(View.VISIBLE);
			break;
		case Const.GET_PASSWORD:
			tvTitle.setText("找回密码");
			rlInputUserName.setVisibility(View.VISIBLE);
			rlInputNewPassword.setVisibility(View.VISIBLE);
			rlInputNewPasswordAgain.setVisibility(View.VISIBLE);
			break;
		default:			
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.btnResetConfirm:
			// Checks run in order (account or old password, new password present, length,
			// confirmation present, match), and the first failure shows a toast and returns, so no
			// request is sent.
			if (operationType == Const.GET_PASSWORD) {// 因忘记密码进行修改密码操作
				String inputUserName = etInputUserName.getText().toString().trim();
				if (TextUtils.isEmpty(inputUserName)) {
					showToast("请输入账户！");
					return;
				}
				userName = inputUserName;
			} else if (operationType == Const.RESET_PASSWORD) {
				// In reset mode the account comes from the logged-in user, not from the username
				// field.
				userName=Apps.user.getUserName();
				String oldPassword = etInputOldPassword.getText().toString().trim();
				if (TextUtils.isEmpty(oldPassword)) {
					showToast("请输入旧密码");
					return;
				}				
			}
			String password = etInputNewPassword.getText().toString().trim();
			String affirmPassword = etInputAffirmNewPassword.getText().toString().trim();
	
			if (TextUtils.isEmpty(password)) {
				showToast("请输入新密码");
				return;
			}
			// Length is measured after trimming, so "  abc12  " becomes "abc12", which has 5
			// characters and is rejected.
			if (password.length() < 6) {
				showToast("亲，为了保证安全，密码最少6位哦");
				return;
			}
			if (TextUtils.isEmpty(affirmPassword)) {
				showToast("请再次输入新密码");
				return;
			}
			// Both sides are trimmed, so a copy that differs only by surrounding spaces still
			// matches.
			if (!password.equals(affirmPassword)) {
				showToast("两次输入密码不一致");
				return;
			}
			// Only reached once every check passes; if operationType matches neither mode, only
			// the new-password checks apply.
			resetPassword();			
			break;
		default:
			break;
		}
	}

	
	// 修改密码
	private void resetPassword() {
		// A new task is built per click because an AsyncTask instance can execute only once;
		// TaskParams stays empty since the task reads the activity's fields directly.
		Reset reset = new Reset();
		reset.setListener(resetListener);
		TaskParams params = new TaskParams();
		// THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other tasks
		// on the serial default executor.
		reset.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				params);
	}

	/**
	 * 后台获取网络数据任务
	 * 
	 */
	private class Reset extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Without a network connection no request is made.
			if (!AppUtils.isNetworkAvailable(ResetPasswordActivity.this)) {
				return TaskResult.NET_ERROR;
			} else {

				// 构造请求 获取数据
				String webUrl = "http://203.0.113.10//mobile/user/modifyPwd";
				Map<String, String> reqParams = new HashMap<String, String>();
				// Both "loginName" and "name" carry the same userName, and "password" takes the
				// old-password field in both modes.
				reqParams.put("loginName", userName);
				reqParams.put("name", userName);
				reqParams.put("password", etInputOldPassword.getText().toString().trim());
				reqParams.put("newPassword", etInputNewPassword.getText().toString()
						.trim());
				String jsonString = HttpUtil.postRequest(webUrl, reqParams, false,
						false);
				Log.e("c", jsonString);
				// An exact "-99" reply maps to CANCELLED before any JSON parsing.
				if (jsonString.equals("-99")) {
					return TaskResult.CANCELLED;
				} else {
					JSONObject object;
					try {
						object = new JSONObject(jsonString);
						// Success needs a "code" value equal to "0"; any other code, a missing key
						// or a body that isn't JSON falls through to FAILED.
						String code = object.getString("code");
						if (code.equals("0")) {							
							return TaskResult.OK;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return TaskResult.FAILED;
		}		
	}
	TaskListener resetListener = new TaskListener() {

		public String getName() {
			return null;
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Shown before the background work starts; onPostExecute dismisses it first, whatever
			// the result.
			showProgressDialog("登录中，请稍后...");
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			dismissProgressDialog();
			// On success the stored "name", "phoneNum" and "id" preferences and Apps.user are
			// cleared, so the user has to log in again; LoginActivity opens and this screen
			// finishes.
			if (result == TaskResult.OK) {
				showToast("修改成功！");
				removePreference("name");
				removePreference("phoneNum");
				removePreference("id");
				Apps.user=null;
				Intent intent = new Intent();
				intent.setClass(
						ResetPasswordActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (result == TaskResult.NET_ERROR) {
				showToast("网络连接异常，请检测网络连接");
			} else if (result == TaskResult.CANCELLED) {
				showToast("获取网络数据异常");
			}else if (result == TaskResult.FAILED) {
				showToast("密码修改失败");
			}
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
		}

		@Override
		public void onCancelled(GenericTask task) {
		}

	};
	
}
