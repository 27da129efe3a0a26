/*
 * Shows one question per page of a ViewPager for the local mode a subclass picks, with buttons for
 * previous, next, answer display and the current question's mark. A TopicController built in
 * onCreate loads the questions; when it finds none, the activity toasts and closes. updateItem
 * keeps the mark button's label and the "n/total" progress text in step with the current page. It
 * runs after every page change and every mark toggle.
 */
package com.welsarex.danzhao.activity.exam;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseFragemntActivity;
import com.welsarex.danzhao.util.DBUtil;
import com.welsarex.danzhao.util.UiUtil;

/**
 * Pages through questions of the local question bank, like TopicActivity's practice mode: the
 * wrong-question book (CuotiActivity, mode 5) or the collected questions (ShoucangActivity, mode
 * 6). Uses the layout activity_topic, whose buttons call the public handlers below.
 */
public abstract class LocalTopicActivity extends DZBaseFragemntActivity {

	private TopicController tc;
	private ViewPager topic_pager;
	private Button btn_topic_changeLabel, btn_switch_answer_show;
	private TextView tv_progress;
	private boolean answerShowFlag = false;

	/** TopicController mode: 5 or 6 */
	protected abstract int getMode();

	protected abstract String getTitleText();

	/** 无题目时的提示 */
	protected abstract String getEmptyText();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topic);
		new DBUtil(this).openDatabase();
		tc = new TopicController(this, getMode());
		// With no questions the activity finishes at once, and the views below are never set up.
		if (tc.getTopicList().isEmpty()) {
			showToast(getEmptyText());
			finish();
			return;
		}

		((TextView) findViewById(R.id.tvTitle)).setText(getTitleText());
		// The submit button has no use when reviewing local questions, so it is hidden.
		findViewById(R.id.btn_topic_test_submit).setVisibility(View.GONE);
		btn_topic_changeLabel = (Button) findViewById(R.id.btn_topic_changeLabel);
		btn_switch_answer_show = (Button) findViewById(R.id.btn_switch_answer_show);
		btn_switch_answer_show.setText(R.string.topic_answer_show);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_progress.setVisibility(View.VISIBLE);

		topic_pager = (ViewPager) findViewById(R.id.topic_pager);
		// Paper id 0 equals the controller's starting value, so no paper id is written to the
		// table.
		topic_pager.setAdapter(tc.getPagerAdapter(getSupportFragmentManager(),
				getTopicFragmentCallBacks(), 0));
		topic_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateItem();
			}
		});
		// Called once directly because the page listener does not fire for the first page.
		updateItem();
	}

	public void toPreTopic(View view) {
		int page = topic_pager.getCurrentItem();
		if (page == 0) {
			UiUtil.showToastShort(this, R.string.topic_first_question);
		} else {
			topic_pager.setCurrentItem(page - 1);
		}
	}

	public void toNextTopic(View view) {
		int page = topic_pager.getCurrentItem();
		if (page == tc.getTopicList().size() - 1) {
			UiUtil.showToastShort(this, R.string.topic_last_question);
		} else {
			topic_pager.setCurrentItem(page + 1);
		}
	}

	/**
	 * 错题本：移除 / 取消移除；收藏：收藏 / 取消收藏
	 */
	public void toChangeLabel(View view) {
		// Pager positions are 0-based and getDaoId is 1-based, hence the +1.
		int daoId = tc.getDaoId(topic_pager.getCurrentItem() + 1);
		if (getMode() == TopicController.MODE_WRONG) {
			// In the wrong book, a flag of 0 means the question was removed earlier, so the press
			// restores it; otherwise the press removes it. The collected branch toggles the same
			// way.
			if (tc.getInWrongFlag(daoId) == 0) {
				tc.setInWrongFlag(daoId);
				showToast("取消移除成功！");
			} else {
				tc.resetInWrongFlag(daoId);
				showToast("移除成功！");
			}
		} else {
			if (tc.getCollectedFlag(daoId) == 0) {
				tc.setCollectedFlag(daoId);
				showToast("收藏成功！");
			} else {
				tc.resetCollectedFlag(daoId);
				showToast("取消收藏成功！");
			}
		}
		// Refreshes the label so it shows the flag just written.
		updateItem();
	}

	public void toSwitchAnswerShow(View view) {
		// Saved first because installing a new adapter moves the pager back to the first page.
		int currentItem = topic_pager.getCurrentItem();
		answerShowFlag = !answerShowFlag;
		btn_switch_answer_show.setText(answerShowFlag ? R.string.topic_answer_hide
				: R.string.topic_answer_show);
		tc.setAnswerShow(answerShowFlag);
		// The new adapter binds the fragments again, so they redraw with the changed answer
		// visibility.
		topic_pager.setAdapter(tc.getPagerAdapter(getSupportFragmentManager(),
				getTopicFragmentCallBacks(), 0));
		topic_pager.setCurrentItem(currentItem);
	}

	private TopicFragmentCallBacks getTopicFragmentCallBacks() {
		return new TopicFragmentCallBacks() {
			@Override
			public void snapToScreen(int position) {
				topic_pager.setCurrentItem(position);
			}
		};
	}

	/** 标注按钮文字与进度跟随当前题目 */
	private void updateItem() {
		int page = topic_pager.getCurrentItem();
		int daoId = tc.getDaoId(page + 1);
		if (getMode() == TopicController.MODE_WRONG) {
			btn_topic_changeLabel.setText(tc.getInWrongFlag(daoId) == 0 ? R.string.topic_add_wrong
					: R.string.topic_del_wrong);
		} else {
			btn_topic_changeLabel.setText(tc.getCollectedFlag(daoId) == 0 ? R.string.topic_set_collect
					: R.string.topic_cancel_collect);
		}
		// On the third of 12 questions the text is "3/12".
		tv_progress.setText((page + 1) + "/" + tc.getTopicList().size());
	}
}
