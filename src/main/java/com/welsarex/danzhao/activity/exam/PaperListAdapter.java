package com.welsarex.danzhao.activity.exam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsarex.danzhao.R;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the paper JSON list, which the owning activity appends to, to rows that show each paper's
 * name. Tapping a row's text opens TopicActivity in exam mode for that paper's id and finishes the
 * current screen. The type passed on is 2 for real exams and 3 for every other type.
 */
public class PaperListAdapter extends BaseAdapter {
	private LinkedList<JSONObject> data;
	/**
	 * Holder of the row being bound, reassigned on each getView call.
	 */
	private ViewHolder mHolder;
	private Context context;

	public PaperListAdapter(Context context, LinkedList<JSONObject> data,
			String type) {
		this.context = context;
		this.data = data;
		this.type = type;
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Field initializers run before the constructor body, so the value passed to the constructor
	 * replaces this empty string.
	 */
	private String type = "";

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		JSONObject content = data.get(position);
		// New rows store a holder in the view's tag; recycled rows reuse it, so each row view
		// looks up its text view once.
		if (convertView == null) {
			// 描画一覧
			convertView = LayoutInflater.from(context.getApplicationContext())
					.inflate(R.layout.paper_list_item, null);
			mHolder = new ViewHolder();
			mHolder.topicText = (TextView) convertView
					.findViewById(R.id.setting_list_item_text);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		try {
			mHolder.topicText.setText(content.getString("name"));
			// The click listener is replaced on each bind, so a recycled row opens the paper it
			// now shows.
			bindEvent(mHolder.topicText, content.getInt("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private void bindEvent(TextView textView, final int id) {
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TopicActivity.class);
				// Both branches use exam mode and differ only in the type sent: 2 for "2", 3
				// otherwise.
				if (type.equals("2")) {
					intent.putExtra("mode", TopicController.MODE_EXAM);
					intent.putExtra("type", 2);
					intent.putExtra("id", id);
				} else {
					intent.putExtra("mode", TopicController.MODE_EXAM);
					intent.putExtra("type", 3);
					intent.putExtra("id", id);
				}
				// context must be an Activity, since it is cast to finish the list screen once the
				// question screen has been started.
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
	}

	private class ViewHolder {
		TextView topicText;
	}
}
