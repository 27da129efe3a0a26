/*
 * Shows a swipeable set of answer explanations for the questions passed in the "exam" extra, a map
 * whose values are question ids. onCreate joins those ids into a comma-separated string, from
 * which TopicController builds the pager's fragments. Answers are switched on before any page is
 * built. The page-change listener and initItem both walk the same map in key-set order to find the
 * current page's id, then label the collect button from that id's collected flag. toChangeLabel
 * flips the flag through the controller, and the previous and next buttons move one page, stopping
 * at either end.
 */
package com.welsarex.danzhao.activity.exam;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseFragemntActivity;
import com.welsarex.danzhao.util.DBUtil;
import com.welsarex.danzhao.util.FileUtil;
import com.welsarex.danzhao.util.UiUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class JiexiActivity extends DZBaseFragemntActivity {
	private FileUtil fu;
	private ViewPager topic_pager;
	private TopicFragmentCallBacks topicFragmentCallBacks;
	private TopicController tc;
	private TextView tv_title;
	private Button btn_switch_answer_show, btn_topic_test_submit;

	private int totalTopic, newTopic, nowTopic;
	private int mode = TopicController.MODE_JIEXI;
	private boolean answerShowFlag = false;
	private Button shoucang_btn;
	/**
	 * Question map from the intent; the page listener and initItem take the n-th value met in
	 * key-set order as the id for page n.
	 */
	HashMap<Integer, Integer> allTimu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topic);
		tv_title = (TextView) findViewById(R.id.tvTitle);
		tv_title.setText("题目解析");
		DBUtil db = new DBUtil(this);
		db.openDatabase();
		Bundle extras = getIntent().getExtras();
		allTimu = (HashMap<Integer, Integer>) extras.get("exam");
		Set<Integer> keys = allTimu.keySet();
		Iterator<Integer> it = keys.iterator();
		String ids = "";
		// Appends each value in key-set order followed by a comma; e.g. values 12 and 7 give
		// "12,7,", which the trim below turns into "12,7". An empty map leaves ids as the empty
		// string.
		while (it.hasNext()) {
			int id = allTimu.get(it.next());
			ids += id + ",";
			Log.e("id:", id + "");
		}
		Log.e("ids:", ids + "");
		if (ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}

		tc = new TopicController(this, mode);
		// Answers are always shown here, and the flag is set before getPagerAdapter asks the
		// controller for pages.
		answerShowFlag = true;
		tc.setAnswerShow(answerShowFlag);

		topic_pager = (ViewPager) findViewById(R.id.topic_pager);
		// The callbacks must exist before getPagerAdapter runs, because it hands them to the
		// controller's adapter.
		topicFragmentCallBacks = getTopicFragmentCallBacks();
		topic_pager.setAdapter(getPagerAdapter(ids));
		topic_pager.setOnPageChangeListener(getOnPageChangeListener());

		// Needs tc and allTimu from the steps above, and labels the collect button for page 0.
		initItem();
		btn_topic_test_submit = (Button) findViewById(R.id.btn_topic_test_submit);
		btn_topic_test_submit.setVisibility(View.GONE);

	}

	public void toBack(View v) {
		// mode is only ever MODE_JIEXI in this class, so back always saves the current pager index
		// through the controller and closes the screen.
		if (mode != TopicController.MODE_EXAM) {
			tc.dataSave(topic_pager.getCurrentItem());
			finish();
		}
	}

	public void toPreTopic(View v) {
		// 响应按下上一题按钮时的事件
		int page = topic_pager.getCurrentItem();
		if (page == 0) {
			UiUtil.showToastShort(JiexiActivity.this,
					R.string.topic_first_question);
		} else {
			topic_pager.setCurrentItem(page - 1);
		}
	}

	public void toNextTopic(View v) {
		// 下一题按钮时的事件
		// 当前编号
		int page = topic_pager.getCurrentItem();

		// The last index is the controller's list size minus one; e.g. 20 topics make 19 the last
		// page.
		if (page == tc.getTopicList().size() - 1) {
			UiUtil.showToastShort(JiexiActivity.this,
					R.string.topic_last_question);
		} else {
			// 下一题
			topic_pager.setCurrentItem(page + 1);
		}
	}

	public void toChangeLabel(View v) {
		// 修改“收藏”与“取消收藏”状态
		int daoId = tc.getDaoId(topic_pager.getCurrentItem() + 1);
		int topicFlag = tc.getCollectedFlag(daoId);
		// A flag of 0 means not collected, so the flag is set and the button then offers
		// cancelling; any other value is cleared and the button offers collecting again.
		if (topicFlag == 0) {
			showToast("收藏成功！");
			tc.setCollectedFlag(daoId);
			shoucang_btn.setText(R.string.topic_cancel_collect);
		} else {
			showToast("取消收藏成功！");
			tc.resetCollectedFlag(daoId);
			shoucang_btn.setText(R.string.topic_set_collect);
		}
	}

	private TopicFragmentCallBacks getTopicFragmentCallBacks() {
		return new TopicFragmentCallBacks() {
			// Lets a fragment move the pager to a given page index.
			public void snapToScreen(int whichScreen) {
				topic_pager.setCurrentItem(whichScreen);
			}
		};
	}

	private ViewPager.OnPageChangeListener getOnPageChangeListener() {
		return new ViewPager.OnPageChangeListener() {
			// 页面选中时执行
			public void onPageSelected(int position) {
				// 当前题目的收藏状态
				Set<Integer> keys = allTimu.keySet();
				Iterator<Integer> it = keys.iterator();
				int id = 0;
				int i = 0;
				// Stops at the position-th value in key-set order; e.g. position 2 takes the third
				// value. An empty map leaves id at 0, and a position past the end keeps the last
				// value met.
				while (it.hasNext()) {
					id = allTimu.get(it.next());
					if (position == i) {
						break;
					}
					i++;
				}
				int topicFlag = tc.getCollectedFlag(id);
				if (topicFlag == 0) {
					shoucang_btn.setText(R.string.topic_set_collect);
				} else {
					shoucang_btn.setText(R.string.topic_cancel_collect);
				}
			}

			// 页面滚动时执行 arg1-页面跨度的百分比 arg2-当前对应position的像素
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// 页面滚动状态改变时执行
			public void onPageScrollStateChanged(int state) {
			}
		};
	}

	private FragmentPagerAdapter getPagerAdapter(String ids) {
		FragmentPagerAdapter fpa = tc.getJiexiPagerAdapter(
				getSupportFragmentManager(), topicFragmentCallBacks, ids);
		fpa.notifyDataSetChanged();
		return fpa;
	}

	private void initItem() {

		btn_switch_answer_show = (Button) findViewById(R.id.btn_switch_answer_show);
		btn_switch_answer_show.setVisibility(View.GONE);
		shoucang_btn = (Button) findViewById(R.id.btn_topic_changeLabel);

		Set<Integer> keys = allTimu.keySet();
		Iterator<Integer> it = keys.iterator();
		int id = 0;
		// Page 0 uses the first value in key-set order; an empty map leaves id at 0, which is
		// still passed to getCollectedFlag.
		if (it.hasNext()) {
			id = allTimu.get(it.next());
		}
		int topicFlag = tc.getCollectedFlag(id);
		if (topicFlag == 0) {
			shoucang_btn.setText(R.string.topic_set_collect);
		} else {
			shoucang_btn.setText(R.string.topic_cancel_collect);
		}

	}

}
