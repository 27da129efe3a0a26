/*
 * Shows forum topics in a list, one row per string record whose fields are joined by "%_%".
 * getView splits the record and fills the row's text views, using a ViewHolder kept in the row's
 * tag so each row looks up its views only once. It also gives the row a random round avatar.
 * bindEvent makes a tap on the row open ForumDetailActivity with the whole unsplit record.
 */
package com.welsarex.danzhao.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.attrview.RoundImageView;

import java.util.LinkedList;
import java.util.Random;

public class ForumListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so getCount, getItem and getView always read the caller's current list.
	 */
	private LinkedList<String> data;
	private Context context;
	/**
	 * Holder of the row being bound; getView replaces it on every call, so it is only valid during
	 * that call.
	 */
	private ViewHolder mHolder;

	public ForumListAdapter(Context c, LinkedList<String> data) {
		context = c;
		this.data = data;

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

		// The record needs at least seven fields: index 1 is the user, 2 the topic, 3 the read
		// count, 4 the reply count, 5 the date and 6 the topic_c text; index 0 is not used here.
		String content = data.get(position);
		// -1 keeps a trailing empty field, such as an empty content
		String[] contents = content.split("%_%", -1);
		// A new row is inflated and its views looked up once, then the holder is stored as its
		// tag; a recycled row takes that holder back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context.getApplicationContext())
					.inflate(R.layout.topic_list_item, null);
			mHolder = new ViewHolder();
			mHolder.userView = (TextView) convertView
					.findViewById(R.id.day_item);
			mHolder.icon = (RoundImageView) convertView
					.findViewById(R.id.icon);
			mHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			mHolder.topicText = (TextView) convertView
					.findViewById(R.id.topic_item);
			mHolder.readText = (TextView) convertView
					.findViewById(R.id.num_item);
			mHolder.replyText = (TextView) convertView
					.findViewById(R.id.reply_item);
			mHolder.dateText = (TextView) convertView
					.findViewById(R.id.date_item);
			mHolder.topic_c = (TextView) convertView
					.findViewById(R.id.topic_c);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Gives 1 to 10, so result % 8 sends 8 to case 0 and 9 and 10 to cases 1 and 2, which
		// makes those icons twice as likely. A new pick is made on every bind, so a row can change
		// icon when it scrolls back into view.
		int result = new Random().nextInt(10);
		result = result + 1;
		mHolder.icon.setType(RoundImageView.TYPE_CIRCLE);
		switch (result % 8) {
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
		mHolder.topicText.setText(contents[2]);
		mHolder.userView.setText(contents[1]);
		mHolder.readText.setText("阅读数:" + contents[3]);
		mHolder.replyText.setText("回复数:" + contents[4]);
		// Both counts are filled in but hidden.
		mHolder.readText.setVisibility(View.GONE);
		mHolder.replyText.setVisibility(View.GONE);
		// Drops the first five and the last three characters; a 19-character value keeps indices 5
		// to 15.
		mHolder.dateText
				.setText(contents[5].substring(5, contents[5].length() - 3));
		mHolder.topic_c.setText(contents[6]);
		// The listener is set again on every bind, so a recycled row opens the record it shows
		// now, not the one it first showed.
		bindEvent(mHolder.layout, content, mHolder.userView);
		return convertView;
	}

	private void bindEvent(LinearLayout layout, final String data,
							TextView userView) {
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ForumDetailActivity.class);
				intent.putExtra("value", data);
				context.startActivity(intent);
			}
		});

	}

	private class ViewHolder {
		RoundImageView icon;
		TextView userView;
		LinearLayout layout;
		TextView topicText;
		TextView readText;
		TextView replyText;
		TextView dateText;
		TextView topic_c;
	}

}
