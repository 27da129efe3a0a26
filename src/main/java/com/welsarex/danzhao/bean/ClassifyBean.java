/*
 * Holds a single title string that callers set and read, with no other state.
 */
package com.welsarex.danzhao.bean;

/**
 * One classify menu entry; the title is the text ClassifyAdapter shows.
 */
public class ClassifyBean {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
