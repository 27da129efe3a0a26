/*
 * Sets up the shared local-question screen for collected questions: its mode, title and empty-list
 * message.
 */
package com.welsarex.danzhao.activity.exam;

/**
 * 我的收藏：本地题库中已收藏的题目 (mode 6)
 */
public class ShoucangActivity extends LocalTopicActivity {

	@Override
	protected int getMode() {
		return TopicController.MODE_COLLECT;
	}

	@Override
	protected String getTitleText() {
		return "我的收藏";
	}

	@Override
	protected String getEmptyText() {
		return "暂无收藏";
	}
}
