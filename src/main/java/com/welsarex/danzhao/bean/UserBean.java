/*
 * Three independent strings with plain getters and setters. Nothing checks or links them, and each
 * stays null until its setter runs.
 */
package com.welsarex.danzhao.bean;

/**
 * The logged-in user, filled from the login reply: id from "id", phoneNum from "name" and
 * userName from "loginName".
 */
public class UserBean {
	private String id;
	private String phoneNum;
	private String userName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
