/*
 * Creates one ImageView page per URL for a ViewPager, and the views double as the page keys.
 * Pictures load through LoadImage, and pages are removed again when the pager destroys them.
 */
package com.welsarex.danzhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsarex.danzhao.util.LoadImage;

import java.util.List;

/**
 * One full-screen picture page per URL.
 */
public class UrlPagerAdapter extends BasePagerAdapter {
	private Context mContext;
	private List<String> mUrls;

	public UrlPagerAdapter(Context context, List<String> urls) {
		mContext = context;
		mUrls = urls;
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String url = mUrls.get(position);
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// LoadImage sets the picture only while the tag still equals the url.
		imageView.setTag(url);
		LoadImage.loadImage(url, imageView);
		// MATCH_PARENT on both sides fills the page, and FIT_CENTER keeps the picture's aspect
		// inside it.
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes exactly the view instantiateItem added for this page.
		container.removeView((View) object);
	}
}
