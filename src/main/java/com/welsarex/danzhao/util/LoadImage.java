/*
 * A single static method that filters the URL and then starts an asynchronous load whose callback
 * writes into the view.
 */
package com.welsarex.danzhao.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nl.base.utils.FileDownloader;

/**
 * Loads pictures off the UI thread through com.nl.base.utils.FileDownloader, which keeps them in
 * its image cache.
 */
public class LoadImage {

	/**
	 * Loads the picture at url into view; call it on the UI thread. Callers set the view's tag to
	 * url first, and the picture is set only if the tag still equals url, so a recycled view keeps
	 * its newer picture. An address whose last part has no ".xxx" suffix is not loaded: the view
	 * keeps its placeholder.
	 */
	public static void loadImage(final String url, final ImageView view) {
		// This takes the text after the last "/", strips any query, and needs a dot followed by at
		// least one character. "a/b.jpg?x=1" passes, while "a/b" and "a/b." are skipped.
		if (url == null || !url.substring(url.lastIndexOf('/') + 1).replaceAll("\\?.*", "").matches(".*\\.[^.]+.*")) {
			return;
		}
		// A new FileDownloader is created on every call.
		new FileDownloader().loadDrawable(url, new FileDownloader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable drawable, String path, String imageUrl) {
				// A null drawable leaves the view as it was.
				if (drawable != null && url.equals(view.getTag())) {
					view.setImageDrawable(drawable);
				}
			}
		});
	}
}
