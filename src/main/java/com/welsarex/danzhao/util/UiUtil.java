/*
 * A single wrapper around Toast. resId must name a string resource, otherwise makeText throws.
 */
package com.welsarex.danzhao.util;

import android.content.Context;
import android.widget.Toast;

public class UiUtil {

	/**
	 * Shows the string resource as a short toast.
	 */
	public static void showToastShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
