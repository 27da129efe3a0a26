/*
 * Shows one topic with its paged replies and lets the user reply inline or open a separate add
 * screen. The intent's "value" string is split on "%_%" to get the topic id (field 0) and the
 * title (field 2). Fields 1, 5 and 6 build an opening row that always stays first in datas.
 * GetDetailTask fetches the page named by searchStart into ret, and postFeedBackListener parses it
 * and adds one row per reply, while AutoListView's onLoad moves on to the next page. After an
 * inline reply, or on return from the add screen, the list drops back to the opening row and page
 * 1 is fetched again.
 */
package com.welsarex.danzhao.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskAdapter;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.activity.init.LoginActivity;
import com.welsarex.danzhao.attrview.AutoListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailActivity extends DZBaseActivity implements
		AutoListView.OnLoadListener {

	private AutoListView listView;
	private ForumDetailAdapter adapter;
	/**
	 * One-based page number, read by GetDetailTask on its background thread and reset to 1
	 * whenever the list is rebuilt.
	 */
	private int searchStart = 1;
	/**
	 * Rows for ForumDetailAdapter, each joined with "%_%". The opening row has four fields: the
	 * name with its marker, "-", and fields 5 and 6 of the intent value. A reply row has seven:
	 * name, "-", time, content, id, pid and feed.
	 */
	private LinkedList<String> datas;
	/**
	 * Raw text of the last page request; GetDetailTask writes it and postFeedBackListener reads it
	 * on the UI thread.
	 */
	private String ret = null;
	private String id = null;
	String value = null;
	String contentString;
	private TextView content_EditText;
	private ImageView imgAdd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forumdetail);
		imgAdd = (ImageView) findViewById(R.id.imgAdd);
		imgAdd.setVisibility(View.VISIBLE);
		imgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View arg0) {
				if (Apps.user != null) {
					Intent intent = new Intent();
					intent.setClass(ForumDetailActivity.this,
							ForumDetailAddActivity.class);
					intent.putExtra("id", id);
					// Passes the title field to the add screen; request code 1 brings control back
					// to onActivityResult when that screen closes.
					intent.putExtra("name", value.split("%_%")[2]);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent();
					intent.setClass(ForumDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
            }
		});
		value = getIntent().getExtras().get("value").toString();
		// The -1 limit keeps trailing empty fields, so "1%_%a%_%b%_%c%_%d%_%e%_%" still yields
		// seven entries and contents[6] is an empty string.
		String[] contents = value.split("%_%", -1);
		id = contents[0];
		String name = contents[2];
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText(name);
		title.setTextSize(20);
		datas = new LinkedList<String>();
		datas.add(contents[1] + " 【楼主】" + "%_%" + "-" + "%_%" + contents[5]
				+ "%_%" + contents[6]);
		content_EditText = (TextView) findViewById(R.id.content_EditText);
		listView = (AutoListView) findViewById(R.id.listView);
		adapter = new ForumDetailAdapter(this, datas, listView);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// Both row shapes put the author's name first, so tapping any row, the opening one
				// included, fills the reply box with "@name,".
				String[] fields = datas.get(postion).split("%_%");
				content_EditText.setText("@" + fields[0] + ",");
			}
		});
		setListData();

	}

	/**
	 * Each call starts a new GetDetailTask, which fetches whatever page searchStart holds when its
	 * background thread runs.
	 */
	private void setListData() {
		GetDetailTask task = new GetDetailTask();
		task.setListener(postFeedBackListener);
		TaskParams params = new TaskParams();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	private TaskListener postFeedBackListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			ForumDetailActivity.this.showProgressDialog("查询中，请稍后...");
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				// The code treats "-99" as a failed load; the rows and the load flag are left
				// unchanged.
				if (ret.equals("-99")) {
					ForumDetailActivity.this.showToast("加载异常，请稍后再试");
					// the failed page is asked for again on the next load
					searchStart--;
					listView.onLoadComplete();
					ForumDetailActivity.this.dismissProgressDialog();
					return;
				}
				JSONArray jsonArr = null;
				try {
					jsonArr = new JSONArray(ret);
					// An empty page marks the end: loading is switched off and no rows are added.
					if (jsonArr.length() == 0) {
						listView.setLoadEnable(false);
						listView.onLoadComplete();
						ForumDetailActivity.this.dismissProgressDialog();
						return;
					}
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						// Replies without a feed key get a single space, so the joined row keeps
						// its seventh field even though split drops trailing empty strings.
						String feed=" ";
						if(jsonObj.has("feed")){
							feed=jsonObj.getString("feed");
						}
						datas.add(jsonObj.getJSONObject("user").getString(
								"name")
								+ "%_%"
								+ "-"
								+ "%_%"
								+ jsonObj.getString("time")
								+ "%_%"
								+ jsonObj.getString("content")
								+ "%_%"
								+ jsonObj.getString("id")
								+ "%_%"
								+ jsonObj.getString("pid")
								+ "%_%"
								+ feed
								);
					}
				} catch (JSONException e) {
					// A parse error stops the loop, but rows already added stay and the paging
					// check below still runs.
					e.printStackTrace();
				}

				// full pages of 10 plus the first post: more may follow
				if (datas.size() % 10 == 1 && datas.size() != 1) {
					listView.onLoadComplete();
					listView.setResultSize(datas.size());
					adapter.notifyDataSetChanged();
				} else {
					// For example, the opening row plus 7 replies gives 8 rows, and since 8 % 10
					// is 8, loading stops. With 10 replies the 11 rows keep loading on, and a
					// later empty page ends it through the branch above.
					listView.setLoadEnable(false);
					listView.onLoadComplete();
					listView.setResultSize(datas.size());
					adapter.notifyDataSetChanged();
				}
			} else {
				showToast("网络异常，请稍后再试！");
			}
			ForumDetailActivity.this.dismissProgressDialog();
		}

		@Override
		public String getName() {
			return "getWarnData";
		}

		@Override
		public void onCancelled(GenericTask arg0) {
		}
	};

	private class GetDetailTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult retResult = TaskResult.OK;
			// The page number and topic id are joined into the query string. The task reports OK
			// whatever comes back, leaving the "-99" and parse checks to the listener.
			ret = HttpUtil.getRequest("http://203.0.113.10//mobile/formModule/content?"
					+ "pageno=" + searchStart + "&" + "pid=" + id);
			Log.i("ret_detail", ret);
			return retResult;
		}
	}

	@Override
	public void onLoad() {
		// AutoListView calls this at the end of the list; the counter moves first so that
		// GetDetailTask asks for the next page.
		searchStart++;
		setListData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request and result code, so any return from the add screen rebuilds the
		// list from page 1 with loading enabled again.
		searchStart = 1;
		listView.setLoadEnable(true);
		datas.clear();
		String[] contents = value.split("%_%", -1);
		datas.add(contents[1] + " 【楼主】" + "%_%" + "-" + "%_%" + contents[5]
				+ "%_%" + contents[6]);
		setListData();
		adapter.notifyDataSetChanged();
	}

	public void clear(View v) {
		content_EditText.setText("");
	}

	public void tijiao(View v) {
		// Without a logged-in user this opens LoginActivity instead, so PostForum can read
		// Apps.user directly; the reply goes out with the topic id as pid.
		if (Apps.user != null) {
			contentString = content_EditText.getText().toString();
			if (contentString == null || contentString.trim().length() == 0) {
				showToast("跟帖内容不可为空");
			} else {
				PostForum postForum = new PostForum();
				postForum.setListener(postForumListener);
				TaskParams params = new TaskParams();
				postForum.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(ForumDetailActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private class PostForum extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result = TaskResult.OK;
			if (!AppUtils.isNetworkAvailable(ForumDetailActivity.this)) {
				return TaskResult.NET_ERROR;
			}
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("content", contentString);
			reqParams.put("pid", id);
			reqParams.put("userid", String.valueOf(Apps.user.getId()));
			String resultJson = HttpUtil.postRequest("http://203.0.113.10//mobile/formModule/saveDetail",
					reqParams, false, false);
			Log.e("cc", resultJson);
			// Same mapping as the other forum forms: "-99" gives IO_ERROR, a msg other than the
			// expected reply text gives AUTH_ERROR, and JSON errors give FAILED.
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
				showToast("回帖成功");
				// On success the box is cleared, the keyboard hidden, and the list rebuilt from
				// page 1 so the new reply shows in server order.
				content_EditText.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						content_EditText.getWindowToken(), 0);
				searchStart = 1;
				listView.setLoadEnable(true);
				datas.clear();
				String[] contents = value.split("%_%", -1);
				datas.add(contents[1] + " 【楼主】" + "%_%" + "-" + "%_%" + contents[5]
						+ "%_%" + contents[6]);
				setListData();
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

}
