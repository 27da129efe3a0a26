/*
 * Plain holder for the x axis labels and title.
 */
package com.nl.base.utils.hightchart.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * X axis settings: the category labels and the axis title. The label list is never null.
 */
public class XaxisBean {
	private List<String> xValue = new ArrayList<String>();
	private String title;
	
	/**
	 * Returns the stored list itself, so changes through it change the bean; the setter likewise
	 * keeps the caller's list, not a copy.
	 */
	public List<String> getxValue() {
		return xValue;
	}
	/**
	 * Null is stored as an empty list.
	 */
	public void setxValue(List<String> xValue) {
		this.xValue = xValue != null ? xValue : new ArrayList<String>();
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
