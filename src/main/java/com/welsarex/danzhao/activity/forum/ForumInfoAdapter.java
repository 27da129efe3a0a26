/*
 * Backs a ListView of forum sections, each row built from a map holding a "text" label and a
 * "picioc" image path. getView reuses row views through a ViewHolder, fills the label and starts
 * an image download per row. The download callback finds its target ImageView by searching the
 * ListView for a view whose tag equals the image URL. Because of this, each row's tag must hold
 * its current URL, and the list passed in must be the one the rows read from.
 */
package com.welsarex.danzhao.activity.forum;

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

import java.util.List;
import java.util.Map;

public class ForumInfoAdapter extends BaseAdapter {
	private List<Map<String, Object>> forumList;
	private LayoutInflater layoutInflater;
	/**
	 * Kept only so the download callback can find the row's ImageView by tag, since a recycled row
	 * may no longer show the same item.
	 */
	private ListView listView;

	public ForumInfoAdapter(Context context,
			List<Map<String, Object>> forumList,ListView listView) {
		this.forumList = forumList;
		this.layoutInflater = LayoutInflater.from(context);
		this.listView=listView;	
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return forumList == null ? 0 : forumList.size();
	}

	@Override
	public Object getItem(int position) {
		return forumList == null ? null : forumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With an empty or null list nothing is bound, and the given convertView is returned
		// unchanged.
		if (forumList != null && forumList.size() > 0) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_forum_listview, null);
				holder.tvForumInfo = (TextView) convertView.findViewById(R.id.tvForumInfo);
				holder.imgForumInfo = (ImageView) convertView.findViewById(R.id.imgForumInfo);		
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				convertView.setTag(holder);
			}

			// Each map must have a "text" entry, because toString is called on it directly.
			holder.tvForumInfo.setText(forumList.get(position).get("text").toString());

			String url=forumList.get(position).get("picioc").toString();
			// Paths longer than two characters lose their first two characters and get the server
			// host prefixed. For example, "..a.png" becomes the host plus "a.png". Shorter values
			// are used as they stand.
			if(url!=null&&url.trim().length()>2)
			{
				 url="http://203.0.113.10/"+url.substring(2);
			}
			// Tagging the ImageView with its URL lets the async callback check that the row still
			// shows this item. A recycled row gets a new tag, so a late image is not drawn into
			// the wrong row.
			holder.imgForumInfo.setTag(url);
			// 获取图片
			if (url!=null&&url.trim().length()>0) {
				FileDownloader loader = new FileDownloader();
				loader.loadDrawable(url,
						new FileDownloader.ImageCallback() {

							@Override
							public void imageLoaded(
									Drawable imageDrawable, String path,
									String url) {
								if (imageDrawable != null) {
									// The search covers the whole ListView and matches the first
									// view whose tag equals the downloaded URL.
									ImageView imageView = (ImageView) listView
											.findViewWithTag(url);
									if (imageView != null
											&& url.equals(imageView
													.getTag())) {
										imageView
												.setImageDrawable(imageDrawable);
										// Clearing the tag after drawing stops a later callback
										// for the same URL from matching this view again.
										imageView.setTag("");
									}
								}
							}
						});
			}

		}
		return convertView;
	}

	class ViewHolder {
		TextView tvForumInfo;
		ImageView imgForumInfo;
	}

	/**
	 * Swaps the backing list and redraws. getForumList returns this same list object.
	 */
	public void setForumList(List<Map<String, Object>> dataList) {
		this.forumList = dataList;
		notifyDataSetChanged();
	}

	public List<Map<String, Object>> getForumList() {
		return forumList;
	}
}
