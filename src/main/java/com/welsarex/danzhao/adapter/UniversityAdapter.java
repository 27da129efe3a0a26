/*
 * Reuses NewsAdapter's binding for college rows and changes only the layout it inflates.
 */
package com.welsarex.danzhao.adapter;

import android.content.Context;
import android.widget.ListView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.NewsBean;

import java.util.ArrayList;

/**
 * 单招学院: one row per college, bound as NewsAdapter binds a news row.
 */
public class UniversityAdapter extends NewsAdapter {

	public UniversityAdapter(Context context, ArrayList<NewsBean> beans, ListView lView) {
		super(context, beans, lView);
		// Set after super() returns, replacing the row layout NewsAdapter would use.
		rowLayout = R.layout.item_daxue_listview;
	}
}
