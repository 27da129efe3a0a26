/*
 * Restores the logged-in user from the "Data" preferences when the process starts and keeps it in
 * a static field for every screen to read.
 */
package com.welsarex.danzhao;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.welsarex.danzhao.bean.UserBean;

/**
 * Holds the logged-in user for the whole process. LoginActivity stores the user in the "Data"
 * preferences (keys name, phoneNum, id) and sets {@link #user}; logging out removes the keys and
 * sets it back to null.
 */
public class Apps extends Application {

	/**
	 * The logged-in user, or null when nobody is logged in.
	 */
	public static UserBean user;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process start, so a user saved before a restart counts as logged in
		// without a new login.
		user = readUser(this);
	}

	/**
	 * Rebuilds the user that LoginActivity saved: "id" holds getId(), "name" holds getUserName()
	 * and "phoneNum" holds getPhoneNum(). Returns null when no id is stored.
	 */
	private static UserBean readUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
		String id = sp.getString("id", null);
		// The id alone decides: without it the user is null, even if a name or number is still
		// stored.
		if (id == null) {
			return null;
		}
		UserBean bean = new UserBean();
		bean.setId(id);
		bean.setUserName(sp.getString("name", null));
		bean.setPhoneNum(sp.getString("phoneNum", null));
		return bean;
	}
}
