/*
 * Adds a single listener to a PagerAdapter that fires once per change of the primary page.
 * Subclasses need no extra work: ViewPager drives setPrimaryItem, and a listener set after a page
 * is shown is told at once.
 */
package com.welsarex.danzhao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * A PagerAdapter that reports every change of the shown page, the first page included.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	/**
	 * -1 until the ViewPager first sets a primary item, so an early listener gets no call.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	/** If a page is already shown, the listener is told about it at once. */
	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
		if (listener != null && mCurrentPosition >= 0) {
			listener.onItemChange(mCurrentPosition);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// setPrimaryItem can be called repeatedly for the same page; this check keeps the listener
		// to one call per real change.
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}
}
