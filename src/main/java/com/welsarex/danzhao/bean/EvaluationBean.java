/*
 * Read-only holder of one evaluation, with getters and no setters; cover starts as an empty list
 * rather than null.
 */
package com.welsarex.danzhao.bean;

import java.util.ArrayList;

/**
 * One user evaluation: author, time, star rating, text and picture URLs.
 */
public class EvaluationBean {
	private String userid;
	private String date_time;
	private float star;
	private String content;
	/**
	 * getCover hands back this list itself, so a change a caller makes to it also changes this
	 * bean.
	 */
	private ArrayList<String> cover = new ArrayList<String>();

	public String getUserid() {
		return userid;
	}

	public String getDate_time() {
		return date_time;
	}

	public float getStar() {
		return star;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getCover() {
		return cover;
	}
}
