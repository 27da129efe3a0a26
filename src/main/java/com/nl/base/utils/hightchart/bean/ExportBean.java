/*
 * Plain holder for the export switch, which is off by default.
 */
package com.nl.base.utils.hightchart.bean;

/**
 * Exporting settings: whether the export menu is enabled.
 */
public class ExportBean {
	private boolean enable=false;
	
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
