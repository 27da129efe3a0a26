/*
 * Lets the user pick a region from a server-supplied hierarchy, or look one up automatically, and
 * stores the chosen region before opening MainTabsActivity. Area lists arrive as a JSON array, and
 * each entry is flattened into a "name%_%id%_%pId%_%type" string in datas, which CityAdapter
 * displays. Tapping an entry of type 3 completes the choice, while any other type reloads the list
 * using that entry's id as the parent. Alongside this, GetIpTask runs twice in sequence, steered
 * by flag, to fill ip, after which the button offers a single-area lookup. The tasks share state
 * through activity fields that are written on worker threads and read in the listeners on the main
 * thread.
 */
package com.welsarex.danzhao.activity.init;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskAdapter;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;

import java.io.IOException;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends DZBaseActivity {
	private String city = "";
	private Button ipt;
	private ListView listView;
	private CityAdapter adapter;
	/**
	 * Backing list shared with the adapter, so it must be changed in place. Each entry has four
	 * fields in the order name, id, pId, type; the click handler reads index 1 and index 3.
	 */
	private LinkedList<String> datas;
	/**
	 * Raw reply from GetDetailTask, written in the background and parsed in postFeedBackListener.
	 */
	private String ret = null;
	private String retOne = null;
	/**
	 * Parent id for the next list request; null requests the top level.
	 */
	private String id = null;
	private String ip = null;
	/**
	 * Selects the stage GetIpTask performs: 1 for the first run, then set to 2 before the second
	 * run.
	 */
	private int flag = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("选择地区");
		ipt = (Button) findViewById(R.id.ip);
		datas = new LinkedList<String>();

		listView = (ListView) findViewById(R.id.listView);
		adapter = new CityAdapter(this, datas, listView);
		listView.setAdapter(adapter);
		// id is still null here, so this loads the top-level list.
		setListData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String area = datas.get(position);
				// For example, "A%_%12%_%0%_%3" splits into [A, 12, 0, 3], and the type is
				// compared as the string "3".
				String[] contents = area.split("%_%");
				if (contents[3].equals("3")) {
					putPreferenceString("scity", area);
					putPreferenceString("city", city);
					Intent intent = new Intent();
					intent.setClass(CityActivity.this, MainTabsActivity.class);
					startActivity(intent);
					finish();
				} else {
					// Drills down: the tapped id becomes the parent, and the list is replaced only
					// when the new reply arrives.
					id = contents[1];
					setListData();
				}
			}
		});
		// Starts after the list request, and both tasks run concurrently on the thread pool.
		getIpTask();
	}

	private TaskListener getIpListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			showProgressDialog("定位中，请稍后...");
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				// The first OK completion flips flag to 2 and starts the second stage with the
				// value it stored; only the second completion puts ip on the button and enables
				// the lookup.
				if (flag == 1) {
					flag = 2;
					getIpTask();
				} else {
					ipt.setText(ip);
					ipt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getOneAreaData();
						}
					});
				}
			} else {
				// Only the first stage can fail, because the second always returns OK; in that
				// case the button gets no click listener.
				ipt.setText("定位失败");
				showToast("定位失败，请选择下述已开放地市");
			}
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

	private void getIpTask() {
		GetIpTask task = new GetIpTask();
		task.setListener(this.getIpListener);
		TaskParams params = new TaskParams();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	private class GetIpTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult retResult = TaskResult.OK;
			if (flag == 1) {
				try {
					// An IOException from GetNetIp ends the chain with FAILED.
					ip = GetNetIp();
					Log.e("ip", ip);
				} catch (IOException e) {
					retResult = TaskResult.FAILED;
				}
			} else {
				// Replaces ip with GetNetAddr's result for the first-stage value.
				ip = GetNetAddr(ip);
			}
			return retResult;
		}
	}

	/////////////////////// 网络请求监听器///////////////////////////
	private TaskListener postOneListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			showProgressDialog("查询中，请稍后...");
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			dismissProgressDialog();
			if (result == TaskResult.OK) {
				// A reply of "-99" is treated as a network failure.
				if (!retOne.equals("-99")) {
					try {
						JSONObject jsonObj = new JSONObject(retOne);
						if (jsonObj.has("name")) {
							// Built in the same four-field format as the list entries, so "scity"
							// has the same shape whichever path chose it.
							String area = jsonObj.getString("name") + "%_%" + jsonObj.getString("id") + "%_%" + jsonObj.getString("pId") + "%_%" + jsonObj.getString("type");
							if (area.split("%_%")[3].equals("3")) {
								putPreferenceString("scity", area);
								putPreferenceString("city", city);
								Intent intent = new Intent();
								intent.setClass(CityActivity.this, MainTabsActivity.class);
								startActivity(intent);
								finish();
							} else {
								showToast("当前地市未开放，请选择下述已开放地市");
							}
						} else {
							showToast("当前地市未开放，请选择下述已开放地市");
						}

					} catch (JSONException e) {
						showToast("当前地市未开放，请选择下述已开放地市");
						e.printStackTrace();
					}
				} else {
					showToast("网络异常，请稍后再试！");
				}
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
		}

		@Override
		public String getName() {
			return "getWarnData";
		}
	};

	/////////////////////// 网络请求监听器///////////////////////////
	private TaskListener postFeedBackListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			showProgressDialog("查询中，请稍后...");
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			dismissProgressDialog();
			if (result == TaskResult.OK) {
				// On a "-99" reply the current list is left untouched.
				if (ret.equals("-99")) {
					showToast("加载异常，请稍后再试");
					return;
				}
				try {
					JSONArray jsonArr = new JSONArray(ret);
					// An empty array keeps the previous entries on screen.
					if (jsonArr.length() == 0) {
						showToast("当前地市未开放，敬请期待...");
						return;
					}
					// Cleared only after a non-empty array parses. If an entry lacks a field, the
					// loop stops, and the entries added so far are still shown by the refresh
					// below.
					datas.clear();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						datas.add(jsonObj.getString("name") + "%_%" + jsonObj.getString("id") + "%_%" + jsonObj.getString("pId") + "%_%" + jsonObj.getString("type"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("加载异常，请稍后再试");
				}
				// Runs after both a successful parse and a parse failure.
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
		}

		@Override
		public String getName() {
			return "getWarnData";
		}
	};

	private void getOneAreaData() {
		GetOneTask task = new GetOneTask();
		task.setListener(this.postOneListener);
		TaskParams params = new TaskParams();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	private void setListData() {
		GetDetailTask task = new GetDetailTask();
		task.setListener(this.postFeedBackListener);
		TaskParams params = new TaskParams();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	private class GetDetailTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult retResult = TaskResult.OK;
			if (id == null) {
				ret = HttpUtil.getRequest("http://203.0.113.10//mobile/area");
			} else {
				ret = HttpUtil.getRequest("http://203.0.113.10//mobile/area?id=" + id);
			}
			return retResult;
		}
	}

	private class GetOneTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult retResult = TaskResult.OK;
			// Looks up a single area by name, using the current value of ip.
			retOne = HttpUtil.getRequest("http://203.0.113.10//mobile/area/area?name=" + ip);
			Log.i("one", retOne);
			return retResult;
		}
	}
}
