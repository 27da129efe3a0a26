/*
 * Supplies one text row per area string for a ListView, showing only the name part of each item;
 * the list passed in is used directly, so changes to it appear after notifyDataSetChanged().
 */
package com.welsarex.danzhao.activity.init;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.R;

import java.util.List;

/**
 * Area list of CityActivity. Each item is "name%_%id%_%pId%_%type"; a row shows the name.
 */
public class CityAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mDatas;
	private ListView mListView;

	public CityAdapter(Context context, List<String> datas, ListView listView) {
		mContext = context;
		mDatas = datas;
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated against the list without attaching, so the row layout's own size
			// parameters are kept; recycled rows skip the inflate.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.city_detail_item, mListView, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.city);
		// split takes a regex, but "%_%" holds no special characters; an item without the
		// separator shows whole, and "A%_%11%_%1%_%2" shows "A".
		name.setText(mDatas.get(position).split("%_%")[0]);
		return convertView;
	}
}
