/*
 * Sends a reply to one existing post. The launching intent carries a single string whose fields
 * are joined by "%_%", and onCreate splits it once into vs. Field 0 is shown as the person being
 * answered and field 3 as the quoted post. PostForum later sends fields 5 and 4 as tieId and
 * huifuId. Submitting needs a logged-in user, otherwise LoginActivity opens, and it copies the
 * reply text into contentString before PostForum runs on the thread pool. postForumListener closes
 * the screen with RESULT_OK only when the server's msg matches the expected reply text.
 */
package com.welsarex.danzhao.activity.forum;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.activity.init.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetaiFeedActivity extends DZBaseActivity implements
		View.OnClickListener {

	private EditText content_EditText;
	private Button submit;
	private String value = null;
	private String resultJson = null;
	private TextView tin;
	private TextView tit;
	/**
	 * Split fields of the intent value; it must hold at least six entries, because indices 0, 3, 4
	 * and 5 are read and a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	private String[] vs;
	private String contentString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_detail_feed);
		init();
		value = getIntent().getExtras().get("value").toString();
		// fields are joined with "%_%"
		vs = value.split("%_%");
		tin.setText("回复他：@" + vs[0]);
		tit.setText("原帖：" + vs[3]);
	}

	private void init() {
		((TextView) findViewById(R.id.tvTitle)).setText("回  复");
		content_EditText = (EditText) findViewById(R.id.content_edittext);
		submit = (Button) findViewById(R.id.submit);
		tit = (TextView) findViewById(R.id.tit);
		tin = (TextView) findViewById(R.id.tin);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Checked before any input is read, so PostForum can use Apps.user directly; the break
			// leaves the switch without sending anything.
			if (Apps.user == null) {
				Intent intent = new Intent();
				intent.setClass(ForumDetaiFeedActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			}
			contentString = content_EditText.getText().toString();
			if (contentString == null || contentString.trim().length() == 0) {
				showToast("发帖内容不可为空");
			} else {
				PostForum postForum = new PostForum();
				postForum.setListener(postForumListener);
				TaskParams params = new TaskParams();
				postForum.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
			break;
		}

	}

	TaskListener postForumListener = new TaskListener() {

		@Override
		public void onPreExecute(GenericTask task) {
			showProgressDialog("登录中，请稍后...");
		}

		@Override
		public void onProgressUpdate(GenericTask arg0, Object arg1) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			dismissProgressDialog();
			if (result == TaskResult.OK) {
				showToast("回复成功");
				Intent intent = new Intent(); 
				// An empty Intent goes with the result, so the caller's onActivityResult gets
				// RESULT_OK with non-null data.
				setResult(RESULT_OK, intent);
				ForumDetaiFeedActivity.this.finish();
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
		public void onCancelled(GenericTask arg0) {
		}

		@Override
		public String getName() {
			return null;
		}
	};

	private class PostForum extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result = TaskResult.OK;
			if (!AppUtils.isNetworkAvailable(ForumDetaiFeedActivity.this)) {
				return TaskResult.NET_ERROR;
			}
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("content", contentString);
			// For a value such as "a%_%b%_%c%_%d%_%42%_%7", tieId is "7" and huifuId is "42".
			reqParams.put("tieId", vs[5]);
			reqParams.put("huifuId", vs[4]);
			reqParams.put("userid", String.valueOf(Apps.user.getId()));
			resultJson = HttpUtil.postRequest("http://203.0.113.10//mobile/formModule/feed",
					reqParams, false, false);
			Log.e("cc", resultJson);
			// Same mapping as the topic form: "-99" gives IO_ERROR, a msg other than the expected
			// reply text gives AUTH_ERROR and JSON errors give FAILED; only OK closes the screen.
			if (resultJson.equals("-99")) {
				result = TaskResult.IO_ERROR;
			} else {
				JSONObject jsonObject = null;

				try {
					jsonObject = new JSONObject(resultJson);
					if (jsonObject.getString("msg").equals("跟帖成功")) {

					} else {
						result = TaskResult.AUTH_ERROR;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					result = TaskResult.FAILED;
				}
			}

			return result;
		}
	}
}
