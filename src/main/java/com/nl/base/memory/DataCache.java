package com.nl.base.memory;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A small string cache kept on disk, so values survive a restart. Each key is one UTF-8 file
 * under the app's cache directory ("DataCache"). Reads and writes are synchronized, so worker
 * threads may put while the UI thread reads.
 */
public class DataCache {
	private static final String DIR_NAME = "DataCache";
	private static final Map<String, DataCache> INSTANCES = new HashMap<String, DataCache>();

	private final File mDir;

	private DataCache(File dir) {
		mDir = dir;
	}

	public static DataCache get(Context context) {
		File dir = new File(context.getCacheDir(), DIR_NAME);
		synchronized (INSTANCES) {
			String path = dir.getAbsolutePath();
			DataCache cache = INSTANCES.get(path);
			if (cache == null) {
				cache = new DataCache(dir);
				INSTANCES.put(path, cache);
			}
			return cache;
		}
	}

	/**
	 * Returns the value stored under key, or null when there is none or it cannot be read.
	 */
	public synchronized String getAsString(String key) {
		File file = fileFor(key);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Stores value under key, replacing any earlier value; a null value removes the key.
	 */
	public synchronized void put(String key, String value) {
		File file = fileFor(key);
		if (value == null) {
			file.delete();
			return;
		}
		if (!mDir.isDirectory() && !mDir.mkdirs()) {
			return;
		}
		// write a temporary file first, so a reader never sees half a value
		File tmp = new File(mDir, file.getName() + ".tmp");
		OutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			out.write(value.getBytes("UTF-8"));
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				file.delete();
				tmp.renameTo(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
			tmp.delete();
		} finally {
			closeQuietly(out);
		}
	}

	private File fileFor(String key) {
		String name;
		try {
			name = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			name = String.valueOf(key.hashCode());
		}
		return new File(mDir, name);
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
