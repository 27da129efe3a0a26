/*
 * Shows a loading layout as an application-level overlay window and removes it again. showWaiting
 * inflates the layout when no view is held, adds it and sets isWaiting; hideWaiting removes the
 * view and drops it, so the next show inflates afresh.
 */
package com.nl.base.widgte;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class WaitView {
	private Context context;
	private WindowManager windowManager;
	private View loadView;
	private boolean isWaiting;
	
	public WaitView(Context context){
		this.context = context;
		windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	public final void showWaiting(boolean isBlur, int id) {
		isWaiting = true;
		try {
			WindowManager.LayoutParams wmParams;
			// With isBlur the window is fullscreen, blurs what lies behind it and takes input;
			// otherwise it is neither touchable nor focusable, so input reaches the windows
			// beneath.
			if (isBlur)
				wmParams = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
						PixelFormat.TRANSLUCENT);
			else
				wmParams = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
			if (loadView == null)
				loadView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(id, null);
			// A view that is already attached cannot be added again, so a second show before
			// hideWaiting lands in the catch.
			windowManager.addView(loadView,  wmParams);
		} catch (Throwable e) {
			isWaiting = false;
		}
	}

	public final void hideWaiting() {
		isWaiting = false;
		try {
			if (loadView != null) {
				// Does nothing when nothing is shown, since loadView is null then.
				windowManager.removeView(loadView);
				loadView = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
