/*
 * getCacheDir rebuilds the folder path on each call from the current external storage root.
 * getFileSize walks that folder recursively and sums the file lengths, and FormetFileSize turns
 * the byte count into text for display. clearAllCache walks the folder again and deletes each
 * child's contents before the child itself. Nothing creates the folder, so every method copes with
 * it being absent.
 */
package com.welsarex.danzhao.util;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The local data cache: the "img" folder on external storage where the image loaders
 * (com.nl.base.utils.FileDownloader and LoadImage) keep downloaded pictures.
 */
public class FileHelper {

	/**
	 * The cache folder; it may not exist yet.
	 */
	static File getCacheDir() {
		return new File(Environment.getExternalStorageDirectory().getPath() + "/img");
	}

	/**
	 * Total size in bytes of all files in the cache; 0 when it does not exist.
	 */
	public static long getFileSize() throws Exception {
		return sizeOf(getCacheDir());
	}

	private static long sizeOf(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for a folder that cannot be read, and such a folder counts as
		// size 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * Formats a byte count: below 1024 as "0B"/"512B", then "1.50KB", "2.00MB", "1.00GB".
	 */
	public static String FormetFileSize(long size) {
		// A fixed locale keeps the decimal point a "." whatever the device language.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		// Each branch divides by the unit of its range. For example, 1536 bytes gives 1.5, shown
		// as "1.50KB", and 1048576 gives "1.00MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "MB";
		} else {
			return df.format((double) size / (1024L * 1024 * 1024)) + "GB";
		}
	}

	/**
	 * Deletes everything in the cache folder; the folder itself stays.
	 */
	public static void clearAllCache() {
		File dir = getCacheDir();
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
	}

	private static void delete(File file) {
		// Children go first because File.delete fails on a folder that is not empty.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		// A failed delete is ignored, and the file simply stays in the cache.
		file.delete();
	}
}
