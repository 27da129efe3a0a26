/*
 * Read-only holder of the update reply: there are no setters, so Gson fills the private fields by
 * reflection, and renaming a field changes which JSON key it binds to.
 */
package com.welsarex.danzhao.bean;

/**
 * The /mobile/sysUpdate reply, built by Gson; the field names are the JSON keys.
 */
public class ApkVersionInfoBean {
	private int versionCode;
	/** HTML describing the new version. */
	private String apkDesc;
	/** 1 means the update is forced. */
	private int fource;
	/** Server path of the apk; callers drop its first two characters. */
	private String apkPath;

	public int getVersionCode() {
		return versionCode;
	}

	public String getApkDesc() {
		return apkDesc;
	}

	public int getFource() {
		return fource;
	}

	public String getApkPath() {
		return apkPath;
	}
}
