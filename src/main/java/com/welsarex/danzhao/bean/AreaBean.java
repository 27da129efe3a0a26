/*
 * Read-only holder of an area name and its state; nothing in this class sets either field.
 */
package com.welsarex.danzhao.bean;

/**
 * One selectable area condition; state 1 means selected.
 */
public class AreaBean {
	private String name;
	private int state;

	public String getName() {
		return name;
	}

	public int getState() {
		return state;
	}
}
