/*
 * Immutable, serializable record of one exam: score, right, wrong and total counts, plus date and
 * time-used text fixed at construction.
 */
package com.welsarex.danzhao.activity.exam;

import java.io.Serializable;

/**
 * One stored exam result, as passed to TopicController.addTestScore.
 */
public class ExamResultEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private int totalScore;
	private int rightCount;
	private int wrongCount;
	private int totalCount;
	private String dateTime;
	private String useTime;

	/**
	 * Values are stored as given; nothing checks that right plus wrong equals total or that the
	 * strings are non-null.
	 */
	public ExamResultEntry(int totalScore, int rightCount, int wrongCount,
			int totalCount, String dateTime, String useTime) {
		this.totalScore = totalScore;
		this.rightCount = rightCount;
		this.wrongCount = wrongCount;
		this.totalCount = totalCount;
		this.dateTime = dateTime;
		this.useTime = useTime;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public int getRightCount() {
		return rightCount;
	}

	public int getWrongCount() {
		return wrongCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/** 日期，形如 "yyyy-M-d" */
	public String getDateTime() {
		return dateTime;
	}

	/** 用时，计时器文字 */
	public String getUseTime() {
		return useTime;
	}
}
