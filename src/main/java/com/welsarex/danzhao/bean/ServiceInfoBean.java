/*
 * Read-only pair of a type code and a message; type reads as 0 when it was never filled in.
 */
package com.welsarex.danzhao.bean;

/**
 * One entry of the left-hand service info list; type 1 is shown differently.
 */
public class ServiceInfoBean {
	private int type;
	private String msg;

	public int getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}
}
