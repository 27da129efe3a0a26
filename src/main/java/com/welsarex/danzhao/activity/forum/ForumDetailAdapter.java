/*
 * Shows a forum thread as a list, one row per entry in data, with row 0 as the main post. Each
 * entry is one string of fields joined by "%_%": field 0 is the poster's name, field 2 a time,
 * field 3 the text, and an optional field 6 holds a latest comment as name and text joined by
 * "!_!". getView splits the entry, reuses the row's views through a ViewHolder kept in the view
 * tag, fills them, and wires two clicks that pass the whole raw entry as the "value" extra. The
 * reply button is started for a result, so context must be an Activity.
 */
package com.welsarex.danzhao.activity.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.attrview.RoundImageView;

import java.util.LinkedList;
import java.util.Random;

public class ForumDetailAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private LinkedList<String> data;// 信息集合
	/**
	 * Reassigned on every getView call, so it only ever holds the holder of the row bound last.
	 */
	private ViewHolder mHolder;
	private ListView listView;

	// 构造器
	public ForumDetailAdapter(Context context, LinkedList<String> data,
			ListView listView) {
		super();
		this.context = context;
		this.data = data;
		this.listView = listView;
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids move when rows are inserted before an existing
		// one.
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
		final String content = data.get(position);
		// Limit -1 keeps trailing empty fields: "a%_%b%_%c%_%d%_%e%_%f%_%" gives 7 parts here but
		// only 6 with the default split, which would hide field 6 from the length check below.
		final String[] contents = content.split("%_%", -1);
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
			mHolder.pinglun = (LinearLayout) convertView
					.findViewById(R.id.pinglun);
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
			// Drops the first five and the last three characters of the time; a 19-character value
			// keeps its characters 5 to 15, and any value shorter than 8 characters makes
			// subSequence throw.
			mHolder.timeText
					.setText(contents[2].subSequence(5,
							contents[2].length() - 3));
			// Row 0 is the main post, so it gets no floor label and no reply button. The check below
			// still decides the comment block for every row, row 0 included. Both are set on every
			// bind, since a recycled view may come from another row.
			if (position != 0) {
				mHolder.lou_item.setText(position + "楼");
				mHolder.ping.setVisibility(View.VISIBLE);
			} else {
				mHolder.lou_item.setText("");
				mHolder.pinglun.setVisibility(View.GONE);
				mHolder.ping.setVisibility(View.GONE);
			}
			if (contents.length > 6 && contents[6] != null
					&& contents[6].trim().length() > 0) {
				mHolder.pinglun.setVisibility(View.VISIBLE);

				// Field 6 must contain "!_!" with non-empty text after it, or vs has one element
				// and vs[1] throws.
				final String[] vs = contents[6].split("!_!");

				mHolder.u_name.setText(vs[0] + "：");
				mHolder.u_hua.setText(vs[1]);
				// The listener is replaced on each bind, so a recycled view opens the entry of the
				// row it now shows, captured through the final content.
				mHolder.more.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, ForumFeedDetailActivity.class);
						intent.putExtra("value", content);
						context.startActivity(intent);

					}
				});
			} else {
				mHolder.pinglun.setVisibility(View.GONE);
			}
			mHolder.ping.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ForumDetaiFeedActivity.class);
					intent.putExtra("value", content);
					// For a result, so ForumDetailActivity reloads after a sent comment.
					((Activity) context).startActivityForResult(intent, 1);
				}
			});

			// A new picture is drawn on every bind, so a row's avatar can change when it scrolls
			// back in; dif is 1 to 10, and 8, 9 and 10 map to cases 0, 1 and 2, so photo_icon2 and
			// photo_icon3 come up twice as often as the rest.
			Random rand = new Random();
			int dif = rand.nextInt(10) + 1;
			mHolder.icon.setType(RoundImageView.TYPE_CIRCLE);
			switch (dif % 8) {
			case 0:
				mHolder.icon.setImageResource(R.drawable.photo_icon);
				break;
			case 1:
				mHolder.icon.setImageResource(R.drawable.photo_icon2);
				break;
			case 2:
				mHolder.icon.setImageResource(R.drawable.photo_icon3);
				break;
			case 3:
				mHolder.icon.setImageResource(R.drawable.photo_icon4);
				break;
			case 4:
				mHolder.icon.setImageResource(R.drawable.photo_icon5);
				break;
			case 5:
				mHolder.icon.setImageResource(R.drawable.photo_icon6);
				break;
			case 6:
				mHolder.icon.setImageResource(R.drawable.photo_icon7);
				break;
			case 7:
				mHolder.icon.setImageResource(R.drawable.photo_icon8);
				break;
			default:
				mHolder.icon.setImageResource(R.drawable.photo_icon);
				break;
			}
		}

		return convertView;
	}

	// 存放控件
	private class ViewHolder {
		/**
		 * Found once per inflated row and kept in the row's tag, so rebinding a recycled view
		 * skips findViewById.
		 */
		public TextView lou_item;// 楼
		public TextView userView;// 用户
		public TextView contentText;// 内容
		public TextView timeText;// 时间
		public TextView more;// 更多评论
		public TextView ping;// 评论
		public TextView u_name;// 用户名
		public TextView u_hua;// 用户评论
		public RoundImageView icon;
		public LinearLayout layout;
		public LinearLayout pinglun;
	}
}
