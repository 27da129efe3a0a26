/*
 * Keeps one shared wrapper around a writable SQLite database chosen by name, and routes raw SQL,
 * inserts, queries, updates and deletes through it. getInstance builds the wrapper, which opens
 * the database at once through the inner SQLiteOpenHelper subclass at version 1. Each data method
 * first reopens the connection if it was closed, so a call after closeDB still works on the same
 * instance. The helper's onCreate and onUpgrade do nothing, so callers create tables themselves,
 * for example through executeSQL.
 */
package com.nl.base.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper {
	private static DBHelper myDbHelper = null;
	private SQLiteHelpder sqliteHelpder = null;
	private static String dataBaseName;

	private SQLiteDatabase db = null;
	private Context mContext = null;

	/**
	 * 获得DBHelper的唯一实例
	 */
	public static synchronized DBHelper getInstance(Context context,
			String dbName) {
		// A new instance replaces the cached one when none exists, when a different name is
		// requested, or when its connection was closed; the same name on an open connection
		// returns the cached instance.
		if (myDbHelper == null || !dbName.equals(DBHelper.dataBaseName)
				|| (myDbHelper != null && myDbHelper.db != null && !myDbHelper.db.isOpen())) {
			// This must come before construction, because the constructor opens the file named by
			// this static field rather than by its own parameter.
			DBHelper.dataBaseName = dbName;
			myDbHelper = new DBHelper(context, dataBaseName);
		}
		return myDbHelper;
	}

	private DBHelper(Context context, String dbName) {
		this.mContext = context;
		sqliteHelpder = new SQLiteHelpder(context, dataBaseName, 1);
		db = sqliteHelpder.getWritableDatabase();
	}

	public void executeSQL(String sqlStr) {
		makeSureDBOpend();
		try {
			db.execSQL(sqlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void executeSQL(String sqlStr, Object[] bindArgs) {
		makeSureDBOpend();
		try {
			db.execSQL(sqlStr, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long insert(String tableName, ContentValues values) {
		makeSureDBOpend();
		return db.insert(tableName, null, values);
	}

	public Cursor query(String tableName, String columns[], String selection,
			String[] selectionArgs, String orderBy) {
		makeSureDBOpend();
		return db.query(tableName, columns, selection, selectionArgs,
				null, null, orderBy);
	}

	public Cursor query(String sql, String[] selectArgs) {
		makeSureDBOpend();
		return db.rawQuery(sql, selectArgs);
	}

	public int delete(String tableName, String whereClause, String[] whereArgs) {
		makeSureDBOpend();
		return db.delete(tableName, whereClause, whereArgs);
	}

	public int update(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		makeSureDBOpend();
		return db.update(tableName, values, whereClause, whereArgs);
	}

	private void makeSureDBOpend() {
		// Reopening goes through the same helper, so the same database file and version are used
		// again.
		if (db == null || (db != null && !db.isOpen())) {
			db = sqliteHelpder.getWritableDatabase();
		}
	}

	public synchronized void closeDB() {
		if (db != null && db.isOpen() && sqliteHelpder != null) {
			sqliteHelpder.close();
		}
	}

	private class SQLiteHelpder extends SQLiteOpenHelper {

		public SQLiteHelpder(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
