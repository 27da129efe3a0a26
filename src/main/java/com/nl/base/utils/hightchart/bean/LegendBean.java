/*
 * Holds legend display settings as plain fields: whether the legend is shown (on by default) and
 * its horizontal and vertical alignment as keyword strings, defaulting to centre and bottom.
 */
package com.nl.base.utils.hightchart.bean;

public class LegendBean {
	private boolean enable=true;
	private String align="center";
	private String valign="bottom";
	
	/**
	 * 垂直方向对齐方式
	 * @return
	 */
	public String getValign() {
		return valign;
	}
	public void setValign(String valign) {
		this.valign = valign;
	}
	
	/**
	 * Shortcut setters store fixed keywords, while the generic setter accepts any string without
	 * checking it.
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
	/**
	 * 是否显示
	 * @return
	 */
	public boolean isEnable() {
		return enable;
	}
	/**
	 * 设置是否显示
	 * @param enable
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
}
