/*
 * Plain holder for one y axis; unlike the x axis, its label list may be null, and the setter
 * stores null as given.
 */
package com.nl.base.utils.hightchart.bean;

import java.util.List;

/**
 * One y axis: optional category labels (null for a numeric axis) and the axis title.
 */
public class YaxisBean {
	private List<String> yValue;
	private String title;
	
	public List<String> getyValue() {
		return yValue;
	}
	public void setyValue(List<String> yValue) {
		this.yValue = yValue;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
