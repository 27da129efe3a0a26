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
import com.welsarex.danzhao.adapter.NewsAdapter;
import com.welsarex.danzhao.attrview.PullRefreshListView;
import com.welsarex.danzhao.bean.NewsBean;
import com.welsarex.danzhao.util.GsonParse;

import java.util.ArrayList;

/**
 * Paged news list. The last fetched page 1 is cached as JSON and shown at once on start; then
 * page 1 is fetched, and pull-up appends later pages to the same list.
 */
public class NewsActivity extends DZBaseActivity implements View.OnClickListener,
		PullRefreshListView.PullRefreshListViewListener {

	private ImageView mImage_back;
	private TextView mTitle_text;
	private PullRefreshListView mListView;
	private NewsAdapter adapter;
	private ArrayList<NewsBean> mBeans;
	private int page = 1;
	private DataCache mDataCache;
	private boolean hasData = true;// 是否还有数据
	/** A later page, parsed on the background thread and added to mBeans on the UI thread. */
	private ArrayList<NewsBean> mPageBeans;
	private static final String NEWS_JSON_KEY = "news_json";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		mBeans = new ArrayList<NewsBean>();
		viewInit();
		mDataCache = DataCache.get(this);
		// 读取缓存数据
		String cacheJson = mDataCache.getAsString(NEWS_JSON_KEY);
		// If the cached JSON fails to parse, mBeans stays the empty list made above, and an
		// adapter is still set over it.
		if (cacheJson != null) {
			try {
				mBeans = (ArrayList<NewsBean>) GsonParse.getJsonToList(
						cacheJson, NewsBean.class);
			} catch (Exception e) {
			}

			adapter = new NewsAdapter(NewsActivity.this, mBeans, mListView);
			mListView.setAdapter(adapter);
		}

		getData();

		setOnclickListener();
	}

	private void getData() {
		GetNewsData getNewsData = new GetNewsData();
		getNewsData.setListener(newsListener);
		getNewsData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new TaskParams());
	}

	private void setOnclickListener() {
		mImage_back.setOnClickListener(this);
		mListView.setPullRefreshListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NewsActivity.this,
						NewsDatilsActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable needs NewsBean to be Serializable. NewsDatilsActivity reads the bean
				// back under the key "News".
				bundle.putSerializable("News", mBeans.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	private void viewInit() {
		mImage_back = (ImageView) findViewById(R.id.imgBack);
		mTitle_text = (TextView) findViewById(R.id.tvTitle);
		mTitle_text.setText("今日头条");
		mListView = (PullRefreshListView) findViewById(R.id.new_list);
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
		// The background task reads page when it builds its URL, so page must be raised before
		// getData starts it.
		page++;
		getData();
	}

	TaskListener newsListener = new TaskListener() {
		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {

		}

		@Override
		public void onPreExecute(GenericTask task) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			mListView.stopLoadMore();
			if (result == TaskResult.OK) {
				// Page 1 replaces mBeans with a new list object, so the adapter must be rebuilt,
				// also over an empty page when the kept copy is shown. Later pages add to the same
				// list, so notifyDataSetChanged is enough.
				if (page == 1) {
					if (mBeans.size() > 0 || adapter != null) {
						adapter = new NewsAdapter(NewsActivity.this, mBeans,
								mListView);
						mListView.setAdapter(adapter);
						// With page_size=10, fewer than 10 items means there is no next page, so
						// the load-more footer is dropped.
						if (mBeans.size()<10) {
							mListView.removeFooterView();
						}
					}
				} else {
					// The task clears hasData when a later page comes back empty.
					if (hasData) {
						mBeans.addAll(mPageBeans);
						adapter.notifyDataSetChanged();
					}else {
						AppUtils.showToast(NewsActivity.this, "没有更多数据了");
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

		@Override
		public void onCancelled(GenericTask task) {
		}
	};

	private class GetNewsData extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			if (AppUtils.isNetworkAvailable(NewsActivity.this)) {
				// 获取数据
				String url = "http://203.0.113.10//mobile/news?pagei=" + page
						+ "&page_size=10";
				String result = HttpUtil.getRequest(url);
				// The string "-99" from HttpUtil.getRequest is mapped to CANCELLED, which shows
				// the data error toast.
				if (result.equals("-99")) {
					return TaskResult.CANCELLED;
				} else {
					// Page 1 is kept, for the next launch to show first.
					if (page == 1)
						mDataCache.put(NEWS_JSON_KEY, result);
					try {
						if (page == 1) {

							mBeans = (ArrayList<NewsBean>) GsonParse
									.getJsonToList(result, NewsBean.class);
						} else {
							// An empty later page leaves mBeans unchanged and stops paging. A
							// non-empty page is parsed twice here, and added in onPostExecute.
							if (((ArrayList<NewsBean>) GsonParse.getJsonToList(
									result, NewsBean.class)).size() > 0) {
								mPageBeans = (ArrayList<NewsBean>) GsonParse
										.getJsonToList(result, NewsBean.class);
							} else {
								hasData = false;
							}

						}
					} catch (Exception e) {
						// Any parse error becomes IO_ERROR. By then the cache may already hold this
						// response.
						return TaskResult.IO_ERROR;
					}
					return TaskResult.OK;
				}
			} else {
				return TaskResult.FAILED;
			}

		}

	}

}
