package com.welsarex.danzhao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nl.base.utils.FileDownloader;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.attrview.RoundImageView;
import com.welsarex.danzhao.bean.NewsBean;

import java.util.ArrayList;

/**
 * 单招学院: one row per college.
 */
public class UniversityAdapter extends BaseAdapter {
	private ArrayList<NewsBean> mBeans;
	private Context mContext;
	/**
	 * Used when a download finishes to find the row's image by its tag, since the row may have
	 * been recycled by then.
	 */
	private ListView listView;

	public UniversityAdapter(Context context, ArrayList<NewsBean> beans, ListView lView) {
		mContext = context;
		mBeans = beans;
		listView = lView;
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
	public View getView(int position, View contentView, ViewGroup parent) {
		NewsBean bean = mBeans.get(position);
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.item_daxue_listview, null);
			holder.image = (RoundImageView) contentView.findViewById(R.id.news_image);
			holder.title = (TextView) contentView.findViewById(R.id.news_title);
			holder.content = (TextView) contentView.findViewById(R.id.news_content);
			holder.date = (TextView) contentView.findViewById(R.id.news_date);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// Same cover rule as NewsAdapter: drop the first two characters and add the host.
		String url = bean.getCover();
		if (url != null && url.trim().length() > 2)
			url = "http://203.0.113.10/" + url.substring(2);

		// The tag must equal the final url, because the callback finds the view by it.
		holder.image.setTag(url);
		holder.image.setType(1);
		if (bean.getCover() != null && bean.getCover().contains(".")) {
			FileDownloader loader = new FileDownloader();
			loader.loadDrawable(url, new FileDownloader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String path, String url) {
					if (imageDrawable != null) {
						ImageView imageView = (ImageView) listView.findViewWithTag(url);
						if (imageView != null && url.equals(imageView.getTag())) {
							imageView.setImageDrawable(imageDrawable);
							imageView.setTag("");
						}
					}
				}
			});
		}
		holder.title.setText(bean.getText());
		holder.content.setText("\t\t" + bean.getRemark());
		holder.date.setText(bean.getDate());
		return contentView;
	}

	private class ViewHolder {
		RoundImageView image;
		TextView title;
		TextView content;
		TextView date;
	}
}
