/*
 * Holds chart title settings: the text, which defaults to a Chinese placeholder title, and
 * horizontal and vertical alignment keywords, defaulting to centre and bottom.
 */
package com.nl.base.utils.hightchart.bean;

public class TitleBean {
	private String align="center";
	private String valign="bottom";
	private String text = "默认标题";
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public String getValign() {
		return valign;
	}
	public void setValign(String valign) {
		this.valign = valign;
	}
	
	/**
	 * Each shortcut overwrites the same keyword field, so the last setter called wins.
	 */
	public void setValignTop(){ valign="top";}
	public void setValignMid(){ valign="middle";}
	public void setValignBot(){ valign="bottom";}
	
	public String getAlign() {
		return align;
	}
	public void setAlign(String align) {
		this.align = align;
	}
	public void setAlignLeft() { align="left"; }
	public void setAlignCenter() { align="center"; }
	public void setAlignRight() { align="right"; }
}
