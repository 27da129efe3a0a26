/*
 * Holds one message string that can be read but never set.
 */
package com.welsarex.danzhao.bean;

/**
 * One entry of the right-hand service info list.
 */
public class ServiceChildInfoBean {
	private String msg;

	public String getMsg() {
		return msg;
	}
}
