/*
 * Builds the home tab: a banner pager of items fetched from the server with a row of page dots, a
 * fixed six-entry category grid, and a short news list. On first creation it inflates and keeps
 * the root view, shows news saved by an earlier successful fetch, and then starts two background
 * tasks. Each task stores its raw response in a field, and that task's listener parses the field
 * once the task completes. Banner pages and dots are rebuilt from headInfoList whenever a fetch
 * yields items. Clicks are routed by banner type or by category name, and onStart refreshes the
 * city label from preferences.
 */
package com.welsarex.danzhao.activity.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nl.base.app.BaseFragment;
import com.nl.base.http.HttpUtil;
import com.nl.base.memory.DataCache;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.init.CityActivity;
import com.welsarex.danzhao.activity.init.MainTabsActivity;
import com.welsarex.danzhao.adapter.NewsAdapter;
import com.welsarex.danzhao.attrview.AutoHeightListView;
import com.welsarex.danzhao.attrview.NoScroolGridView;
import com.welsarex.danzhao.bean.CateInfoBean;
import com.welsarex.danzhao.bean.HeadInfoBean;
import com.welsarex.danzhao.bean.NewsBean;
import com.welsarex.danzhao.util.GsonParse;
import com.welsarex.danzhao.util.LoadImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the more-news row and as the page listener of the banner pager.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener {
	
	private ViewPager vpNews;
	private LinearLayout lyNewsBottom;
	private TextView tvTitle;
	
	/**
	 * Banner pages, one per entry in headInfoList, rebuilt by initHeadInfo. The pager adapter, the
	 * dots and the page click handlers all index into this list.
	 */
	private  List<View> viewList=new ArrayList<View>();
	private boolean isLoop = true;
	
	/**
	 * Key for the raw news JSON from the last successful parse, so a later launch can show it
	 * before the network answers.
	 */
	private static final String NEWS_CACHE_KEY = "newsJson";
	private static final int CHANGE_NEWS = 3;
	private LinearLayout mNews_more_ll;
	private AutoHeightListView mNews_ListView;
	private NewsAdapter adapter;
	
	/**
	 * Written by GetNewsData in its background step and read back in newsListener.onPostExecute,
	 * which runs only after that step has returned.
	 */
	private String news_Json;
	private ArrayList<NewsBean> newsList=new ArrayList<NewsBean>();
	private DataCache mDataCache;
	/**
	 * Index of the banner page whose dot is drawn as selected. It stays 0 until a page is
	 * selected.
	 */
	private	int now=0;
	/**
	 * Raw banner response, written by GetHeadData and parsed by headListener.
	 */
	private String headJson;
	private List<HeadInfoBean> headInfoList=new ArrayList<HeadInfoBean>();
	private ImageView city_pic;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{	    
		super.onCreateView(inflater, container, savedInstanceState); 
        // The root view is inflated and wired only once. Later calls return the same view, so the
        // widgets keep their state and initData does not fetch again.
        if (mView == null) {  
            mView = inflater.inflate(R.layout.activity_main, null); 
            mContext = mView.getContext();
            mActivity = (Activity) mContext;
            tvTitle=(TextView)findViewById(R.id.tvTitle);
            tvTitle.setText("首  页");
            
            ImageView imgBack=(ImageView)findViewById(R.id.imgBack);
            imgBack.setVisibility(View.GONE);
            
            city_pic=(ImageView)findViewById(R.id.imgUser);
            city_pic.setBackgroundResource(R.drawable.arrow_down);
            city_pic.setVisibility(View.VISIBLE);
            
            city_pic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	Intent intent=new Intent();
                	intent.setClass(mContext, CityActivity.class);
                	startActivity(intent);  
                }
            });
            // viewInit must run first because it assigns mNews_ListView and mNews_more_ll, which
            // the adapter setup and setOnclickListener below use.
            viewInit();
            /////数据缓存
            mDataCache = DataCache.get(mContext);
            String news_json =mDataCache.getAsString(NEWS_CACHE_KEY);
            // Cached news fill the list before any fetch so the section is not empty. A null or
            // blank cache leaves newsList empty.
            if (news_json != null && news_json.trim().length()>0) {
            	@SuppressWarnings("unchecked")
    			ArrayList<NewsBean> c_newsList = (ArrayList<NewsBean>)GsonParse.getJsonToList(news_json, NewsBean.class);  
            	newsList.clear();
            	newsList.addAll(c_newsList);
    		}
          //初始ListView
            adapter=new NewsAdapter(mContext, newsList, mNews_ListView);
            mNews_ListView.setAdapter(adapter);
            mNews_ListView.updateHeightBasedOnChildren();
            
            setOnclickListener();
            
            initData();
  
        } else {  
   			// A view returned earlier may still be attached to the previous container. Android
   			// refuses to add a child that already has a parent, so it is detached first.
   			ViewGroup parent = (ViewGroup) mView.getParent();  
			if (parent != null) {  
				parent.removeView(mView);  
			}  
		}  
		return mView;  
	}
	
	@Override
	public void onStart() {
	    // Runs on every start, not just the first, so any change to the stored city value is
	    // picked up when the user returns to this tab.
	    super.onStart();

	    //显示当前城市
	    TextView city = (TextView) findViewById(R.id.city);
	    city.setVisibility(View.VISIBLE);
	    SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Data", Context.MODE_PRIVATE);
	    String scity  = mSharedPreferences.getString("scity", "");
	    // The stored value holds parts joined by %_% and only the first part is shown. With
	    // nothing stored, splitting the empty string gives one empty element, so the label is
	    // blank.
	    String cityv[] = scity.split("%_%");
	    city.setText(cityv[0]);	  
	    city.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent=new Intent();
            	intent.setClass(mContext, CityActivity.class);
            	startActivity(intent);  
            }
        });
	}
	
	private void initData() {
		   GetNewsData getNewsData = new GetNewsData();
		   getNewsData.setListener(newsListener);
	       TaskParams params = new TaskParams();
	       // News and banner tasks run side by side on the shared pool and finish independently; each
	       // listener updates only its own part of the screen.
	       getNewsData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);	
	       //加载头部信息
	       GetHeadData headData=new GetHeadData();
	       headData.setListener(headListener);
	       TaskParams params2 = new TaskParams();
	       headData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params2);	
	}
	
	 TaskListener headListener = new TaskListener() {
	        public String getName()
	        {
	            return null;
	        }
	        @Override
	        public void onPreExecute(GenericTask task) {
	        }
	        @Override
		    public void onProgressUpdate(GenericTask task,Object param) {
		    }
		    @Override
			public void onPostExecute(GenericTask task, TaskResult result){
		    	// OK only means the reply was not -99. The body is parsed here, on the UI thread.
		    	if (result == TaskResult.OK) {
		    		// The list is cleared before parsing, so on a JSON error the entries read
		    		// before the failure are still used.
		    		headInfoList.clear();
		    		try {
		    			JSONArray jsonArray = new JSONArray(headJson);
			    		if(jsonArray.length()>0){
			    			for (int i = 0; i < jsonArray.length(); i++) {
				    			JSONObject jsonObject = jsonArray.getJSONObject(i);
				    			HeadInfoBean headInfo=new HeadInfoBean();
				    			headInfo.setImgPic(jsonObject.getString("imgPic"));
				    			headInfo.setName(jsonObject.getString("name"));
				    			headInfo.setType(jsonObject.getInt("type"));
				    			headInfo.setGoTo(jsonObject.getString("toid"));
				    			headInfo.setDate(jsonObject.getString("date"));
				    			// stype is optional; when it is absent, the bean keeps whatever
				    			// default it has.
				    			if(jsonObject.has("stype")){
				    				headInfo.setStype(jsonObject.getInt("stype"));
				    			}
				    			headInfoList.add(headInfo);
				    		}
			    		}
		    		} catch (Exception e) {
		    			showToast("解析网络数据错误");
		    		}  
		    		// An empty or fully failed result skips the rebuild, so the existing banner
		    		// pages stay in place.
		    		if(headInfoList!=null&&headInfoList.size()>0){
			    		initHeadInfo();
		    		}
		    	}else if(result == TaskResult.NET_ERROR)
		    	{
		    		showToast("网络连接异常，请检测网络连接");
		    	}else if(result == TaskResult.CANCELLED)
		    	{
		    		showToast("获取网络数据异常");
		    	}
		    }
		    @Override
			public void onCancelled(GenericTask task){}
	    };
	    
	private class GetHeadData extends GenericTask {    
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // Runs off the UI thread. The response reaches headListener only through the headJson
            // field.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                return TaskResult.NET_ERROR;
            } else {
            	headJson = HttpUtil.getRequest("http://203.0.113.10//mobile/topbanner/list");
                // A reply of exactly -99 is reported as CANCELLED, which the listener shows as a
                // data error.
                if (headJson.equals("-99")) {
                    return TaskResult.CANCELLED;
                }
                return TaskResult.OK;
            }
        }
    }		
	
	private void initHeadInfo(){	
		// Every page is rebuilt from scratch, so a new fetch replaces the old pages rather than
		// adding to them.
		viewList.clear();
		LayoutInflater inflater =mActivity.getLayoutInflater();
		for (int i = 0; i < headInfoList.size(); i++) {
			View view=inflater.inflate( R.layout.item_attractions_listview_head, null);
			
			ImageView imgAttractionsListTop=(ImageView)view.findViewById(R.id.imgViewPagerList);
			TextView tvViewDesc=(TextView)view.findViewById(R.id.tvViewPagerListDesc);
			// These values are copied into final locals so each page's click handler keeps the
			// values of its own entry.
			final String id=headInfoList.get(i).getGoTo();
			final int type=headInfoList.get(i).getType();
			final int subtype=headInfoList.get(i).getStype();
			final String date=headInfoList.get(i).getDate();
			final String text=headInfoList.get(i).getName();
			tvViewDesc.setText(text);
			imgAttractionsListTop.setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {
                	// Types 1 to 3 open a detail screen with a NewsBean built from the banner's
                	// id, date and name. Type 4 opens a fixed web address through a VIEW intent.
                	// Any other type does nothing on click.
                	if(type==1){
                		NewsBean news=new NewsBean();
                		news.setCover("");
                		news.setDate(date);
                		news.setId(id);
                		news.setText(text);
                		Intent intent = new Intent(getActivity(), NewsDatilsActivity.class);  
		                Bundle bundle = new Bundle();  
		                bundle.putSerializable("News", news);   
		                intent.putExtras(bundle);  
		                startActivity(intent);  
                		
                	}else if(type==2){
                		NewsBean news=new NewsBean();
                		news.setCover("");
                		news.setDate(date);
                		news.setId(id);
                		news.setText(text);
                		Intent intent = new Intent(getActivity(), PeixunDatilsActivity.class);  
		                Bundle bundle = new Bundle();  
		                bundle.putSerializable("News", news);   
		                intent.putExtras(bundle);  
		                startActivity(intent);
                		
                	}else if(type==3){
                		NewsBean news=new NewsBean();
                		news.setCover("");
                		news.setDate(date);
                		news.setId(id);
                		news.setText(text);
                		Intent intent = new Intent(getActivity(), UniversityDatilsActivity.class);  
		                Bundle bundle = new Bundle();  
		                bundle.putSerializable("News", news);    
		                // Only the school detail screen receives the extra title and type entries.
		                bundle.putSerializable("title", "学校简介");
		                bundle.putSerializable("type", "1");
		                intent.putExtras(bundle);  
		                startActivity(intent);
                	}else if (type == 4) {
    					Intent intent = new Intent();
    					intent.setAction("android.intent.action.VIEW");
    					Uri content_url = Uri.parse("http://shop.example");
    					intent.setData(content_url);
    					mContext.startActivity(intent);
					}                  
                }  
            });
			String url=headInfoList.get(i).getImgPic();
			if(url!=null&&url.trim().length()>2){
				url="http://203.0.113.10/"+url.substring(2);
			}
			// The tag and the image request both use the final URL of this page.
			imgAttractionsListTop.setTag(url);
			LoadImage.loadImage(url, imgAttractionsListTop);	
			viewList.add(view);			
		}
		// The pager and the dots are set up only after viewList is complete, because both size
		// themselves from it.
		getViewPager();
	    initPageBottom();
	}
	private void getViewPager(){
		// A new adapter is made on every rebuild, so the pager always reflects the current
		// viewList.
		PagerAdapter pa = new PagerAdapter() {  //负责提供要显示的View对象
			public int getCount() {
				return viewList.size();
			}
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewList.get(position));
			}
			// instantiateItem returns the page view itself as the key, so comparing by identity is
			// enough.
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			public void finishUpdate(View container) {
				
			}
			//负责组装view对象
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewList.get(position), 0);//添加页卡
				return viewList.get(position);
			}
			public void restoreState(Parcelable state, ClassLoader loader) {
				
			}
			public Parcelable saveState() {
				return null;
			}
			public void startUpdate(View container) {
				
			}
		};
		vpNews.setAdapter(pa);
		vpNews.setOnPageChangeListener(this);
	}
	
	public void onPageScrollStateChanged(int arg0) {
		
	}
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	public void onPageSelected(int arg0) {
		// Reads the pager's current item instead of the argument, then redraws all the dots to
		// move the highlight.
		now=vpNews.getCurrentItem();
		initPageBottom();
		Log.e("c", "ccc");
	}
	
	private void initPageBottom(){
		// All dots are removed and redrawn, one per page, with only index now marked. If now is at
		// or past the page count after a rebuild, no dot is marked.
		lyNewsBottom.removeAllViews();
		for (int i = 0; i < viewList.size(); i++) {
			ImageView imageView = new ImageView(mContext);
            imageView.setPadding(0, 0, 10, 0);//设置边距
            if(now==i){
            	imageView.setImageResource(R.drawable.piont_selected_bg);//选择一个点
            }else{
            	imageView.setImageResource(R.drawable.piont_unselected_bg);
            }
            lyNewsBottom.addView(imageView);
        }

	}
	/**监听事件*/
	private void setOnclickListener() {
		mNews_more_ll.setOnClickListener(this);
		
		 // position indexes newsList directly, the same list the adapter shows, so a click opens
		 // the bean for that row.
		 mNews_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	
	            	Intent intent = new Intent(getActivity(), NewsDatilsActivity.class);  
	                Bundle bundle = new Bundle();  
	                bundle.putSerializable("News", newsList.get(position));   
	                intent.putExtras(bundle);  
	                startActivity(intent);  
	            }
	        });
	}
	private void viewInit(){
		vpNews=(ViewPager)findViewById(R.id.vpNews);
		lyNewsBottom=(LinearLayout)findViewById(R.id.lyNewsBottom);
		
		// The six entries are fixed, and their names are also the keys bindEvent matches on.
		// Renaming one here needs the same change in bindEvent, or that cell falls through to the
		// coming-soon toast.
		List list = new ArrayList<CateInfoBean>();
		CateInfoBean bean = new CateInfoBean();
		bean.setName("单招资讯");
		bean.setSrcId(R.drawable.news);
		list.add(bean);
		
		CateInfoBean bean1 = new CateInfoBean();
		bean1.setName("单招资料");
		bean1.setSrcId(R.drawable.books);
		list.add(bean1);
				
		CateInfoBean bean2 = new CateInfoBean();
		bean2.setName("题库");
		bean2.setSrcId(R.drawable.library);
		list.add(bean2);
		
		CateInfoBean bean3 = new CateInfoBean();
		bean3.setName("周边培训");
		bean3.setSrcId(R.drawable.training);
		list.add(bean3);
				
		CateInfoBean bean4 = new CateInfoBean();
		bean4.setName("热帖");
		bean4.setSrcId(R.drawable.hotchat);
		list.add(bean4);
		
		CateInfoBean bean5 = new CateInfoBean();
		bean5.setName("单招学院");
		bean5.setSrcId(R.drawable.shcool);
		list.add(bean5);	
				
			
		NoScroolGridView gridView;
		gridView = (NoScroolGridView) findViewById(R.id.gridview);
		gridView.setVisibility(View.VISIBLE);
		gridView.setNumColumns(3); //设置列数量=列数
		gridView.setGravity(Gravity.CENTER); //位置居中
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setPadding(15, 10, 15, 0); //设置间距
		gridView.setClickable(true);
		gridView.setSelected(true);			
		// The adapter keeps this list itself, so changes to the list show in the grid on the next
		// redraw.
		OtherKpiAdapter otherKpiAdapter = new OtherKpiAdapter(mContext,list);
		gridView.setAdapter(otherKpiAdapter); //加载列数据		
		
        //新闻快讯
        mNews_more_ll = (LinearLayout) findViewById(R.id.news_ll_more);
        mNews_ListView=(AutoHeightListView) findViewById(R.id.main_list);
	}
	
	   /**
	    * Grid adapter over the category entries. It keeps the list it is given, so clean empties
	    * the caller's list as well. getItem returns null for any position at or past the end.
	    */
	   public class OtherKpiAdapter extends BaseAdapter {
	        LayoutInflater mInflater = null;
	        private  Context context=null;
	        private List<CateInfoBean> list;

	        public OtherKpiAdapter(Context ctx,List<CateInfoBean> list) {
	            this.context = ctx;
	            mInflater = LayoutInflater.from(ctx);
	            this.list=list;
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
	            return position >= getCount() ? null : list.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	// Recycled cells are reused, but the text, icon and click handler are set again on
	        	// every call, so a reused cell never keeps an older entry's binding.
	        	if (null == convertView) {
	        		convertView =LayoutInflater.from(context).inflate( R.layout.grideview004, null);
	            }
	            LinearLayout mCenter = (LinearLayout)convertView.findViewById(R.id.pl_list_tyle);
	            convertView.setTag(position);
	            CateInfoBean gridBean = list.get(position);
	            TextView  nameTextView= (TextView)convertView.findViewById(R.id.pl_oper);
	            ImageView imgView = (ImageView)convertView.findViewById(R.id.img_kpi);
	            String cateName = gridBean.getName();
	            nameTextView.setText(cateName);
	            imgView.setImageResource(gridBean.getSrcId());
	            bindEvent(mCenter,gridBean);
	            return convertView;
	        }
	    }
	   /**
	    * Routes by display name, and any name without a branch shows a coming-soon toast. The two
	    * tab branches require the host activity to be a MainTabsActivity; they switch it to tab 1
	    * or tab 2.
	    */
	   private void bindEvent( LinearLayout mCenter,final CateInfoBean cateInfoBean) {
	        mCenter.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            	  if(cateInfoBean.getName().equals("单招资讯")){
	            			Intent intent=new Intent(mContext, NewsTypeActivity.class);
	            			startActivity(intent);
	            	   }else if(cateInfoBean.getName().equals("单招资料")){
	            			Intent intent=new Intent();
	            			intent.setAction("android.intent.action.VIEW"); 
	            			Uri content_url = Uri.parse("http://shop.example");   
	            			intent.setData(content_url); 
	            			mContext.startActivity(intent); 
	            		}else if(cateInfoBean.getName().equals("周边培训")){
	            			Intent intent=new Intent(mContext, PeiXunActivity.class);
	            			startActivity(intent);
	            		}else if(cateInfoBean.getName().equals("题库")){
	            			((MainTabsActivity)mActivity).tableHostChanged(1);
	            		}else if(cateInfoBean.getName().equals("热帖")){
	            			((MainTabsActivity)mActivity).tableHostChanged(2);
	            		}else if(cateInfoBean.getName().equals("单招学院")){
	            			Intent intent=new Intent(mContext, UniversityActivity.class);
	            			startActivity(intent);
	            		}else{
	            			showToast("即将盛大公开！");
	            		}
	            }
	           
	        });
	    }
	     /**
	     * 接收新闻的异步消息处理
	     * */
	     TaskListener newsListener = new TaskListener() {
	        public String getName()
	        {
	            return null;
	        }
	        @Override
	        public void onPreExecute(GenericTask task) {
	        }
	        @Override
		    public void onProgressUpdate(GenericTask task,Object param) {
		    }
		    @Override
			public void onPostExecute(GenericTask task, TaskResult result){
		    	// Parsing runs here. The raw JSON is cached only after parsing succeeds, even when
		    	// it holds no items.
		    	if (result == TaskResult.OK) {
		    		try {
		    			@SuppressWarnings("unchecked")
		    			ArrayList<NewsBean> c_newsList = (ArrayList<NewsBean>)GsonParse.getJsonToList(news_Json, NewsBean.class);  
	            		mDataCache.put(NEWS_CACHE_KEY, news_Json);
			    		// An empty result keeps the current rows, which may come from the cache,
			    		// instead of clearing them.
			    		if(c_newsList.size()>0){
			    			newsList.clear();
			    			newsList.addAll(c_newsList);
			    			adapter.notifyDataSetChanged();
			    			mNews_ListView.updateHeightBasedOnChildren();
			    		}
					} catch (Exception e) {
						showToast("获取信息失败");
					}
		    	}else if(result == TaskResult.NET_ERROR)
		    	{
		    		showToast("网络连接异常，请检测网络连接");
		    	}else if(result == TaskResult.CANCELLED)
		    	{
		    		showToast("获取网络数据异常");
		    	}else if(result == TaskResult.IO_ERROR)
		    	{
		    		showToast("解析网络数据错误");
		    	}
		    }
		    @Override
			public void onCancelled(GenericTask task){}
	    };
	    	    
	    private class GetNewsData extends GenericTask {    
	        @Override
	        protected TaskResult _doInBackground(TaskParams... params) {
	            // Follows the same steps as GetHeadData. The query asks the server for four items
	            // and leaves the raw reply in news_Json.
	            if (!AppUtils.isNetworkAvailable(getActivity())) {
	                return TaskResult.NET_ERROR;
	            } else {
	            	news_Json = HttpUtil.getRequest("http://203.0.113.10//mobile/news?page_size=4");
	                // A reply of exactly -99 becomes CANCELLED, and the listener shows a data
	                // error without touching the list or the cache.
	                if (news_Json.equals("-99")) {
	                    return TaskResult.CANCELLED;
	                }
	                return TaskResult.OK;
	            }
	        }
	    }	
		@Override
		public void onClick(View v) {
			// Only the more-news row registers this fragment as its click listener, so other ids
			// fall through to the default case.
			switch (v.getId()) {
    		case R.id.news_ll_more:
    			Intent intent=new Intent(mContext, NewsTypeActivity.class);
    			startActivity(intent);
    			break;
    		default:
				break;
    		}
		}
	
}
