/*
 * Provides the question-bank tab: a fixed four-entry shortcut grid, a swipeable banner with page
 * dots, and a tree of papers loaded from the server. The inflated view is cached in mView, so
 * later onCreateView calls only detach and return it. Each onStart with a logged-in user runs two
 * background tasks together. GetHeadData stores raw banner JSON in headJson and GetTikuData stores
 * the paper list in paper_Json. headListener and tikuListener parse those fields on the UI thread
 * once the tasks finish. Without a user, onCreateView opens LoginActivity and onStart counts
 * visits as described by its existing comments.
 */
package com.welsarex.danzhao.activity.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nl.base.app.BaseFragment;
import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.init.LoginActivity;
import com.welsarex.danzhao.activity.init.MainTabsActivity;
import com.welsarex.danzhao.attrview.AutoHeightListView;
import com.welsarex.danzhao.attrview.NoScroolGridView;
import com.welsarex.danzhao.bean.CateInfoBean;
import com.welsarex.danzhao.bean.FileBean;
import com.welsarex.danzhao.bean.HeadInfoBean;
import com.welsarex.danzhao.tree.Node;
import com.welsarex.danzhao.tree.TreeListViewAdapter;
import com.welsarex.danzhao.util.LoadImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	private TextView tvTitle;
	private ViewPager vpNews;
	private LinearLayout lyNewsBottom;
	private List<View> viewList = new ArrayList<View>(); // 将要分页显示的View装入数组中
	/**
	 * Index of the banner page shown; initPageBottom highlights the dot at this index.
	 */
	private int now = 0; // 当前页
	/**
	 * Written by the background tasks and read only in the matching listener's onPostExecute,
	 * after the task has finished.
	 */
	private String headJson, paper_Json;		// 头部图片数据、题库数据
	private List<HeadInfoBean> headInfoList = new ArrayList<HeadInfoBean>();
	
	/**
	 * Tree adapter over mDatas, rebuilt on every successful paper-list load.
	 */
	private TreeListViewAdapter mAdapter;
	private AutoHeightListView mTree;
    private List<FileBean> mDatas = new ArrayList<FileBean>();

	/**
	 * Counts onStart calls made without a logged-in user. It is reset to 0 whenever a user is
	 * present, and when the host is switched back to tab 0.
	 */
	private int noUserStarts = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A view can have only one parent, so the cached view is removed from its old container
		// before being returned again. Otherwise the host would fail when adding it a second time.
		if (mView == null) {
			mView = inflater.inflate(R.layout.activity_exam, null);
			mContext = mView.getContext();
			mActivity = (Activity) mContext;
			tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText("题  库");
			((ImageView) findViewById(R.id.imgBack)).setVisibility(View.GONE);
			viewInit();
		} else {
			// 把当前View从原父容器中移除
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		// This check runs on every onCreateView, including when the cached view is reused, so each
		// return to this tab without a user opens the login screen again.
		if(Apps.user==null){
			showToast("当前帐号未登录，请登录！");
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
		}
		return mView;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Both loads repeat on every onStart with a user, so returning to the tab refreshes the
		// banner and the paper tree.
		if(Apps.user!=null){
			noUserStarts=0;
			initHeadAdData();
			initTikuData();
		}else{
			noUserStarts++;
		}
		// Without a user, the first onStart (while LoginActivity opens) stays on this tab; a later
		// one, back from login still without a user, switches the host to tab 0 and starts the
		// count again. This cast requires the host activity to be a MainTabsActivity.
		if(noUserStarts>1&&Apps.user==null){
			noUserStarts=0;
			MainTabsActivity mainActivity = (MainTabsActivity) mActivity;
			mainActivity.tableHostChanged(0);
		}
	}
	private void initHeadAdData() {
		GetHeadData headData = new GetHeadData();
		headData.setListener(headListener);
		TaskParams params = new TaskParams();
		// Both tasks run on the thread pool executor rather than AsyncTask's default serial
		// executor, so the banner and paper requests can proceed at the same time.
		headData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
	private void initTikuData() {
		GetTikuData tikuData = new GetTikuData();
		tikuData.setListener(tikuListener);
		TaskParams params = new TaskParams();
		tikuData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
	private class GetHeadData extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			if (!AppUtils.isNetworkAvailable(getActivity())) { 
				result = TaskResult.NET_ERROR;
			} else {
				headJson = HttpUtil
						.getRequest("http://app-host.example/newland/inter/topbanner.php");
				// The code treats a response of "-99" from HttpUtil as CANCELLED and anything else
				// as OK. Malformed JSON is only caught later, in the listener.
				if (headJson.equals("-99")) {
					result = TaskResult.CANCELLED;
				} else {
					result = TaskResult.OK;
				}
			}
	
			return result;
		}
	}
	private class GetTikuData extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			if (!AppUtils.isNetworkAvailable(getActivity())) { 
				result = TaskResult.NET_ERROR;
			} else {
				// The stored "scity" value is split on "%_%" and part 1 becomes area.id. The value
				// must therefore contain the separator: "x%_%12" sends area.id "12", while the
				// empty default yields a single part.
				String area = mContext.getSharedPreferences(
						"Data", Context.MODE_PRIVATE).getString(
						"scity", "");
				String[] cityv=area.split("%_%");
				Map<String, String> reqParams = new HashMap<String, String>();
				reqParams.put("type", "1");
				reqParams.put("area.id", cityv[1]);
				paper_Json = HttpUtil
						.postRequest("http://203.0.113.10//mobile/paper/list",reqParams,false,false);
				Log.i("paper_Json", paper_Json);
				if (paper_Json.equals("-99")) {
					result = TaskResult.CANCELLED;
				} else {
					result = TaskResult.OK;
				}
			}
	
			return result;
		}
	}
	TaskListener headListener = new TaskListener() {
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
			if (result == TaskResult.OK) {
				headInfoList.clear();
				try {
					JSONArray jsonArray = new JSONArray(headJson);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each banner object must have "imgPic", "name", "type" and "goto"; a
							// missing key throws and stops the loop at that item.
							JSONObject jsonObject = jsonArray.getJSONObject(i);
									HeadInfoBean headInfo = new HeadInfoBean();
									headInfo.setImgPic(jsonObject
											.getString("imgPic"));
									headInfo.setName(jsonObject.getString("name"));
									headInfo.setType(jsonObject.getInt("type"));
									headInfo.setGoTo(jsonObject.getString("goto"));
									headInfoList.add(headInfo);
						}
					}
				} catch (Exception e) {
					showToast("解析网络数据错误");
				}

				if (headInfoList != null && headInfoList.size() > 0) {
					initHeadInfo();
				}
			} else if (result == TaskResult.NET_ERROR) {
				showToast("网络连接异常，请检测网络连接");
			} else if (result == TaskResult.CANCELLED) {
				showToast("获取网络数据异常");
			}
		}
	};
	TaskListener tikuListener = new TaskListener() {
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
			if (result == TaskResult.OK) {
				mDatas.clear();
				try {
					JSONArray jsonArray = new JSONArray(paper_Json);
					if (jsonArray.length() > 0) {
						 for (int i = 0; i < jsonArray.length(); i++ )
					        {
					            JSONObject jsonObject = jsonArray.getJSONObject(i);
					            FileBean file = new FileBean(jsonObject.getInt("id"),jsonObject.getInt("parentId"),jsonObject.getString("name"));
					            mDatas.add(file);
					        }
					}else{
						showToast("当前地市无题库，请反馈我们！");						
					}
					mTree=(AutoHeightListView) findViewById(R.id.main_list);
					  try {
						// If constructing the tree adapter throws, the stack trace is printed and
						// mAdapter keeps whatever it held before, and that value is what gets set
						// on the list.
						mAdapter = new SimpleTreeAdapter<FileBean>(mTree, mContext, mDatas, 10);
						mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					            @Override
					            public void onClick(Node node, int position)
					            {
					                // Only leaf nodes react to a click. They open TopicActivity in
					                // practice mode with type 1 and the node's id; inner nodes are
					                // handled inside TreeListViewAdapter.
					                if ( node.isLeaf() )
					                {
					                	Intent intent=new Intent(mContext,TopicActivity.class);
					                	intent.putExtra("mode", TopicController.MODE_PRACTICE);
					                	intent.putExtra("type", 1);
					                	intent.putExtra("id", node.getId());
										startActivity(intent);
					                }
					            }
					        });
					} catch (Exception e) {
						e.printStackTrace();
					}

					mTree.setAdapter(mAdapter);
				} catch (Exception e) {
					showToast("解析网络数据错误");
				}

			} else if (result == TaskResult.NET_ERROR) {
				showToast("网络连接异常，请检测网络连接");
			} else if (result == TaskResult.CANCELLED) {
				showToast("获取网络数据异常");
			}
		}
	};
	private void initHeadInfo() {
		// Rebuilds the page list from headInfoList, one inflated view per banner, with the image
		// URL set as the tag and passed to LoadImage.
		viewList.clear();
		LayoutInflater inflater = mActivity.getLayoutInflater();
		for (int i = 0; i < headInfoList.size(); i++) {
			View view = inflater.inflate(R.layout.item_attractions_listview_head, null);
			ImageView imgAttractionsListTop = (ImageView) view.findViewById(R.id.imgViewPagerList);
			imgAttractionsListTop.setTag(headInfoList.get(i).getImgPic());
			LoadImage.loadImage(headInfoList.get(i).getImgPic(), imgAttractionsListTop);
			viewList.add(view);
		}
		getViewPager();
		// 显示小点
		initPageBottom();
	}
	private void getViewPager() {
		// A new adapter is built on every banner reload over the shared viewList. instantiateItem
		// returns the page view itself, which is why isViewFromObject can compare by identity.
		PagerAdapter pa = new PagerAdapter() {
			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewList.get(position));
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void finishUpdate(View container) {
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewList.get(position), 0);
				return viewList.get(position);
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {
			}
		};

		vpNews.setAdapter(pa);
		vpNews.setOnPageChangeListener(this);
	}
    
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The dot row is rebuilt from scratch on each page change rather than updated in place.
		now = vpNews.getCurrentItem();
		initPageBottom();
	}

	private void initPageBottom() {
		// Clears all dots and adds one per page, with only index now using the selected drawable.
		// For three pages with now = 1, the dots read unselected, selected, unselected.
		lyNewsBottom.removeAllViews();
		// 底部页码小点
		for (int i = 0; i < viewList.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setPadding(0, 0, 10, 0);
			if (now == i) {
				imageView.setImageResource(R.drawable.piont_selected_bg);
			} else {
				imageView.setImageResource(R.drawable.piont_unselected_bg);
			}
			lyNewsBottom.addView(imageView);
		}
	}

	private void viewInit() {
		vpNews = (ViewPager) findViewById(R.id.vpNews);
		lyNewsBottom = (LinearLayout) findViewById(R.id.lyNewsBottom);
		// The four shortcut entries are fixed. bindEvent dispatches on these exact names, so
		// renaming one here changes which screen it opens.
		List<CateInfoBean> list = new ArrayList<CateInfoBean>();
		final CateInfoBean paperType = new CateInfoBean();
		paperType.setName("真题");
		paperType.setSrcId(R.drawable.bg_information_daily);
		list.add(paperType);

		final CateInfoBean practice = new CateInfoBean();
		practice.setName("模拟练习");
		practice.setSrcId(R.drawable.bg_information_road);
		list.add(practice);

		final CateInfoBean priproblem = new CateInfoBean();
		priproblem.setName("错题");
		priproblem.setSrcId(R.drawable.bg_information_problem);
		list.add(priproblem);

		final CateInfoBean wfile = new CateInfoBean();
		wfile.setName("收藏");
		wfile.setSrcId(R.drawable.bg_information_news);
		list.add(wfile);

		NoScroolGridView gridView = (NoScroolGridView) findViewById(R.id.gridview);
		gridView.setVisibility(View.VISIBLE);
		gridView.setNumColumns(4);
		gridView.setGravity(Gravity.CENTER);
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setPadding(15, 15, 15, 0);
		gridView.setClickable(true);
		gridView.setSelected(true);
		OtherKpiAdapter otherKpiAdapter = new OtherKpiAdapter(mContext, list);
		gridView.setAdapter(otherKpiAdapter);
		// The close button only hides the ad block for this view instance. Nothing is stored, so
		// it shows again whenever the layout is inflated anew.
		final RelativeLayout ad=(RelativeLayout) findViewById(R.id.ad);
		ImageView close=(ImageView)findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ad.setVisibility(View.GONE);
			}
		});
	}

	public class OtherKpiAdapter extends BaseAdapter {
		private Context context;
		private List<CateInfoBean> list;
		LayoutInflater mInflater = null;
		public OtherKpiAdapter(Context context, List<CateInfoBean> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		public void clean() {
			list.clear();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end return null instead of throwing; positions below zero still
			// reach list.get.
			return position >= getCount() ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The recycled cell is reused and its text, icon and click listener are rebound each
			// time, so no value from an earlier position remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.grideview004, null);
			}
			LinearLayout mCenter=(LinearLayout) convertView.findViewById(R.id.pl_list_tyle);
			convertView.setTag(position);
			CateInfoBean gridBean = list.get(position);
			TextView nameTextView = (TextView) convertView
					.findViewById(R.id.pl_oper);
			ImageView imgView = (ImageView) convertView
					.findViewById(R.id.img_kpi);
			String cateName = gridBean.getName();
			nameTextView.setText(cateName);
			imgView.setImageResource(gridBean.getSrcId());
			bindEvent(mCenter, gridBean);
			return convertView;
		}

	}
