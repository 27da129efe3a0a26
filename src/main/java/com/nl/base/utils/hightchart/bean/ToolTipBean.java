/*
 * Plain holder for the tooltip's prefix and suffix text, both null on a new instance.
 */
package com.nl.base.utils.hightchart.bean;

/**
 * Tooltip settings: text put before and after each value. Null leaves that part out.
 */
public class ToolTipBean {
	private String valuePrefix;
	private String valueSuffix;
	
	public String getValuePrefix() {
		return valuePrefix;
	}
	public void setValuePrefix(String valuePrefix) {
		this.valuePrefix = valuePrefix;
	}
	
	public String getValueSuffix() {
		return valueSuffix;
	}
	public void setValueSuffix(String valueSuffix) {
		this.valueSuffix = valueSuffix;
	}
}
