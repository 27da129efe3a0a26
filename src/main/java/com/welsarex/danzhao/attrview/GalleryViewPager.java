/*
 * ViewPager for the picture gallery that ignores the touch errors ViewPager can raise while
 * intercepting.
 */
package com.welsarex.danzhao.attrview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The full-screen picture gallery: one page per picture.
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the event with the child instead of crashing the gesture.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// ViewPager can throw "pointerIndex out of range" on multi-touch gestures.
			return false;
		}
	}
}
