/*
 * Binds ClassifyBean titles into one of three cell layouts chosen by the grid number given at
 * construction. Each new cell caches its title TextView in the view tag, so recycled cells skip
 * the lookup. Because the grid number never changes for an adapter, a recycled cell always has the
 * same layout as a new one. In grid 1 the tile background is recoloured by position on every bind.
 */
package com.welsarex.danzhao.adapter.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.ClassifyBean;

import java.util.List;

/**
 * Cells of the three local-service menus. grid 1: coloured tiles; grid 2: bordered cells;
 * grid 3: plain text cells.
 */
public class ClassifyAdapter extends BaseAdapter {
	/**
	 * Colours cycle by position: position 7 uses 7 % 6 = 1, classify_bg2.
	 */
	private static final int[] TILE_COLORS = {R.color.classify_bg1, R.color.classify_bg2,
			R.color.classify_bg3, R.color.classify_bg4, R.color.classify_bg5, R.color.classify_bg6};

	private Context mContext;
	private List<ClassifyBean> mBeans;
	/**
	 * Only 1 and 2 select their own layouts; any other value uses the third.
	 */
	private int mGrid;

	public ClassifyAdapter(Context context, List<ClassifyBean> beans, int grid) {
		mContext = context;
		mBeans = beans;
		mGrid = grid;
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			if (mGrid == 1) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classify_one_gridview, parent, false);
				title = (TextView) convertView.findViewById(R.id.tvClassifyOne);
			} else if (mGrid == 2) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classify_two_gridview, parent, false);
				title = (TextView) convertView.findViewById(R.id.tvClassifyTwo);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classify_three_gridview, parent, false);
				title = (TextView) convertView.findViewById(R.id.tvClassifyThree);
			}
			// The tag holds the title TextView, which the else branch reads back.
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		// Set on every bind, since a recycled tile may carry the colour of another position.
		if (mGrid == 1) {
			// Each tile of the first menu gets its own colour.
			convertView.findViewById(R.id.rlClassifyOne).setBackgroundColor(
					mContext.getResources().getColor(TILE_COLORS[position % TILE_COLORS.length]));
		}
		title.setText(mBeans.get(position).getTitle());
		return convertView;
	}
}
