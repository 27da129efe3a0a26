package com.welsarex.danzhao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.nl.base.utils.FileDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads pictures off the UI thread. Downloads are kept in the same cache folder and under the same
 * file name as com.nl.base.utils.FileDownloader uses, so both loaders share the cache that
 * FileHelper measures and clears.
 */
public class LoadImage {
	private static final String TAG = "LoadImage";

	/**
	 * Loads the picture at url into view. Callers set the view's tag to url first; the bitmap is
	 * set on the UI thread only if the tag still equals url, so a recycled view keeps its newer
	 * picture. A picture that cannot be loaded leaves the view as it is.
	 */
	public static void loadImage(final String url, final ImageView view) {
		if (url == null || view == null) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		ThreadUtils.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * The cached copy if there is a readable one, otherwise a fresh download, which is then
	 * cached. Returns null when neither gives a picture.
	 */
	private static Bitmap getBitmap(String url) {
		File file = new File(FileHelper.getCacheDir(), cacheName(url));
		if (file.exists() && file.length() > 0) {
			Bitmap cached = BitmapFactory.decodeFile(file.getPath());
			if (cached != null) {
				return cached;
			}
		}
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null) {
			save(file, data);
		}
		return bitmap;
	}

	/**
	 * FileDownloader's name: the URL hash plus its suffix. A URL without a suffix gets "png".
	 */
	private static String cacheName(String url) {
		String suffix;
		try {
			suffix = FileDownloader.parseSuffix(url);
		} catch (RuntimeException e) {
			suffix = "png";
		}
		return url.hashCode() + "." + suffix;
	}

	private static byte[] download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot load " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Caching is best effort: a failure only costs a download next time.
	 */
	private static void save(File file, byte[] data) {
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			Log.e(TAG, "cannot cache " + file, e);
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "cannot close " + file, e);
				}
			}
		}
	}
}
