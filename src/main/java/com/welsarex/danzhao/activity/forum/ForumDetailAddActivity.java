/*
 * Lets the user write a follow-up to a thread and send it. onCreate reads the thread id and title
 * from the intent. A non-blank submit stores the text in contentString and runs a PostForum task,
 * which posts the text, the thread id as pid and the current user's id. postForumListener turns
 * the task result into a toast, and on success returns RESULT_OK and closes the screen.
 */
package com.welsarex.danzhao.activity.forum;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a follow-up to the thread whose id arrives as the "id" extra; its title comes as "name".
 */
public class ForumDetailAddActivity extends DZBaseActivity implements OnClickListener {
	
	private EditText content_EditText;
	private Button submit;
	private String contentString;
	private TextView tit;
	private String id=null;
	private String name=null;
	/**
	 * Written by the background task and read only inside it.
	 */
	private String resultJson = null;

	/**
	 * Wraps the request in a progress dialog and gives each TaskResult its own toast; FAILED (a
	 * body that is not JSON) and AUTH_ERROR (a msg other than the success text) show the same
	 * message.
	 */
	TaskListener postForumListener = new TaskListener() {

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
				showToast("回帖成功");

				Intent intent = new Intent();
				// The caller uses RESULT_OK to reload its list.
				setResult(RESULT_OK,intent);
				finish();
			} else if (result == TaskResult.NET_ERROR) {
				showToast("网络连接异常，请检测网络连接");
			} else if (result == TaskResult.IO_ERROR) {
				showToast("获取网络数据异常");
			}else if(result == TaskResult.FAILED){
				showToast("帐号或者密码错误");
			} else if (result == TaskResult.AUTH_ERROR) {
				showToast("帐号或者密码错误");
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
		}

		@Override
		public String getName() {
			return null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_detail_add);
		init();
		// Both getExtras() and the "id" value must be non-null, or this throws
		// NullPointerException; toString accepts a numeric extra as well as a string.
		id=getIntent().getExtras().get("id").toString();
		name=getIntent().getStringExtra("name");
		// A missing "name" extra is null here, and string concatenation then shows "主题：null".
		tit.setText("主题："+name);

	}

	private void init() {
		((TextView) findViewById(R.id.tvTitle)).setText("跟    帖");
		content_EditText = (EditText) findViewById(R.id.content_edittext);
		submit = (Button) findViewById(R.id.submit);
		tit = (TextView) findViewById(R.id.tit);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 
		case R.id.submit:
			// getText().toString() never returns null; text made only of whitespace is refused
			// below, but accepted text is sent untrimmed.
			contentString = content_EditText.getText().toString();
			if (contentString == null || contentString.trim().length() == 0) {
				showToast("发帖内容不可为空");
			} else {
				PostForum postForum = new PostForum();
				postForum.setListener(postForumListener);
				TaskParams params = new TaskParams();
				// Every accepted submit runs this one task on the shared AsyncTask pool.
				postForum.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
			break;
		default:
			break;
		}
	}
	
	private class PostForum extends GenericTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result = null;
			if (!AppUtils.isNetworkAvailable(ForumDetailAddActivity.this)) {
				result = TaskResult.NET_ERROR;
			} else {
				Map<String, String> reqParams = new HashMap<String, String>();
				reqParams.put("content", contentString);
				reqParams.put("pid", id);
				// Apps.user is read without a null check, so a user must be set before any submit.
				reqParams.put("userid", String.valueOf(Apps.user.getId()));
				resultJson = HttpUtil.postRequest(
						"http://203.0.113.1//mobile/formModule/saveDetail", reqParams, false, false);
				Log.e("cc", resultJson);
				// The body is compared with "-99" before parsing, and that value is reported as
				// IO_ERROR.
				if (resultJson.equals("-99")) {
					result = TaskResult.IO_ERROR;
				} else {
					try {
						JSONObject object = new JSONObject(resultJson);
						String msg = object.getString("msg");
						// Success needs an exact match with the server's msg text; any other msg
						// gives AUTH_ERROR, and a body without msg or not in JSON throws
						// JSONException and gives FAILED.
						if(msg.equals("跟帖成功")){
							result = TaskResult.OK;
							
						}else{
							result = TaskResult.AUTH_ERROR; 
						}
					

					} catch (JSONException e) {
						e.printStackTrace();
						result = TaskResult.FAILED;
					}
				}
			}
			return result;
		
		}
		
	}



}
