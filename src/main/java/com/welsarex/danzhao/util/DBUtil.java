package com.welsarex.danzhao.util;

import android.content.Context;

import com.nl.base.utils.db.DBHelper;

/**
 * Opens the local question database (one DBHelper per database name) and makes sure the question
 * table exists.
 * 
 * Table QuestionBank: id INTEGER PRIMARY KEY (the question id), paperId INTEGER, title TEXT,
 * options TEXT (JSON array of the option texts), answer TEXT (letter of the right option),
 * analysis TEXT, collected INTEGER (1 = collected), inwrong INTEGER (1 = in the wrong-question
 * book).
 */
public class DBUtil {

	public static final String DB_NAME = "danzhao_question.db";
	public static final String TABLE_QUESTION = "QuestionBank";

	/** The application the open DBHelper belongs to */
	private static Context openedFor;

	private Context mContext;

	public DBUtil(Context context) {
		Context app = context.getApplicationContext();
		this.mContext = app != null ? app : context;
	}

	/**
	 * Opens the database and creates the table QuestionBank if it is missing.
	 */
	public DBHelper openDatabase() {
		return openTable(TABLE_QUESTION);
	}

	/**
	 * Opens the database and creates the question table of the given name if it is missing.
	 * 
	 * @throws IllegalArgumentException
	 *             if the name is not a plain SQL identifier
	 */
	public DBHelper openTable(String table) {
		checkTableName(table);
		DBHelper helper = getHelper();
		helper.executeSQL("CREATE TABLE IF NOT EXISTS " + table
				+ " (id INTEGER PRIMARY KEY, paperId INTEGER DEFAULT 0, title TEXT,"
				+ " options TEXT, answer TEXT, analysis TEXT,"
				+ " collected INTEGER NOT NULL DEFAULT 0, inwrong INTEGER NOT NULL DEFAULT 0)");
		return helper;
	}

	/**
	 * The shared DBHelper. DBHelper keeps one open instance per name; when the application changed
	 * (a new Application object, as in tests) that instance still points at the old application's
	 * file, so it is closed and opened again for this one.
	 */
	private synchronized DBHelper getHelper() {
		DBHelper helper = DBHelper.getInstance(mContext, DB_NAME);
		if (openedFor != null && openedFor != mContext) {
			helper.closeDB();
			helper = DBHelper.getInstance(mContext, DB_NAME);
		}
		openedFor = mContext;
		return helper;
	}

	/**
	 * Table names cannot be bound as parameters, so only letters, digits and '_' are accepted.
	 */
	public static void checkTableName(String table) {
		if (table == null || !table.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("Bad table name: " + table);
		}
	}
}
