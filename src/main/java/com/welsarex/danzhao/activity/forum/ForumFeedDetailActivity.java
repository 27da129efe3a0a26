/*
 * Shows one reply and pages through the comments under it. The reply's raw "%_%" string arrives as
 * the "value" extra. Its fields 0, 2 and 3 make a head row, and its fields 5 and 4 become the
 * thread id and reply id sent with each page request. GetDetailTask fetches page searchStart into
 * ret on a pool thread, and postFeedBackListener parses the JSON array into new rows and tells the
 * AutoListView whether to keep loading. onLoad moves to the next page, and onActivityResult starts
 * again from page 1 with only the head row.
 */
package com.welsarex.danzhao.activity.forum;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskAdapter;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.attrview.AutoListView;
import com.welsarex.danzhao.attrview.AutoListView.OnLoadListener;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复帖子界面，分页显示一条回复下的评论
 */

public class ForumFeedDetailActivity extends DZBaseActivity implements OnLoadListener {
	/********* 定义控件变量 *********/
	private AutoListView listView;
	private ForumFeedAdapter adapter;
	String contentString;
	private LinkedList<String> datas;
	/**
	 * Page numbers start at 1; the number goes up before each further request and back down when a
	 * request returns "-99".
	 */
	private int searchStart = 1;
	/**
	 * Set only by GetDetailTask on its worker thread and read by the listener once the task ends.
	 */
	private String ret = null;
	private String id=null;
	private String cid=null;
	String value=null;

	/********* 程序入口 *********/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forumdetail);
		// This screen sends nothing: the layout's input bar (清空, 提交) is ForumDetailActivity's.
		((View) findViewById(R.id.content_EditText).getParent()).setVisibility(View.GONE);
		// The extra must be present and split into at least six parts, or reading contents[5]
		// throws.
		value=getIntent().getExtras().get("value").toString();
		String[] contents = value.split("%_%");
		id=contents[5];
		cid=contents[4];
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText("回复帖子");
		title.setTextSize(20f);
		datas = new LinkedList<String>();
		// A four-field row; "-" fills field 1, which the adapter does not show, and the marker is
		// appended to the name.
		datas.add(contents[0] + " 【层主】"
				+ "%_%" + "-"
				+ "%_%" + contents[2]
				+ "%_%" + contents[3]);
	    listView = (AutoListView) findViewById(R.id.listView);
		adapter = new ForumFeedAdapter(this, datas, listView);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
		setListData();
		
	}
	
	private void setListData() {
		GetDetailTask task = new GetDetailTask();
		task.setListener(postFeedBackListener);
		TaskParams params = new TaskParams();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		 
	}

	private TaskListener postFeedBackListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			showProgressDialog("查询中，请稍后...");

		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
          

		}

		@Override
		public String getName() {
			return "getWarnData";
		}

		@Override
		public void onCancelled(GenericTask task) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {

				// "-99" marks a failed request, so the list stays as it is and the page is asked
				// for again on the next load.
				if (ret.equals("-99")) {
					showToast("加载异常，请稍后再试");
					searchStart--;
					listView.onLoadComplete();
					dismissProgressDialog();
					return;
				}

				try {
					JSONArray jsonArr = new JSONArray(ret);
					// An empty page means no more comments, so further loads stop and the rows
					// already shown stay.
					if (jsonArr.length() == 0) {
						listView.setLoadEnable(false);
						listView.onLoadComplete();
						dismissProgressDialog();
						return;
					}

					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);

						if (jsonObj.has("feed")) {
							jsonObj.getString("feed");
						}

						// Rows use the adapter's field order: name, "-", time, content, id; a
						// missing key throws JSONException, which ends the loop, but rows added
						// before it stay.
						datas.add(jsonObj.getJSONObject("user").getString("name") + "%_%" + "-"
								+ "%_%" + jsonObj.getString("time")
								+ "%_%" + jsonObj.getString("content")
								+ "%_%" + jsonObj.getString("id"));

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Loading stays on only when the row count minus the head row is a multiple of 10:
				// 1 + 10 = 11 gives 1 and keeps it on, while 1 + 7 = 8 gives 8 and turns it off; a
				// count of 1 means nothing was added and also turns it off.
				if (datas.size() % 10 == 1 && datas.size() != 1) {
					listView.onLoadComplete();
					listView.setResultSize(datas.size());
					adapter.notifyDataSetChanged();
				} else {
					listView.setLoadEnable(false);
					listView.onLoadComplete();
					listView.setResultSize(datas.size());
					adapter.notifyDataSetChanged();
				}
			} else {
				showToast("网络异常，请稍后再试！");
			}
			dismissProgressDialog();
		}
	};

	/******* 获取评论列表的AsyncTask子线程 *********/
	private class GetDetailTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult retResult = TaskResult.OK;
			// The task returns OK for every response, so the listener decides from ret whether the
			// page is usable.
			ret=HttpUtil.getRequest("http://203.0.113.1//mobile/formModule/feedList?pageno=" + searchStart +"&tieId="+id+"&huifuId="+cid);
			Log.i("ret_detail", ret);
			return retResult;
		}
	}


	@Override
	public void onLoad() {
		// The page number goes up before the request, so GetDetailTask reads the new value.
		searchStart++;
		setListData();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for every request and result code, and starts paging again from the first page
		// with loading turned back on.
		searchStart=1;
		listView.setLoadEnable(true);
		datas.clear();
		String[] contents = value.split("%_%");
	    // The same head row as in onCreate.
	    datas.add(contents[0] + " 【层主】"
				+ "%_%" + "-"
				+ "%_%" + contents[2]
				+ "%_%" + contents[3]);
		
		setListData();
		// Notified at once, so the list shows only the head row until the new first page arrives.
		adapter.notifyDataSetChanged();
		
	}

}
