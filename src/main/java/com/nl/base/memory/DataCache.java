/*
 * Wraps one private preferences file as a key-to-string store. Each get call builds a new wrapper
 * over the same file, so a value put through one wrapper is seen through any other.
 */
package com.nl.base.memory;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small string cache that survives a restart, kept in the "DataCache" preferences file. Worker
 * threads may put while the UI thread reads.
 */
public class DataCache {
	private final SharedPreferences mPrefs;

	private DataCache(SharedPreferences prefs) {
		mPrefs = prefs;
	}

	public static DataCache get(Context context) {
		return new DataCache(context.getSharedPreferences("DataCache", Context.MODE_PRIVATE));
	}

	/**
	 * Returns the value stored under key, or null when there is none.
	 */
	public String getAsString(String key) {
		return mPrefs.getString(key, null);
	}

	/**
	 * Stores value under key, replacing any earlier value.
	 */
	public void put(String key, String value) {
		// commit writes before returning, so the calling thread waits for the write.
		mPrefs.edit().putString(key, value).commit();
	}
}
