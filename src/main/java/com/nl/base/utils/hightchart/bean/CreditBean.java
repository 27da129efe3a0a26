/*
 * Plain holder for credits settings; a new instance is enabled, with empty text and link, and the
 * strings stay non-null unless set to null.
 */
package com.nl.base.utils.hightchart.bean;

/**
 * Credits settings: whether the credit line shows, its text and its link.
 */
public class CreditBean {
	private boolean enable=true;
	private String text="";
	private String href="";
	
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
	}
}
