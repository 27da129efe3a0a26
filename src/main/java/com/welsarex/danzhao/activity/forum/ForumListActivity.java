/*
 * Lists the topics of one forum section, whose id and title arrive as intent extras. Pages are
 * fetched on a background task into the shared ret field and parsed on the UI thread into
 * "%_%"-joined strings in datas, shown by ForumListAdapter. Scrolling calls onLoad, which raises
 * searchStart and fetches again, with a progress dialog around every request. The add button opens
 * ForumAddActivity for a logged-in user, or LoginActivity otherwise. A RESULT_OK return from
 * adding reloads the list from page 1.
 */
package com.welsarex.danzhao.activity.forum;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskAdapter;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.activity.init.LoginActivity;
import com.welsarex.danzhao.attrview.AutoListView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumListActivity extends DZBaseActivity implements AutoListView.OnLoadListener{
	private AutoListView listView;
	private ForumListAdapter adapter;
	private LinkedList<String> datas;
	private int searchStart=1;
	private String id=null;
	private String ret=null;
	private ImageView imgAdd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forumtopiclist);		
		imgAdd=(ImageView)findViewById(R.id.imgAdd);
		imgAdd.setVisibility(View.VISIBLE);
		
		Bundle extras=getIntent().getExtras();
		
		// Both extras must be present, because toString is called on them directly.
		// ForumInfoViewTemp supplies them.
		id=extras.get("id").toString();
		String text=extras.get("text").toString();
		
		TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(text);			
		datas=new LinkedList<String>();
		
		listView=(AutoListView)findViewById(R.id.listView);

		adapter=new ForumListAdapter(this, datas);
		
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);		
		setListData();
	}

	/**
	 * 对AutoList的内容进行赋值
	 * 
	 */
	private void setListData() {
		GetDataTask task = new GetDataTask();
		task.setListener(postForumListListener);
		TaskParams params = new TaskParams();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/**
	 * 获取AutoList数据任务
	 */
	private class GetDataTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult retResult = TaskResult.OK;
			// No network check is made here, so the result is always OK, and errors are judged
			// only from the response text.
			ret = HttpUtil
					.getRequest("http://203.0.113.10//mobile/formModule/list?pageno="+searchStart+"&pid="+id);
			Log.i("ret", ret);
			return retResult;

		}
	}
	
	private TaskListener postForumListListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			// Shown for every page request. Each path through onPostExecute dismisses it.
			showProgressDialog("查询中，请稍后...");
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {	
			
			if(result == TaskResult.OK){
				// A "-99" response is shown as a load failure, and the page number is rolled back.
				if(ret.equals("-99")){
					// the failed page is asked for again on the next load
					searchStart--;
					listView.onLoadComplete();
					dismissProgressDialog();
					showToast("话题加载异常，请稍后再试");
					return;
				}
				try {
					JSONArray jsonArr=new JSONArray(ret);
					// An empty page ends paging. It also shows the no-more-topics toast, even on
					// page 1.
					if(jsonArr.length()==0){
						listView.setLoadEnable(false);
						listView.onLoadComplete();
						dismissProgressDialog();
						showToast("没有更多话题了。");
						return;
					}
					for(int i=0;i<jsonArr.length();i++)
					{
						JSONObject jsonObj=(JSONObject) jsonArr.get(i);
						String user="";
						String view="0";
						String reply="0";
						if(jsonObj.has("user")){
							user=jsonObj.getJSONObject("user").getString("name");
						}
						if(jsonObj.has("view")){
							view=jsonObj.getString("view");
						}
						if(jsonObj.has("reply")){
							reply=jsonObj.getString("reply");
						}
						// The same seven-field, "%_%"-joined layout used by ForumInfoView: id,
						// user, topic, views, replies, datetime, content.
						datas.add(jsonObj.getString("id")+"%_%"+user+"%_%"+jsonObj.getString("topic")+"%_%"+view+"%_%"+reply+"%_%"+jsonObj.getString("datetime")+"%_%"+jsonObj.getString("content"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This uses the same ten-per-page rule: a total that is not a multiple of ten
				// turns loading off. For example, 23 rows turns it off, while 30 leaves it on
				// until an empty page arrives.
				if(datas.size()%10!=0)
				{
					if(searchStart!=1){
						showToast("没有更多话题了。");
					}
					listView.setLoadEnable(false);
					listView.onLoadComplete();
					listView.setResultSize(datas.size());
					adapter.notifyDataSetChanged();
				}
				else
				{
					listView.onLoadComplete();
					listView.setResultSize(datas.size());
					adapter.notifyDataSetChanged();
				}
			}
			// On a non-OK result, only this dismissal runs, and nothing else changes.
			dismissProgressDialog();
		}

		@Override
		public String getName() {
			return "getWarnData";
		}

		@Override
		public void onCancelled(GenericTask task) {

		}
	};

	@Override
	public void onLoad() {
		searchStart++;
		setListData();
	}
	

	/**
	 * Click handler for the add button. It is gated on Apps.user. Request code 1 sends the add
	 * screen's result to onActivityResult. The login screen is started without a result, so
	 * nothing reloads after logging in.
	 */
	public void add(View v){
		if(Apps.user!=null ){
			Intent intent = new Intent();
			intent.setClass(this,ForumAddActivity.class);
			intent.putExtra("id", id);
			startActivityForResult(intent, 1);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			this.startActivity(intent);
		}
	}
	
	@Override
	public void finish(View v){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.e("c", "f~~~~"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful add, the list restarts from page 1 with loading on again. The notify
		// after clear shows an empty list until the reload completes.
		if(resultCode==RESULT_OK)
		{
			// The reset must come before setListData, because the request URL reads searchStart on
			// the worker thread.
			searchStart=1;
			listView.setLoadEnable(true);
			datas.clear();
			setListData();
			adapter.notifyDataSetChanged();
		}
	}
}
