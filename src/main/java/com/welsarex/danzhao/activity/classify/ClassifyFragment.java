/*
 * Builds a local-services menu page. It has three grid sections, each filled from hardcoded titles
 * through ClassifyAdapter. The inflated view is cached in mView, so the lists are filled only once
 * per fragment instance. A "coming soon" toast appears every time the view is requested.
 */
package com.welsarex.danzhao.activity.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nl.base.app.BaseFragment;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.adapter.classify.ClassifyAdapter;
import com.welsarex.danzhao.attrview.SwitchGridView;
import com.welsarex.danzhao.bean.ClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地服务分类菜单
 *
 */
public class ClassifyFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ImageView imgBack; 
	private TextView tvTitle; 
	
	private SwitchGridView gvClassifyOne;
	private SwitchGridView gvClassifyTwo; 
	private SwitchGridView gvClassifyThree; 
	
	private ClassifyAdapter classifyOneAdapter;
	private ClassifyAdapter classifyTwoAdapter;
	private ClassifyAdapter classifyThreeAdapter;
	
	/**
	 * Filled only by initData, which runs once per instance; a second run would append duplicate
	 * entries.
	 */
	private List<ClassifyBean> classifyOneList = new ArrayList<ClassifyBean>();
	private List<ClassifyBean> classifyTwoList = new ArrayList<ClassifyBean>();
	private List<ClassifyBean> classifyThreeList = new ArrayList<ClassifyBean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The first call inflates and fills the page. Later calls reuse the cached view, first
		// detaching it from its old parent, because a view that still has a parent cannot be added
		// to a new container.
		if (mView == null) {
			mView = inflater.inflate(R.layout.classify, null);
			// initData needs mContext for the adapters, so it is taken from the inflated view
			// before initData runs.
			mContext = mView.getContext();
			
			imgBack = (ImageView) findViewById(R.id.imgBack);
			imgBack.setVisibility(View.GONE);
			tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText("本地服务");

			gvClassifyOne = (SwitchGridView) findViewById(R.id.gvClassifyOne);	
			gvClassifyTwo = (SwitchGridView) findViewById(R.id.gvClassifyTwo);	
			gvClassifyThree = (SwitchGridView) findViewById(R.id.gvClassifyThree);	
			
			initData();
		} else {
			if (mView.getParent() != null) {
				ViewGroup parent = (ViewGroup) mView.getParent();
				parent.removeView(mView);
			}
		}
		// Runs on every call, including those that reuse the cached view.
		showToast("稍后开放，敬请期待！");
		return mView;
	}
	
	private void initData() {
		ClassifyBean classify1 = new ClassifyBean();
		classify1.setTitle("全职工作");
		classifyOneList.add(classify1);
		
		ClassifyBean classify2 = new ClassifyBean();
		classify2.setTitle("兼职工作");
		classifyOneList.add(classify2);
		
		ClassifyBean classify3 = new ClassifyBean();
		classify3.setTitle("生活家政");
		classifyOneList.add(classify3);
		
		ClassifyBean classify4 = new ClassifyBean();
		classify4.setTitle("房产");
		classifyOneList.add(classify4);
		
		ClassifyBean classify5 = new ClassifyBean();
		classify5.setTitle("二手车");
		classifyOneList.add(classify5);
		
		ClassifyBean classify6 = new ClassifyBean();
		classify6.setTitle("二手物品");
		classifyOneList.add(classify6);
		
		// The list holds six entries here, so the adapter is always set.
		if (classifyOneList != null && classifyOneList.size() > 0) {
			// The third argument passes the section number, 1, 2 or 3, to ClassifyAdapter.
			classifyOneAdapter = new ClassifyAdapter(mContext, classifyOneList, 1);
			gvClassifyOne.setAdapter(classifyOneAdapter);
		}
		
		ClassifyBean classify7 = new ClassifyBean();
		classify7.setTitle("本地服务");
		classifyTwoList.add(classify7);
		
		ClassifyBean classify8 = new ClassifyBean();
		classify8.setTitle("人才简历库");
		classifyTwoList.add(classify8);
		
		ClassifyBean classify9 = new ClassifyBean();
		classify9.setTitle("宠物");
		classifyTwoList.add(classify9);
		
		ClassifyBean classify10 = new ClassifyBean();
		classify10.setTitle("票务");
		classifyTwoList.add(classify10);
		
		ClassifyBean classify11 = new ClassifyBean();
		classify11.setTitle("老乡交友");
		classifyTwoList.add(classify11);
		
		ClassifyBean classify12 = new ClassifyBean();
		classify12.setTitle("教育培训");
		classifyTwoList.add(classify12);
		
		ClassifyBean classify13 = new ClassifyBean();
		classify13.setTitle("百宝箱");
		classifyTwoList.add(classify13);
		
		ClassifyBean classify14 = new ClassifyBean();
		classify14.setTitle("生活电话簿");
		classifyTwoList.add(classify14);
		
		if (classifyTwoList != null && classifyTwoList.size() > 0) {
			classifyTwoAdapter = new ClassifyAdapter(mContext, classifyTwoList, 2);
			gvClassifyTwo.setAdapter(classifyTwoAdapter);
		}
		
		// Sixteen titles, added to the list in array order.
		String classifyStr[] = {"积分", "抽奖", "购物", "易洗车", "短租", "贷款", "拼车", "搬家", 
								"装修", "交友", "彩票", "游戏", "查违章", "火车票", "订机票", "地铁图"};
		for(String title : classifyStr) {
			ClassifyBean classify = new ClassifyBean();
			classify.setTitle(title);
			classifyThreeList.add(classify);
		}
		if (classifyThreeList != null && classifyThreeList.size() > 0) {
			classifyThreeAdapter = new ClassifyAdapter(mContext, classifyThreeList, 3);
			gvClassifyThree.setAdapter(classifyThreeAdapter);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
}
