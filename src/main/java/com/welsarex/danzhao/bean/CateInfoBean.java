/*
 * Mutable tile description. srcId and bgId are drawable ids that stay 0 until set, and flag stays
 * false until set, so an unset tile reads as a wrong answer.
 */
package com.welsarex.danzhao.bean;

/**
 * A grid tile: its text, icon and background drawable ids, and a flag (true = answer right).
 */
public class CateInfoBean {
	private String name;
	private int srcId;
	private int bgId;
	private boolean flag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSrcId() {
		return srcId;
	}

	public void setSrcId(int srcId) {
		this.srcId = srcId;
	}

	public int getBgId() {
		return bgId;
	}

	public void setBgId(int bgId) {
		this.bgId = bgId;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
