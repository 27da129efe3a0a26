/*
 * Static helpers that read device state through a Context: connectivity, screen width and the
 * app's versionCode. A toast helper can be called from any thread.
 */
package com.nl.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Device and app helpers.
 */
public class AppUtils {

	/**
	 * True when the active network is connected. Safe to call from a worker thread.
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A missing context, or a missing connectivity service below, reads as no network.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which also gives false.
		return info != null && info.isConnected();
	}

	/**
	 * Shows a long toast; a call from a worker thread is posted to the main thread.
	 */
	public static void showToast(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		// On the main thread the toast shows at once; other threads post it to the main looper,
		// since a Toast needs a looper thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Screen width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		// Read from the current display metrics, so the value changes with orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * This app's own versionCode, or 0 when it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			// Flag 0 asks only for basic package info, which includes versionCode.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
