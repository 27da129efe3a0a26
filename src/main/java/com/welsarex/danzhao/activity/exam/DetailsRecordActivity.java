/*
 * Displays the outcome of one exam attempt and opens answer explanations for it. onCreate reads
 * three intent extras: "flag", which marks each question right or wrong by index; "exam", a map
 * keyed by 1-based question number; and "MODE", which picks where the score entry comes from.
 * viewInit turns the flags and map into one grid cell per question, and OtherKpiAdapter renders
 * each cell as its number plus an icon for right or wrong. cuoti and quanbu pass the wrong
 * questions, or all of them, to JiexiActivity under the same "exam" key.
 */
package com.welsarex.danzhao.activity.exam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.activity.life.NewsTypeActivity;
import com.welsarex.danzhao.attrview.NoScroolGridView;
import com.welsarex.danzhao.bean.CateInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailsRecordActivity extends DZBaseActivity {
	TextView tv_title;
	TextView detail_usetime;
	TextView detail_sum_answer_right;
	TextView detail_sum_anserquestion;
	/**
	 * Supplies the elapsed time, right count and total count shown in the header, and decides
	 * whether cuoti has anything to show.
	 */
	ExamResultEntry entry;
	ExamResultService examResultService;
	/**
	 * Index i describes question i+1, and false means it was answered wrongly. Both the grid icons
	 * and cuoti rely on this.
	 */
	boolean[] stateFlag;
	HashMap allTimu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		examResultService = new ExamResultService();
		setContentView(R.layout.activity_detail_record);
		stateFlag = getIntent().getExtras().getBooleanArray("flag");
		allTimu = (HashMap) getIntent().getExtras().get("exam");
		// entry is assigned only for MODE 1, which loads the latest score through
		// ExamResultService, or MODE 2, which takes the serialized "examResult" extra. The caller
		// must send one of these two, because entry is read right below.
		switch (getIntent().getExtras().getInt("MODE")) {
		case 1:
			entry = examResultService.getThisTestScore(DetailsRecordActivity.this);
			break;
		case 2:
			entry = (ExamResultEntry) getIntent().getSerializableExtra(
					"examResult");
			break;
		}
		tv_title = (TextView) findViewById(R.id.tvTitle);
		detail_usetime = (TextView) findViewById(R.id.detail_usetime);
		detail_sum_answer_right = (TextView) findViewById(R.id.detail_sum_answer_right);
		detail_sum_anserquestion = (TextView) findViewById(R.id.detail_sum_anserquestion);
		if (getIntent().getExtras().getInt("MODE") == 1) {
			tv_title.setText(getResources().getString(R.string.detail_this_exam));
		} else {
			tv_title.setText(getResources().getString(R.string.detail_this_record));
		}
		detail_usetime.setText("用时："+entry.getUseTime());
		detail_sum_answer_right.setText(entry.getRightCount() + "");
		// The right count and the "of N" text sit in separate views, so a score of 8 out of 10
		// shows "8" beside "道/10道".
		detail_sum_anserquestion.setText("道/" + entry.getTotalCount() + "道");
		viewInit(entry.getTotalCount(),stateFlag,allTimu);
	}
	/**
	 * Builds cells 1..count, so flag must have at least count entries. Cell i is named i+1 and
	 * gets its resource from map key i+1, which keeps grid positions in line with the 1-based map
	 * keys.
	 */
	private void viewInit(int count,boolean[] flag,Map<Integer,Integer> map){
		List<CateInfoBean> list = new ArrayList<CateInfoBean>();
		for (int i = 0; i < count ; i++) {
			final CateInfoBean cell = new CateInfoBean();
			cell.setName((i+1)+"");
			cell.setFlag(flag[i]);
			cell.setSrcId(map.get(i+1));
			list.add(cell);
		}
		NoScroolGridView gridView = (NoScroolGridView) findViewById(R.id.gridview);
		gridView.setVisibility(View.VISIBLE);
		// Five columns per row, so a 12-question exam fills rows of 5, 5 and 2.
		gridView.setNumColumns(5);
		gridView.setGravity(Gravity.CENTER);
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setPadding(15, 15, 15, 0);
		gridView.setClickable(true);
		gridView.setSelected(true);
		OtherKpiAdapter otherKpiAdapter = new OtherKpiAdapter(this, list);
		gridView.setAdapter(otherKpiAdapter);
	}
	/**
	 * When every answer is right, only a toast appears. Otherwise only the wrong questions are
	 * copied under their original numbers. For example, flags {true, false, true} produce the map
	 * {2 → allTimu.get(2)}.
	 */
	public void cuoti(View view) {
			if (entry.getRightCount() != entry.getTotalCount()) 
			{
				HashMap map=new HashMap();
				Intent intent=new Intent(this,JiexiActivity.class);
				for (int i = 0; i < stateFlag.length; i++) {
					if(!stateFlag[i])
					map.put(i+1, allTimu.get(i+1));
				}
				intent.putExtra("exam", map);
				Log.e("size", map.size()+"");
				startActivity(intent);
			} else {
				showToast("恭喜你，全部答对了！");
			}
	}

	/**
	 * Sends the whole question map unfiltered, so JiexiActivity receives right and wrong questions
	 * alike.
	 */
	public void quanbu(View view) {
		Intent intent=new Intent(this,JiexiActivity.class);
		intent.putExtra("exam", allTimu);
		Log.e("size", allTimu.size()+"");
		startActivity(intent);
	}
	public class OtherKpiAdapter extends BaseAdapter {
		private Context context;
		private List<CateInfoBean> list;
		LayoutInflater mInflater = null;
		public OtherKpiAdapter(Context context, List<CateInfoBean> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		public void clean() {
			list.clear();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position >= getCount() ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled cell when one is given and then rebinds every field, so a reused
			// cell never keeps the previous position's number, icon or listener.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.tikugrideview, null);
			}
			RelativeLayout mCenter=(RelativeLayout) convertView.findViewById(R.id.pl_list_tyle);
			convertView.setTag(position);
			CateInfoBean gridBean = list.get(position);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.pl_oper);
			ImageView imgView = (ImageView) convertView.findViewById(R.id.img_kpi);
			String cateName = gridBean.getName();
			nameTextView.setText(cateName);
			// A false flag, meaning a wrong answer, takes the first drawable, and a right answer
			// takes the second.
			if(!gridBean.isFlag()){// 如果选错
				imgView.setImageResource(R.drawable.personal_article);
			}else {
				imgView.setImageResource(R.drawable.personal_collect);
			}
			bindEvent(mCenter, gridBean);
			return convertView;
		}

	}
	/**
	 * Each getView call replaces the cell's click listener. The listener acts only when the cell's
	 * name equals one of two fixed strings: one opens NewsTypeActivity, the other shows a toast.
	 */
	private void bindEvent(RelativeLayout mCenter, final CateInfoBean cateInfoBean) {
		mCenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cateInfoBean.getName().equals("单招资讯")){
					Intent intent = new Intent(DetailsRecordActivity.this, NewsTypeActivity.class);
	               
	            startActivity(intent);
				}else if(cateInfoBean.getName().equals("单招资料")){
					 showToast("即将盛大公开！");
				}
			}
		});
	}

}
