/*
 * Works in three steps. onStartCommand checks the extra, a new thread per start does the blocking
 * HTTP download, and the result is posted to the main thread, where install and stopSelf run. Each
 * start passes its own startId to stopSelf. That stops the service only when the id is the latest
 * start, so an earlier download finishing does not end a later one. START_NOT_STICKY means a
 * killed service is not restarted to redo the work.
 */
package com.welsarex.danzhao.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.welsarex.danzhao.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new apk in the background and hands it to the package installer. Started with the
 * String extra "apk_path", the URL of the apk; the file goes to Const.APK_PATH under the last
 * segment of the URL. The service stops itself when the download ends, whether it worked or not.
 */
public class DownloadService extends Service {
	private static final String TAG = "DownloadService";
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		// The main-looper handler makes install and stopSelf run on the main thread even though
		// download ran on a worker thread.
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service can only be started; it cannot be bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent == null ? null : intent.getStringExtra("apk_path");
		// A missing intent or a blank URL ends this start at once, without spawning a thread.
		if (url == null || url.trim().length() == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = download(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (apk != null) {
							install(apk);
						}
						stopSelf(startId);
					}
				});
			}
		}, TAG).start();
		return START_NOT_STICKY;
	}

	/**
	 * Saves the URL's content as Const.APK_PATH/&lt;last URL segment&gt;. Returns null on any
	 * failure, leaving no partial file behind.
	 */
	private File download(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		// A URL ending in "/" leaves an empty name, so the fixed fallback name is used.
		if (name.length() == 0) {
			name = "update.apk";
		}
		File dir = new File(Const.APK_PATH);
		// mkdirs returning false for a missing folder means it could not be created, and there is
		// nowhere to write.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e(TAG, "cannot create " + dir);
			return null;
		}
		// A file of the same name from an earlier download is overwritten by the FileOutputStream.
		File file = new File(dir, name);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Only 200 counts. Any other code, redirects included, returns before the file is
			// opened, so nothing is left on disk.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return null;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The stream is closed here rather than in finally, so a failing final flush raises
			// IOException and the partial file is deleted. Setting it to null keeps finally from
			// closing it again.
			out.close();
			out = null;
			return file;
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + url, e);
			// The stream is closed before the delete because it still holds the partial file open.
			closeQuietly(out);
			out = null;
			file.delete();
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * A close error is logged and swallowed so that closing the other resources in finally still
	 * goes ahead.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}

	/**
	 * Opens the system installer on the downloaded file.
	 */
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type is the one the package installer handles for apk files.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// The flag is required because startActivity is called from a Service rather than an
		// Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (RuntimeException e) {
			// No installer, or a file:// URI refused on newer systems.
			Log.e(TAG, "cannot open installer for " + apk, e);
		}
	}
}