/**
 * "真题" and "模拟练习" both open PaperListActivity, with type 2 and type 3 respectively. "错题" and "收藏"
 * open CuotiActivity and ShoucangActivity with the matching TopicController mode. Any other name
 * only shows a toast.
 */
private void bindEvent(LinearLayout mCenter, final CateInfoBean cateInfoBean) {
	mCenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cateInfoBean.getName().equals("真题")){
					Intent intent = new Intent(mContext, PaperListActivity.class);
	               intent.putExtra("type", 2);
	            startActivity(intent);
				}else if(cateInfoBean.getName().equals("模拟练习")){
					Intent intent = new Intent(mContext, PaperListActivity.class);
	               intent.putExtra("type", 3);
	            startActivity(intent);
				}else if(cateInfoBean.getName().equals("错题")){	
					Intent intent = new Intent(mContext, CuotiActivity.class);
	               intent.putExtra("mode", TopicController.MODE_WRONG);
	            startActivity(intent);
				}else if(cateInfoBean.getName().equals("收藏")){
					Intent intent = new Intent(mContext, ShoucangActivity.class);
	               intent.putExtra("mode", TopicController.MODE_COLLECT);
	            startActivity(intent);
				}else{
					 showToast("即将盛大公开！");
				}
			}
		});
	}

}
