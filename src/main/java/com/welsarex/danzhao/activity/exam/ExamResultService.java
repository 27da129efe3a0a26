/*
 * Keeps one exam result in the "ExamResult" preferences. addTestScore overwrites it and
 * getThisTestScore reads it back, so only the latest submission is ever available.
 */
package com.welsarex.danzhao.activity.exam;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the result of the exam just submitted and reads it back (SharedPreferences "ExamResult").
 */
public class ExamResultService {

	private static final String PREFS = "ExamResult";

	public ExamResultService() {
	}

	/**
	 * Stores the entry as the latest result.
	 */
	public void addTestScore(Context context, ExamResultEntry entry) {
		// The stored flag tells a saved result from none, since a score of 0 reads the same as a
		// missing key; commit writes before returning.
		getPrefs(context).edit()
				.putBoolean("stored", true)
				.putInt("totalScore", entry.getTotalScore())
				.putInt("right", entry.getRightCount())
				.putInt("wrong", entry.getWrongCount())
				.putInt("total", entry.getTotalCount())
				.putString("dateTime", entry.getDateTime())
				.putString("useTime", entry.getUseTime())
				.commit();
	}

	/**
	 * The latest stored result, or null if none was stored yet.
	 */
	public ExamResultEntry getThisTestScore(Context context) {
		SharedPreferences sp = getPrefs(context);
		// Without the flag no result is built, even if other keys are present.
		if (!sp.getBoolean("stored", false)) {
			return null;
		}
		// Defaults apply only to keys missing despite the flag: 0 for counts, empty text for
		// strings.
		return new ExamResultEntry(sp.getInt("totalScore", 0),
				sp.getInt("right", 0), sp.getInt("wrong", 0),
				sp.getInt("total", 0), sp.getString("dateTime", ""),
				sp.getString("useTime", ""));
	}

	private SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
