/*
 * Sets up the shared local-question screen for the wrong-question book: its mode, title and
 * empty-list message.
 */
package com.welsarex.danzhao.activity.exam;

/**
 * 错题本：本地题库中在错题本里的题目 (mode 5)
 */
public class CuotiActivity extends LocalTopicActivity {

	@Override
	protected int getMode() {
		return TopicController.MODE_WRONG;
	}

	@Override
	protected String getTitleText() {
		return "错题本";
	}

	@Override
	protected String getEmptyText() {
		return "暂无错题";
	}
}
