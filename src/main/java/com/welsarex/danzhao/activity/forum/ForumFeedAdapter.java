/*
 * Shows the comments under one reply in the same row layout and holder as the thread list, with no
 * click actions. Each entry is a "%_%"-joined string with the name in field 0, the time in field 2
 * and the text in field 3, as ForumFeedDetailActivity builds them. Row 0 is that activity's head
 * row, and later rows get floor numbers from their position. The reply button and latest-comment
 * block are hidden on every row, and the avatar is picked at random on each bind.
 */
package com.welsarex.danzhao.activity.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.attrview.RoundImageView;

import java.util.LinkedList;
import java.util.Random;

public class ForumFeedAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private LinkedList<String> data;// 信息集合
	private ViewHolder mHolder;
	private ListView listView;

	// 构造器
	public ForumFeedAdapter(Context context, LinkedList<String> data,
			ListView listView) {
		super();
		this.context = context;
		this.data = data;
		this.listView = listView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String content = data.get(position);
		// The default split drops trailing empty fields, so a head row whose text is empty, such
		// as "x%_%-%_%t%_%", yields 3 parts and contents[3] throws; fetched rows end with an id
		// field, which keeps an empty text in place.
		String[] contents = content.split("%_%");
		if (convertView == null) {
			// 装在布局
			convertView = LayoutInflater.from(context.getApplicationContext())
					.inflate(R.layout.topic_detail_item, null);
			mHolder = new ViewHolder();
			mHolder.userView = (TextView) convertView
					.findViewById(R.id.name_item);
			mHolder.lou_item = (TextView) convertView
					.findViewById(R.id.lou_item);
			mHolder.icon = (RoundImageView) convertView
					.findViewById(R.id.icon);
	        mHolder.ping = (TextView) convertView.findViewById(R.id.ping);
			mHolder.more = (TextView) convertView.findViewById(R.id.u_more);
			mHolder.u_name = (TextView) convertView.findViewById(R.id.u_name);
			mHolder.u_hua = (TextView) convertView.findViewById(R.id.u_hua);
			mHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			mHolder.pinglun=(LinearLayout)convertView.findViewById(R.id.pinglun);
			mHolder.contentText = (TextView) convertView
					.findViewById(R.id.content_item);
			mHolder.timeText = (TextView) convertView
					.findViewById(R.id.date_item);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// 显示数据
		if (contents != null && contents.length > 0) {
			mHolder.contentText.setText(contents[3]);
			mHolder.userView.setText(contents[0]);
			// Keeps the time without its first five and last three characters; values under 8
			// characters make subSequence throw.
			mHolder.timeText.setText(contents[2].subSequence(5, contents[2].length()-3));
			// Row 0 is the head comment with no floor number (cleared, as the view may be recycled).
			// Later rows count floors from 1.
			if (position != 0) {
				mHolder.lou_item.setText(position + "楼");
			}else{
				mHolder.lou_item.setText("");
				mHolder.pinglun.setVisibility(View.GONE);
				mHolder.ping.setVisibility(View.GONE);
			}
			// These run for every row after the branch above, so both views end up hidden whatever
			// the position.
			mHolder.pinglun.setVisibility(View.GONE);
			mHolder.ping.setVisibility(View.GONE);
             
            Random rand = new Random();
            // dif is 1 to 10, so dif % 8 is 1 or 2 twice as often as any other case, and
            // photo_icon2 and photo_icon3 appear most.
            int dif = rand.nextInt(10)+1;
            mHolder.icon.setType(RoundImageView.TYPE_CIRCLE);
            switch(dif % 8){
              case 0: mHolder.icon.setImageResource(R.drawable.photo_icon);
                      break; 
              case 1: mHolder.icon.setImageResource(R.drawable.photo_icon2);
                      break; 
              case 2: mHolder.icon.setImageResource(R.drawable.photo_icon3);
                      break; 
              case 3: mHolder.icon.setImageResource(R.drawable.photo_icon4);
                      break; 
              case 4: mHolder.icon.setImageResource(R.drawable.photo_icon5);
                      break; 
              case 5: mHolder.icon.setImageResource(R.drawable.photo_icon6);
                      break; 
              case 6: mHolder.icon.setImageResource(R.drawable.photo_icon7);
                      break; 
              case 7: mHolder.icon.setImageResource(R.drawable.photo_icon8);
                      break; 
              default : mHolder.icon.setImageResource(R.drawable.photo_icon); 
                          break; 
           }
		}

		return convertView;
	}

	// 存放控件
	private class ViewHolder {
		/**
		 * Looked up once per inflated row and kept in the view tag; the set of views matches the
		 * one in ForumDetailAdapter's holder, since both inflate topic_detail_item.
		 */
		public TextView lou_item;// 楼
		public TextView userView;// 用户
		public TextView contentText;// 内容
		public TextView timeText;// 时间
		public TextView more;//更多评论
		public TextView ping;//评论
		public TextView u_name;//用户名
		public TextView u_hua;//用户评论
		public RoundImageView icon;
		public LinearLayout layout;
		public LinearLayout pinglun;//评论
	}
}
