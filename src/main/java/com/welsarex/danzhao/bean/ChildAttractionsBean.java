/*
 * Read-only attraction holder; level is a float, so ratings such as 3.5 fit.
 */
package com.welsarex.danzhao.bean;

/**
 * One attraction row: name, rating level and description.
 */
public class ChildAttractionsBean {
	private String name;
	private float level;
	private String desc;

	public String getName() {
		return name;
	}

	public float getLevel() {
		return level;
	}

	public String getDesc() {
		return desc;
	}
}
