/*
 * Shows a swipeable gallery of pictures whose paths come from the "picPath_List" intent extra,
 * with a "current/total" counter in the title. onCreate stores the activity in the static instance
 * and reads the list, then viewInit builds a UrlPagerAdapter over it. The counter is rewritten
 * whenever the adapter reports a page change.
 */
package com.welsarex.danzhao.activity.life;

import android.os.Bundle;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.adapter.BasePagerAdapter;
import com.welsarex.danzhao.adapter.UrlPagerAdapter;
import com.welsarex.danzhao.attrview.GalleryViewPager;

import java.util.ArrayList;

/**
 * 景区图片
 * 
 */
public class AttractionsPicture extends DZBaseActivity{
	/**
	 * Set in onCreate so other code can reach the open gallery; nothing here clears it.
	 */
	public static AttractionsPicture instance;
	private UrlPagerAdapter mUrlPagerAdapter;
	private GalleryViewPager mGalleryViewPager;
	private TextView tvTitleReminder;
	private ArrayList<String> mPicPath_List;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_attractionspicture);
		instance = this;
		
		tvTitleReminder=(TextView)findViewById(R.id.tvTitleReminder);
		mPicPath_List = getIntent().getStringArrayListExtra("picPath_List");
		
		viewInit();
  
	}
	private void viewInit() {
		mGalleryViewPager = (GalleryViewPager) findViewById(R.id.picture_Gallery);
		mUrlPagerAdapter = new UrlPagerAdapter(this, mPicPath_List);
		// A limit of size minus one keeps every page alive, so 5 pictures keep 4 off-screen pages.
		mGalleryViewPager.setOffscreenPageLimit(mPicPath_List.size() - 1);
		mGalleryViewPager.setAdapter(mUrlPagerAdapter);
		mUrlPagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {

			@Override 
			public void onItemChange(int currentPosition) {
				// Position is zero-based, so the third of five pictures shows "3/5".
				tvTitleReminder.setText((currentPosition + 1) + "/" + mPicPath_List.size());
			}

			
		});
	}

}
