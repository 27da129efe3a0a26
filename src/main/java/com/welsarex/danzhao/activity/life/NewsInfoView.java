/*
 * Loads the news list of one board in the background when it is built, and shows it in a
 * pull-refresh list whose rows open NewsDatilsActivity. The id given to the constructor is sent as
 * the "type" query parameter; with the one-argument constructor it stays null and is appended as
 * the text "null". init inflates the layout, starts GetForumData on the thread pool and adds the
 * view. The task fills mBeans off the UI thread, and onPostExecute then hides the loading view and
 * calls initView when there is data.
 */
package com.welsarex.danzhao.activity.life;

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
import com.welsarex.danzhao.adapter.NewsAdapter;
import com.welsarex.danzhao.attrview.PullRefreshListView;
import com.welsarex.danzhao.bean.NewsBean;
import com.welsarex.danzhao.util.GsonParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsInfoView extends RelativeLayout {
    private Context mContext;
    // 版块ID
    private String id;
    private PullRefreshListView listView;
    private View loading;
    private int page = 1;
    private ArrayList<NewsBean> mBeans;

    public NewsInfoView(Context context){
        super(context);
        mContext = context;
        init();
    }
    public NewsInfoView(Context context,String id){
        super(context);
        mContext = context;
        this.id=id;
        init();
    }

    private void init() {
        // With a null root the inflated view's own layout_ attributes are dropped, so MATCH_PARENT
        // params are set on it below to make it fill this layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.newslist, null);
        listView = (PullRefreshListView) view.findViewById(R.id.goodlistView);
        listView.setPullLoadEnable(true);
        loading = view.findViewById(R.id.forum_info_loading);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        GetForumData getForumData = new GetForumData();
        getForumData.setListener(getForumDataListener);
        // THREAD_POOL_EXECUTOR lets this fetch run alongside other tasks instead of queuing behind
        // them. The result reaches getForumDataListener later on the UI thread.
        getForumData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TaskParams());
        addView(view);
    }

    TaskListener getForumDataListener = new TaskListener() {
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
            // The loading view is hidden for every result, errors included.
            loading.setVisibility(GONE);
            if (result == TaskResult.OK) {
                // mBeans stays null when the first response is empty. The list then never gets an
                // adapter; only the loading view is hidden.
                if (mBeans != null && mBeans.size() > 0) {
                    initView();
                }
            } else if (result == TaskResult.NET_ERROR) {
                // Only NET_ERROR and IO_ERROR show a toast; any other result shows nothing.
                AppUtils.showToast(mContext, "网络连接异常，请检测网络连接");
            } else if (result == TaskResult.IO_ERROR) {
                AppUtils.showToast(mContext, "获取网络数据异常");
            }
        }

        @Override
        public void onCancelled(GenericTask task) {
        }
    };


    private void initView() {
    	// A new adapter is built over mBeans on each successful load that has data.
    	NewsAdapter adapter = new NewsAdapter(mContext,mBeans,listView);
        listView.setAdapter(adapter);
        listView.removeFooterView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


            }
        });
        // A ListView keeps a single item listener, so this one replaces the empty one set just
        // above. A position equal to mBeans.size(), such as 10 for a 10-item list, lies past the
        // last item and opens nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                    if (position != mBeans.size()) {
                        Intent intent = new Intent(mContext,NewsDatilsActivity.class);
                    	// The bean goes under the key "News", which NewsDatilsActivity reads back
                    	// with getSerializable.
                    	intent.putExtra("News",mBeans.get(position));
                        mContext.startActivity(intent);
                }
            }
        });
    }

    class GetForumData extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            if (AppUtils.isNetworkAvailable(mContext)) {
                // 获取数据
            	String result = HttpUtil.getRequest("http://203.0.113.10//mobile/news?pagei="
	            		 + page+"&page_size=10&type="+id);
	             // A "-99" reply from HttpUtil is reported as IO_ERROR here, the same result a
	             // JSON error gets.
	             if (result.equals("-99")) {
	                     return TaskResult.IO_ERROR;
	             }
	             else {
					try {
						// Parsing as a JSONArray first checks for a non-empty array before Gson
						// runs. A JSONException gives IO_ERROR.
						JSONArray jsonArray = new JSONArray(result);
						// The JSONArray parse checks for a non-empty array before Gson runs. For
						// "[]" the length is 0, mBeans stays as it was (null on the first load)
						// and OK is still returned, so only the loading view is hidden.
						if (jsonArray.length()>0) {
		                     if (page == 1) {
		                            mBeans = (ArrayList<NewsBean>) GsonParse
		                              .getJsonToList(result, NewsBean.class);
		                    } else {
		                        // A later page is parsed twice: once to check that it has items,
		                        // and once more for the list that is appended to mBeans.
		                        if (((ArrayList<NewsBean>) GsonParse
		                               .getJsonToList(result, NewsBean.class)).size() > 0) {
		                             mBeans.addAll((ArrayList<NewsBean>) GsonParse
		                                        .getJsonToList(result, NewsBean.class));
		                     }
		                    }
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						return TaskResult.IO_ERROR;
					}
                     
                         // OK is also returned for empty responses, with mBeans left as it was.
                         return TaskResult.OK;
	             }
            } else {
                // No network gives NET_ERROR, which shows the connection toast.
                return TaskResult.NET_ERROR;
            }
        }
    }
}
