/*
 * Renders one question as a scrollable page built entirely in code and keeps it in step with a
 * shared TopicController. bind() stores the controller and the question index, onCreateView()
 * creates the empty container, and fill() rebuilds every child from the controller's current state
 * each time it runs. Tapping an option records it through controller.chooseAnswer() and then calls
 * fill() again, so the controller, not the views, holds the answer. The mode and isAnswerShow()
 * flags read from the controller decide whether options can be tapped, whether the right/wrong
 * line appears, and whether the answer and analysis are drawn.
 */
package com.welsarex.danzhao.activity.exam;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * 一道题的页面：题干、选项（单选）、作答结果（练习时），以及打开“显示答案”时的正确答案与解析。
 * The page is built in code from the TopicController it is bound to.
 */
public class TopicFragment extends Fragment {

	/**
	 * Shared with the other question pages; it stays null until bind() runs, and fill() then draws
	 * nothing.
	 */
	private TopicController controller;
	private int index;
	private LinearLayout content;

	public TopicFragment() {
	}

	/**
	 * Binds the page to question index (0-based) of the controller. The callbacks are not needed:
	 * choosing an option does not move the pager.
	 */
	void bind(TopicController controller, int index,
			TopicFragmentCallBacks callBacks) {
		this.controller = controller;
		this.index = index;
		// bind() may run before or after the view exists; with no view yet, onCreateView() calls
		// fill() itself.
		if (content != null) {
			fill();
		}
	}

	public int getIndex() {
		return index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = inflater.getContext();
		ScrollView scroll = new ScrollView(context);
		scroll.setFillViewport(true);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(16);
		content.setPadding(pad, pad, pad, pad);
		scroll.addView(content, new ScrollView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		fill();
		return scroll;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the reference keeps a later bind() from drawing into a layout that has been
		// discarded.
		content = null;
	}

	private void fill() {
		// Every child is rebuilt from scratch, so repeated calls never stack duplicate rows.
		content.removeAllViews();
		if (controller == null || index < 0
				|| index >= controller.getTopicList().size()) {
			return;
		}
		final TopicController.Topic topic = controller.getTopic(index);
		final int mode = controller.getMode();
		final int chosen = controller.getChosen(index);

		// The index is 0-based, so question 0 is numbered "1. ".
		TextView stem = addText((index + 1) + ". " + topic.getTitle(), 17,
				Color.BLACK);
		stem.setPadding(0, 0, 0, dp(12));

		RadioGroup group = new RadioGroup(content.getContext());
		group.setOrientation(RadioGroup.VERTICAL);
		// The checked state always comes from the controller, never from restored view state.
		group.setSaveEnabled(false);
		List<String> options = topic.getOptions();
		for (int i = 0; i < options.size(); i++) {
			final int option = i;
			RadioButton rb = new RadioButton(content.getContext());
			rb.setSaveEnabled(false);
			rb.setText(options.get(i));
			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rb.setPadding(0, dp(6), 0, dp(6));
			group.addView(rb);
			// A negative chosen value checks no option; the result check below treats it as
			// unanswered.
			rb.setChecked(i == chosen);
			if (mode == TopicController.MODE_JIEXI) {
				rb.setEnabled(false);
			} else {
				rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						controller.chooseAnswer(index, option);
						// Rebuilding refreshes the checked option and the result line; in
						// MODE_EXAM only the check changes.
						fill();
					}
				});
			}
		}
		content.addView(group);

		// 练习时显示作答结果，考试时不显示
		if (chosen >= 0 && mode != TopicController.MODE_EXAM) {
			// Example: answer index 2 and chosen 2 give a green 回答正确; chosen 0 gives a red 回答错误.
			boolean right = chosen == topic.getAnswerIndex();
			TextView result = addText(right ? "回答正确" : "回答错误", 16,
					right ? Color.rgb(0x2E, 0x8B, 0x57) : Color.RED);
			result.setPadding(0, dp(12), 0, 0);
		}

		if (controller.isAnswerShow()) {
			TextView answer = addText("正确答案：" + topic.getAnswer(), 16,
					Color.rgb(0x1E, 0x6F, 0xD9));
			answer.setPadding(0, dp(12), 0, dp(4));
			// A null analysis still shows the 解析： label, with nothing after it.
			String analysis = topic.getAnalysis();
			addText("解析：" + (analysis == null ? "" : analysis), 15,
					Color.DKGRAY);
		}
	}

	private TextView addText(String text, int sp, int color) {
		TextView tv = new TextView(content.getContext());
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		content.addView(tv);
		return tv;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 6dp at density 2.625 is 15.75, plus 0.5 is 16.25, truncated
		// to 16.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
