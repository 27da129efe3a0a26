/*
 * Makes a GridView report the height of all its rows, so a scrolling parent shows the whole grid.
 */
package com.welsarex.danzhao.attrview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Picture grid inside a list row. It does not scroll itself, so it measures all its rows.
 */
public class AttrGridView extends GridView {

	public AttrGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets every row be measured; the shift keeps the size clear of
		// the two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
