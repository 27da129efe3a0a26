/*
 * Shows the sub-forums of one module. Construction starts a background fetch that parses a JSON
 * array into maps with id, text and picioc. The maps are appended to forumList from the worker
 * thread. The listener then hides the loading view and, only if at least one entry arrived,
 * creates a ForumInfoAdapter over that same list. Tapping an entry opens ForumListActivity with
 * that entry's id and text.
 */
package com.welsarex.danzhao.activity.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.attrview.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴吧详情
 *
 */
@SuppressLint("ViewConstructor")
public class ForumInfoViewTemp extends RelativeLayout {
	private Context mContext;
	/**
	 * Filled on the background thread before any adapter exists. The adapter is created only after
	 * the task finishes, so there is no concurrent read.
	 */
	private List<Map<String, Object>> forumList=new ArrayList<Map<String,Object>>();
	private PullRefreshListView listView;
	/**
	 * Progress indicator, hidden once the fetch finishes, whatever the result.
	 */
	private View loading;
	private String id;
	private int page=1;

	public ForumInfoViewTemp(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public ForumInfoViewTemp(Context context, String ID) {
		super(context);
		this.mContext = context;
		this.id=ID;
		init();
	}

	private void init() {
		// The loading view is looked up inside the inflated layout, so that layout must contain
		// forum_info_loading as well as goodlistView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.newslist, null);
		listView = (PullRefreshListView) view.findViewById(R.id.goodlistView);
		loading = view.findViewById(R.id.forum_info_loading);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(view);
		GetForumData getForumData = new GetForumData();
		getForumData.setListener(getForumDataListener);
		TaskParams params = new TaskParams();
		getForumData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				params);
	}

	/**
	 * Runs once, after a successful fetch with data. The adapter is handed the ListView so image
	 * callbacks can look up rows by tag.
	 */
	private void initView() {
		
		ForumInfoAdapter forumAdapter=new ForumInfoAdapter(mContext, forumList,listView);
		listView.setAdapter(forumAdapter);
		listView.removeFooterView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}
		});
		// This listener replaces the one set just before it, so taps are handled here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A position equal to the list size lies past the data rows and starts nothing.
				if (position == forumList.size()) {
				} else {
					Intent intent = new Intent(mContext, ForumListActivity.class);
					// The id is stored as an Integer and is passed on as a string.
					// ForumListActivity reads both extras and requires them.
					intent.putExtra("id", forumList.get(position).get("id").toString());
					intent.putExtra("text", forumList.get(position).get("text").toString());
					mContext.startActivity(intent);
				}
			}
		});
		
	}

	class GetForumData extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			if (!AppUtils.isNetworkAvailable(mContext)) {
				result = TaskResult.NET_ERROR;
			} else {
				String resultJson = HttpUtil
						.getRequest("http://203.0.113.10//mobile/formModule/type?mod_id="+id);
				// A "-99" response becomes IO_ERROR, which the listener reports with its own
				// toast.
				if (resultJson.equals("-99")) {
					result = TaskResult.IO_ERROR;
				} else {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(resultJson);
						if (jsonArray.length()>0) {
							for (int i = 0; i <jsonArray.length(); i++) {
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("id", jsonObject.getInt("id"));
								map.put("text", jsonObject.getString("text"));
								// A missing "picioc" is stored as "". The adapter can then call
								// toString safely, and an empty URL skips both the host prefix and
								// the download.
								if(jsonObject.has("picioc")){
									map.put("picioc", jsonObject.getString("picioc"));
								}
								else{
									map.put("picioc", "");
								}
								forumList.add(map);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					result = TaskResult.OK;
				}
			}
			return result;
		}
	}

	/**
	 * 获取论坛列表的监听器
	 */
	TaskListener getForumDataListener = new TaskListener() {

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
		}

		@Override
		public void onPreExecute(GenericTask task) {
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			loading.setVisibility(View.GONE);
			
			if(result == TaskResult.OK)
			{
				// When the result is OK but no entries arrived, no adapter is set, so the list
				// stays blank without a message.
				if((forumList!=null) && (forumList.size()>0))
				{
					initView();
				}
			}
			else if(result == TaskResult.NET_ERROR)
			{
				AppUtils.showToast(mContext, "网络连接异常，请检测网络连接");
			}
			else if(result == TaskResult.IO_ERROR)
			{
				AppUtils.showToast(mContext, "获取网络数据异常");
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
}
