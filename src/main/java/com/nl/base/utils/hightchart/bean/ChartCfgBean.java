/*
 * Plain holder for chart-area settings, read and written through getters and setters; a new
 * instance has shadow off and no type.
 */
package com.nl.base.utils.hightchart.bean;

/**
 * Chart area settings: shadow and chart type ("line", "column", "pie", ...). A null type leaves
 * the chart type unset.
 */
public class ChartCfgBean {
	private boolean shadow=false;
	private String type;
	
	public boolean isShadow() {
		return shadow;
	}
	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
