/*
 * Lists colleges ten per page in a pull-to-load list and keeps the first page's raw JSON in
 * DataCache so the next launch can show it at once. onCreate shows any cached page, then getData
 * runs GetNewsData on the AsyncTask thread pool. The task fetches the current page, and
 * newsListener.onPostExecute, on the UI thread, either rebuilds the adapter for page 1 or appends
 * a later page. onLoadMore increments page and fetches again. The fields page, mBeans, mPageBeans
 * and hasData are shared between the background task and the listener, and tapping a row opens
 * UniversityTypeActivity with that row's bean.
 */
package com.welsarex.danzhao.activity.life;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.memory.DataCache;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.adapter.UniversityAdapter;
import com.welsarex.danzhao.attrview.PullRefreshListView;
import com.welsarex.danzhao.bean.NewsBean;
import com.welsarex.danzhao.util.GsonParse;

import java.util.ArrayList;

public class UniversityActivity extends DZBaseActivity implements
		View.OnClickListener, PullRefreshListView.PullRefreshListViewListener {

	private PullRefreshListView mListView;
	private ImageView mImage_back;
	private TextView mTitle_text;
	private ArrayList<NewsBean> mBeans;
	private static final String UNIVERSITY_JSON_KEY = "daxue_json";
	private UniversityAdapter adapter;
	/**
	 * One-based page number sent as pageno. onLoadMore raises it before each later fetch, and
	 * nothing here lowers it.
	 */
	private int page = 1;
	private DataCache mDataCache;
	/**
	 * Stays true until a later page parses to an empty list. Nothing here resets it, so each load
	 * after that repeats the "no more data" toast.
	 */
	private boolean hasData = true;
	/** A later page, parsed on the background thread and added to mBeans on the UI thread. */
	private ArrayList<NewsBean> mPageBeans;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_peixun);
		mBeans = new ArrayList<NewsBean>();
		viewInit();
		mDataCache = DataCache.get(UniversityActivity.this);
		// 读取本地缓存 如果缓存数据存在则显示 然后加载网络数据
		String news_json = mDataCache.getAsString(UNIVERSITY_JSON_KEY);
		// A cache that fails to parse is ignored and the empty list is shown.
		if (news_json != null) {
			try {
				mBeans = (ArrayList<NewsBean>) GsonParse.getJsonToList(
						news_json, NewsBean.class);
			} catch (Exception e) {
			}
			// The adapter exists only when a cache was found. Without one it stays null until page
			// 1 arrives.
			adapter = new UniversityAdapter(
					UniversityActivity.this, mBeans, mListView);
			mListView.setAdapter(adapter);
		}
		getData();
		setOnclickListener();

	}

	TaskListener newsListener = new TaskListener() {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPreExecute(GenericTask task) {
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
		}

		@Override
		public void onCancelled(GenericTask task) {
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Called before the result is examined, so the footer stops loading on every outcome.
			mListView.stopLoadMore();
			if (result == TaskResult.OK) {
				if (page == 1) {
					// Rebuilt also over an empty page when the kept copy is shown.
					if (mBeans.size() > 0 || adapter != null) {
						adapter = new UniversityAdapter(UniversityActivity.this,
								mBeans, mListView);
						mListView.setAdapter(adapter);

						// Fewer than ten rows means page 1 was also the last page. For example, 7
						// rows removes the load-more footer.
						if (mBeans.size() < 10) {
							mListView.removeFooterView();
						}
					}
				} else {
					if (hasData) {
						// mPageBeans holds the most recent non-empty later page parsed by the
						// task.
						mBeans.addAll(mPageBeans);
						adapter.notifyDataSetChanged();
					} else {
						AppUtils.showToast(UniversityActivity.this, "没有更多数据了");
						mListView.removeFooterView();
					}
				}
			} else if (result == TaskResult.FAILED) {
				showToast("网络连接异常，请检测网络连接");
			} else if (result == TaskResult.CANCELLED) {
				showToast("获取网络数据异常");
			} else if (result == TaskResult.IO_ERROR) {
				showToast("解析网络数据错误");
			}
		}
	};

	private void getData() {
		// A new task is made on each call, because an AsyncTask instance can execute only once.
		GetNewsData getNewsData = new GetNewsData();
		getNewsData.setListener(newsListener);
		TaskParams params = new TaskParams();
		// 使用AsyncTask共用的线程池
		getNewsData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	private void setOnclickListener() {

		mImage_back.setOnClickListener(this);
		mListView.setPullRefreshListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
									int position, long id) {
				Intent intent = new Intent();
				intent.setClass(UniversityActivity.this, UniversityTypeActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("News", mBeans.get(position));
				intent.putExtras(b);
				startActivity(intent);
			}
		});

	}

	private void viewInit() {
		mImage_back = (ImageView) findViewById(R.id.imgBack);
		mTitle_text = (TextView) findViewById(R.id.tvTitle);
		mTitle_text.setText("单招学院");
		mListView = (PullRefreshListView) findViewById(R.id.new_list);
		// Enables the load-more footer whose trigger reaches onLoadMore.
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgBack:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	/**
	 * Runs on the pool thread given in getData. It writes mBeans, mPageBeans and hasData, which
	 * onPostExecute reads afterwards.
	 */
	private class GetNewsData extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Without a network the task returns FAILED before making any request.
			if (!AppUtils.isNetworkAvailable(UniversityActivity.this)) {
				return TaskResult.FAILED;
			}
			String news_Json = HttpUtil
					.getRequest("http://203.0.113.1/"
							+ "/mobile/university" + "?pageno="
							+ page + "&page_size=" + 10);
			// A "-99" body is mapped to CANCELLED, which onPostExecute reports as a data fetch
			// error.
			if (news_Json.equals("-99"))
				return TaskResult.CANCELLED;
			// Page 1 is kept, for the next launch to show first. It is stored before parsing.
			if (page == 1)
				mDataCache.put(UNIVERSITY_JSON_KEY, news_Json);
			try {
				if (page == 1) {
					// Replaces mBeans with a new list, which onPostExecute then wraps in a fresh
					// adapter.
					mBeans = (ArrayList<NewsBean>) GsonParse.getJsonToList(
							news_Json, NewsBean.class);
				} else {
					if (((ArrayList<NewsBean>) GsonParse.getJsonToList(
							news_Json, NewsBean.class)).size() > 0) {
						// onPostExecute appends it, on the UI thread, into the list the adapter
						// already holds, which lets notifyDataSetChanged show the new rows.
						mPageBeans = (ArrayList<NewsBean>) GsonParse
								.getJsonToList(news_Json, NewsBean.class);
					} else {
						hasData = false;
					}
				}
			} catch (Exception e) {
				// Any parse failure gives IO_ERROR. On page 1 the cache already holds the
				// unparsable text, and onCreate's catch skips it on the next launch.
				return TaskResult.IO_ERROR;
			}

			return TaskResult.OK;
		}
	}

}
