/*
 * Makes a ListView as tall as all its rows inside a scrolling parent, in two ways. onMeasure asks
 * for full height, and updateHeightBasedOnChildren() measures each row and writes the total into
 * the layout params.
 */
package com.welsarex.danzhao.attrview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView inside a scrolling page: it does not scroll and grows to show every row. It has no
 * header, so positions index the adapter's data directly.
 */
public class AutoHeightListView extends ListView {

	public AutoHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets every row be measured; the shift keeps the size clear of
		// the two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Sets the layout height to the sum of the row heights plus the dividers. Call it after
	 * setAdapter and after each data change.
	 */
	public void updateHeightBasedOnChildren() {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		int width = getWidth();
		int widthSpec;
		if (width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		} else {
			// Not laid out yet: the rows can be at most as wide as the screen.
			widthSpec = MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST);
		}
		// UNSPECIFIED lets each row report its natural height.
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int count = adapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			// A null convertView makes a fresh row each time, so the cost grows with the row
			// count.
			View item = adapter.getView(i, null, this);
			// Rows without params get what a ListView gives a row, so measuring treats them the
			// same.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			totalHeight += item.getMeasuredHeight();
		}
		if (count > 1) {
			// Example: 3 rows of 100px with a 2px divider give 300 + 2 × 2 = 304, plus top and
			// bottom padding.
			totalHeight += getDividerHeight() * (count - 1);
		}
		totalHeight += getPaddingTop() + getPaddingBottom();
		ViewGroup.LayoutParams params = getLayoutParams();
		// Params are null when the view has no parent yet.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		} else {
			params.height = totalHeight;
		}
		setLayoutParams(params);
	}
}
