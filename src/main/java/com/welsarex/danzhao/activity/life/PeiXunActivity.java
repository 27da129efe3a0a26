/*
 * Lists nearby training institutions for the saved city in a PullRefreshListView, ten per page.
 * onCreate starts GetNewsData for page 1, and each load-more raises page and runs the same task,
 * which parses the JSON into NewsBean lists on a background thread. The listener then either
 * installs a PeixunAdapter over mBeans for the first page or appends mPageBeans to mBeans for
 * later pages. Tapping an item opens a detail screen with the tapped bean.
 */
package com.welsarex.danzhao.activity.life;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.adapter.PeixunAdapter;
import com.welsarex.danzhao.attrview.PullRefreshListView;
import com.welsarex.danzhao.bean.NewsBean;
import com.welsarex.danzhao.util.GsonParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PeiXunActivity extends DZBaseActivity implements View.OnClickListener, PullRefreshListView.PullRefreshListViewListener {

    private ImageView mImage_back;
    private TextView mTitle_text;
    private PullRefreshListView mListView;
    private PeixunAdapter adapter;
    /**
     * Backs the adapter; the first page replaces it wholesale, and later pages are only appended
     * to it.
     */
    private ArrayList<NewsBean> mBeans;
    /**
     * 1-based page number sent as pageno; onLoadMore raises it before each request.
     */
    private int page = 1;
    /**
     * Cleared once a later page comes back empty; nothing in this class sets it back to true, so
     * every later load-more also reports that there is no more data.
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
        getData();
        setOnclickListener();
    }

    private void getData() {
        GetNewsData getNewsData = new GetNewsData();
        getNewsData.setListener(newsListener);
        TaskParams params = new TaskParams();
        getNewsData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }


    /**
     * 请求培训机构信息的线程
     */
    private class GetNewsData extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            TaskResult result;
            // Without a network the task returns FAILED, which the listener reports as a
            // connection problem.
            if (!AppUtils.isNetworkAvailable(PeiXunActivity.this)) {
                result = TaskResult.FAILED;
            } else {
                // The area id is taken from the field after the first "%_%" separator in the saved
                // "scity" string.
                SharedPreferences preferences = PeiXunActivity.this.getSharedPreferences("Data", MODE_PRIVATE);
                String city = preferences.getString("scity", "");
                String[] cityv = city.split("%_%");
                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("pageno", page + "");
                // A page size of 10 matches the size check in onPostExecute that removes the
                // footer.
                reqParams.put("page_size", "10");
                reqParams.put("area.id", cityv[1]);
                String news_Json = HttpUtil.postRequest("http://203.0.113.10//mobile/peixunjigou", reqParams, false, false);
                // A "-99" response maps to CANCELLED, which the listener reports as a data error.
                if (news_Json.equals("-99")) {
                    result = TaskResult.CANCELLED;
                } else {
                    try {
                        if (page == 1) {
                            mBeans = (ArrayList<NewsBean>) GsonParse.getJsonToList(news_Json, NewsBean.class);
                        } else {
                            // A later page that parses to an empty list sets hasData to false and
                            // leaves mPageBeans unchanged.
                            if (((ArrayList<NewsBean>) GsonParse.getJsonToList(news_Json, NewsBean.class)).size() > 0) {
                                mPageBeans = (ArrayList<NewsBean>) GsonParse.getJsonToList(news_Json, NewsBean.class);
                            } else {
                                hasData = false;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during parsing becomes IO_ERROR.
                        return TaskResult.IO_ERROR;
                    }
                    result = TaskResult.OK;
                }
            }
            return result;
        }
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
            // The load-more indicator stops for every result before the outcome is handled.
            mListView.stopLoadMore();
            if (result == TaskResult.OK) {
                if (page == 1) {
                    if (mBeans.size() > 0) {
                        adapter = new PeixunAdapter(PeiXunActivity.this, mBeans, mListView);
                        mListView.setAdapter(adapter);
                        // A first page shorter than the page size of 10 means no further page
                        // exists, so the load-more footer is removed at once.
                        if (mBeans.size() < 10) {
                            mListView.removeFooterView();
                        }
                    } else {
                        showToast("当前地市暂无培训机构，请向我们反馈！");
                    }
                } else {
                    // A later page is either appended, with the page-1 adapter refreshed, or, once
                    // hasData is false, replaced by a no-more-data toast and the footer's removal.
                    if (hasData) {
                        mBeans.addAll(mPageBeans);
                        adapter.notifyDataSetChanged();
                    } else {
                        AppUtils.showToast(PeiXunActivity.this, "没有更多数据了");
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

    private void setOnclickListener() {
        mImage_back.setOnClickListener(this);
        mListView.setPullRefreshListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int postion, long arg3) {
                Intent intent = new Intent(PeiXunActivity.this, PeixunDatilsActivity.class);
                Bundle bundle = new Bundle();
                // The bean at the position the list reports is passed as the serializable extra
                // "News".
                bundle.putSerializable("News", mBeans.get(postion));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void viewInit() {
        mImage_back = (ImageView) findViewById(R.id.imgBack);
        mTitle_text = (TextView) findViewById(R.id.tvTitle);
        mTitle_text.setText("周边培训");
        mListView = (PullRefreshListView) findViewById(R.id.new_list);
        mListView.setPullLoadEnable(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoadMore() {
        // Raises page before fetching; a failed request leaves page raised, so the next load-more
        // asks for the page after it.
        page++;
        getData();
    }

}
