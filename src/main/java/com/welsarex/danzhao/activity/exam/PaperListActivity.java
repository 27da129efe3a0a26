/*
 * Loads a paged list of exam papers from the server into a list that asks for more as it is
 * scrolled. onCreate reads the "type" extra, which picks the title and is sent with each request,
 * then starts the first load. Each load runs GetDataTask on the thread pool; it posts the type, an
 * area id from the saved city and the page number, then stores the reply in ret. On the main
 * thread the listener parses that reply, appends the papers to the list data and decides whether
 * loading more stays enabled. onLoad moves to the next page and loads again.
 */
package com.welsarex.danzhao.activity.exam;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷列表页
 * 
 */
public class PaperListActivity extends DZBaseActivity implements
		AutoListView.OnLoadListener {
	private LinkedList<JSONObject> datas;
	private AutoListView listView;
	private PaperListAdapter adapter;
	/**
	 * The page sent as pageno: starts at 1 and goes up on each load-more.
	 */
	private int searchStart = 1;
	private String type = null;
	/**
	 * Raw reply text, written by the background task and read afterwards by the listener's
	 * onPostExecute.
	 */
	private String ret = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paperlist);
		type = this.getIntent().getExtras().get("type").toString();
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		// Type "2" gets the real-exam title; any other value gets the practice title.
		if (type.equals("2")) {
			tvTitle.setText("真题");
		} else {
			tvTitle.setText("模拟练习");
		}

		datas = new LinkedList<JSONObject>();
		listView = (AutoListView) findViewById(R.id.listView);
		adapter = new PaperListAdapter(this, datas, type);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
		setListData();
	}

	// 获得试卷
	private void setListData() {
		GetDataTask task = new GetDataTask();
		task.setListener(paperListListener);
		TaskParams params = new TaskParams();
		// The params object carries nothing; the task reads everything it needs from the
		// activity's fields.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	private class GetDataTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// The result is always OK, so a failed request shows up only in the reply text.
			TaskResult retResult = TaskResult.OK;
			SharedPreferences sharedPreferences = getSharedPreferences("Data",
					Context.MODE_PRIVATE);
			String cityv = sharedPreferences.getString("scity", "");
			// The saved city string is split on "%_%" and its second part is sent as the area id.
			String[] cityvs = cityv.split("%_%");
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("type", type);
			reqParams.put("area.id", cityvs[1]);
			reqParams.put("pageno", searchStart + "");
			ret = HttpUtil
					.postRequest(
							"http://203.0.113.10//mobile/paper/list",
							reqParams, false, false);
			Log.i("paper_Json", ret);
			// HttpUtil returns "-99" on failure; onPostExecute shows the error toast for it.
			return retResult;
		}

	}

	private TaskListener paperListListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			showProgressDialog("查询中，请稍后...");
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				if (ret.equals("-99")) {
					showToast("话题加载异常，请稍后再试");
					// the failed page is asked for again on the next load
					searchStart--;
					listView.onLoadComplete();
				} else {
					try {
						// 转换成json数组对象
						JSONArray jsonArray = new JSONArray(ret);
						// An empty reply disables load-more and closes the dialog itself before
						// returning early; only an empty first page means the city has no papers.
						if (jsonArray.length() == 0) {
							listView.setLoadEnable(false);
							listView.onLoadComplete();
							if (searchStart != 1) {
								showToast("没有更多话题了。");
							} else {
								showToast("当前地市未开放题库，请反馈我们。");
							}
							dismissProgressDialog();
							return;
						} else if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								datas.add(jsonArray.getJSONObject(i));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("话题加载异常，请稍后再试");
					}
					// A total that is not a multiple of 10 is taken as the last page; e.g. 23
					// papers turn load-more off, while 20 leave it on so the next scroll asks for
					// page 3.
					if (datas.size() % 10 != 0) {
						// On the first page a short list turns loading off without showing the
						// no-more message.
						if (searchStart != 1) {
							showToast("没有更多话题了。");
						}
						listView.setLoadEnable(false);
						listView.onLoadComplete();
						listView.setResultSize(datas.size());
						adapter.notifyDataSetChanged();
					} else {
						listView.onLoadComplete();
						listView.setResultSize(datas.size());
						adapter.notifyDataSetChanged();
					}
				}
			}
			// Also closes the dialog when the result is not OK, in which case the list is left as
			// it was.
			dismissProgressDialog();
		}

		@Override
		public void onCancelled(GenericTask task) {

		}

		@Override
		public String getName() {
			return "getWarnData";
		}
	};

	@Override
	public void onLoad() {
		// The page number is raised before the request, and a failed request lowers it again in
		// onPostExecute.
		searchStart++;
		setListData();
	}
}
