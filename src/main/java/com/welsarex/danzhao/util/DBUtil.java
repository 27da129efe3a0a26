/*
 * Both methods return the DBHelper for DB_NAME after running CREATE TABLE IF NOT EXISTS, so
 * calling them before every use keeps existing rows. A table that already exists with other
 * columns is left as it is. openTable lets several tables share the QuestionBank column layout in
 * the same database file.
 */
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

	private Context mContext;

	public DBUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * Opens the database and creates the table QuestionBank if it is missing.
	 */
	public DBHelper openDatabase() {
		return openTable(TABLE_QUESTION);
	}

	/**
	 * Opens the database and creates the question table of the given name if it is missing.
	 */
	public DBHelper openTable(String table) {
		DBHelper helper = DBHelper.getInstance(mContext, DB_NAME);
		// The table name is joined into the SQL text rather than bound, so it must be a plain
		// identifier. collected and inwrong are NOT NULL with default 0, so a row inserted without
		// them is neither collected nor wrong, and paperId defaults to 0.
		helper.executeSQL("CREATE TABLE IF NOT EXISTS " + table
				+ " (id INTEGER PRIMARY KEY, paperId INTEGER DEFAULT 0, title TEXT,"
				+ " options TEXT, answer TEXT, analysis TEXT,"
				+ " collected INTEGER NOT NULL DEFAULT 0, inwrong INTEGER NOT NULL DEFAULT 0)");
		return helper;
	}
}
