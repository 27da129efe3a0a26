/*
 * Shows a paged list of a forum section's topics inside a layout that can be created from code,
 * for the section id given at construction. Construction inflates an AutoListView and fetches page
 * 1 at once. Each scroll-triggered onLoad raises searchStart and fetches the next page. The
 * background task stores the raw response in the shared field ret, and the listener on the UI
 * thread parses it into "%_%"-joined strings in datas, which ForumListAdapter renders. Paging
 * stops when a page comes back empty or when the total row count is not a multiple of ten.
 */
package com.welsarex.danzhao.activity.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.attrview.AutoListView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class ForumInfoView extends RelativeLayout implements AutoListView.OnLoadListener{
	private Context mContext;
	private ForumListAdapter adapter;
	/**
	 * One string per topic, appended in page order. This is the same list the adapter reads from.
	 */
	private LinkedList<String> datas;
	private AutoListView listView;
	private String id=null;
	/**
	 * Written by the background task and read in onPostExecute. Only one request should be in
	 * flight at a time, or a response can be overwritten before it is parsed.
	 */
	private String ret=null;
	/**
	 * Page number, starting at 1. It is sent as pageno. onLoad increments it before the request,
	 * and failures decrement it.
	 */
	private int searchStart=1;
	
	public int getSearchStart() {
		return searchStart;
	}

	public void setSearchStart(int searchStart) {
		this.searchStart = searchStart;
	}

	public ForumInfoView(Context context, String ID) {
		super(context);
		this.mContext = context;
		this.id=ID;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.forumlist, null);
		listView=(AutoListView) view.findViewById(R.id.listView);	
		datas=new LinkedList<String>();
		
		adapter=new ForumListAdapter(mContext, datas);	
		
		listView.setAdapter(adapter);	
		listView.setOnLoadListener(this);
	
		
		LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		this.addView(view);
		
		
		// The first page is requested as soon as the view is built, before it is attached to any
		// window.
		setListData();
	}
	
	/**
	 * 对AutoList的内容进行赋值
	 * 
	 */
	public void setListData() {
		GetForumData getForumData = new GetForumData();
		getForumData.setListener(getForumDataListener);
		TaskParams params = new TaskParams();
		// Each call runs this single task on the shared AsyncTask pool.
		getForumData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				params);
	}
	
	class GetForumData extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			if (!AppUtils.isNetworkAvailable(mContext)) {
				result = TaskResult.NET_ERROR;
			} else {
				// The URL is built from the current searchStart and id at the moment the
				// background thread runs.
				ret = HttpUtil
						.getRequest("http://203.0.113.10//mobile/formModule/list?pageno="+searchStart+"&pid="+id);
				Log.i("ret", ret);
				result = TaskResult.OK;
			}
			return result;
		}
	}

	/**
	 * 获取论坛列表的监听器
	 */
	TaskListener getForumDataListener = new TaskListener() {

		@Override
		public void onProgressUpdate(GenericTask arg0, Object arg1) {
		}

		@Override
		public void onPreExecute(GenericTask arg0) {
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Page 1 clears before parsing, so a reload replaces the rows instead of appending to
			// them, and turns loading back on.
			if(searchStart==1)
			{
				datas.clear();
				listView.setLoadEnable(true);
			}
			if (result == TaskResult.OK) {
				if(!ret.equals("-99")){
					try {
						JSONArray jsonArr=new JSONArray(ret);
						// An empty page means there is nothing further to fetch, so auto-loading
						// is switched off and the footer is reset. On page 1 the list stays
						// cleared.
						if(jsonArr.length()==0){
							listView.setLoadEnable(false);
							listView.onLoadComplete();
							return;
						}
						for(int i=0;i<jsonArr.length();i++)
						{
							JSONObject jsonObj=(JSONObject) jsonArr.get(i);
							String user="";
							String view="0";
							String reply="0";
							// "user", "view" and "reply" are optional and default to "", "0" and
							// "0". The fields id, topic, datetime and content are required, and a
							// missing one throws a JSONException. Rows added before the throw are
							// kept.
							if(jsonObj.has("user")){
								user=jsonObj.getJSONObject("user").getString("name");
							}
							if(jsonObj.has("view")){
								view=jsonObj.getString("view");
							}
							if(jsonObj.has("reply")){
								reply=jsonObj.getString("reply");
							}
							// The seven fields are joined in a fixed order with "%_%": id, user,
							// topic, views, replies, datetime, content. The reader of datas must
							// split them in this same order.
							datas.add(jsonObj.getString("id")+"%_%"+user+"%_%"+jsonObj.getString("topic")+"%_%"+view+"%_%"+reply+"%_%"+jsonObj.getString("datetime")+"%_%"+jsonObj.getString("content"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				// Pages hold up to ten rows, so a total that is not a multiple of ten means the
				// last page was short. For example, 10 + 7 = 17 gives 17 % 10 = 7, and loading is
				// turned off. A total of 20 keeps loading on, and an empty next page then ends it
				// at the earlier check.
				if(datas.size()%10!=0)
					{
						// The end-of-list toast is skipped on the first page.
						if(searchStart!=1)
						{
							Toast.makeText(mContext, "加载完毕！", Toast.LENGTH_SHORT).show();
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
				else{
					// A response of "-99" is treated as a failure. Rolling the page back lets the
					// next onLoad ask for the same page again.
					searchStart--;
					listView.onLoadComplete();
					Toast.makeText(mContext, "贴吧加载异常！", Toast.LENGTH_SHORT).show();
				}
			} else {
				// no network: the failed page is asked for again on the next load
				searchStart--;
				listView.onLoadComplete();
				AppUtils.showToast(mContext, "网络连接异常，请检测网络连接");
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
	public void onLoad() {
		searchStart++;
		setListData();
		
	}
}
