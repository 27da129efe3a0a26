/*
 * Lets a user post a new topic under a parent id taken from the launching intent. A tap on submit
 * copies both text boxes into fields and starts PostForum on the thread pool. The background task
 * reads those fields, posts them with the parent id and the current user's id, and turns the
 * server reply into a TaskResult. postForumListener shows and hides the progress dialog. On OK it
 * also raises the shared refresh flag, returns RESULT_OK and closes the screen.
 */
package com.welsarex.danzhao.activity.forum;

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
import com.welsarex.danzhao.Const;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumAddActivity extends DZBaseActivity implements View.OnClickListener{

	private EditText title_EditText;
	private EditText content_EditText;
	private Button submit;
	private String resultJson;
	/**
	 * Copies of the inputs, taken on the UI thread at submit time; PostForum reads these strings
	 * instead of the views, which Android allows to be touched only from the UI thread.
	 */
	private String titlString;
	private String contentString;
	/**
	 * Parent id from the intent extra "id", sent as "pid"; only PostForum reads it, well after
	 * onCreate has set it.
	 */
	private String id = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_add);
		init();
		id = getIntent().getExtras().get("id").toString();
	}

	private void init() {
		((TextView)findViewById(R.id.tvTitle)).setText("发    帖");
		title_EditText = (EditText)findViewById(R.id.title_edittext);
		content_EditText = (EditText)findViewById(R.id.content_edittext);
		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(this);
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
				showToast("发帖成功");
				// Raised before finishing so that code reading Const.REFRESE_FORUM can tell a new
				// topic was saved.
				Const.REFRESE_FORUM=true;
				setResult(RESULT_OK);
				ForumAddActivity.this.finish();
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit:
			titlString = title_EditText.getText().toString();
			contentString = content_EditText.getText().toString();
			// Whitespace-only input counts as empty, so a title of "   " is rejected before any
			// network work starts.
			if(titlString==null||titlString.trim().length()==0||contentString==null||contentString.trim().length()==0){
				showToast("发帖内容不可为空");
			}
			else{
				PostForum postForum = new PostForum();
				postForum.setListener(postForumListener);
				TaskParams params = new TaskParams();
				postForum.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
			break;
		}
		
	}
	
	private class PostForum extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Starts as OK and can only be downgraded: "-99" from HttpUtil gives IO_ERROR, a JSON
			// reply whose msg differs from the expected success text gives AUTH_ERROR, and
			// unparsable JSON or a missing msg key gives FAILED.
			TaskResult result = TaskResult.OK;
			// Checked first, so no request is built while offline; the listener shows the
			// connection toast for NET_ERROR.
			if (!AppUtils.isNetworkAvailable(ForumAddActivity.this)) {
				return TaskResult.NET_ERROR;
			}
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("topic", titlString);
			reqParams.put("content", contentString);
			reqParams.put("pid", id);
			reqParams.put("userid", String.valueOf(Apps.user.getId()));
			resultJson = HttpUtil.postRequest("http://203.0.113.10//mobile/formModule/saveList", reqParams, false, false);
			Log.e("cc", resultJson);
			if (resultJson.equals("-99")) {
				result = TaskResult.IO_ERROR;
			} else {
				JSONObject jsonObject = null;

				try {
					jsonObject = new JSONObject(resultJson);
					if (jsonObject.getString("msg").equals("发帖成功")) {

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
