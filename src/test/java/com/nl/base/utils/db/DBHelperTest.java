/*
 * Exercises DBHelper on Robolectric's SQLite. getInstance returns one helper per database name.
 * The caller creates tables through executeSQL, and insert, update, delete and both query
 * overloads follow the usual ContentValues and selection-argument style. Both tests keep using a
 * helper after closeDB, pinning that a closed helper reopens its own database on the next call.
 */
package com.nl.base.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welsarex.danzhao.AppTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DBHelperTest extends AppTestCase {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a row with only the text column set.
	 */
	private static ContentValues text(String text) {
		ContentValues values = new ContentValues();
		values.put("text", text);
		return values;
	}

	/**
	 * Reads column 0 of every row and closes the cursor, so queries must put the text column
	 * first.
	 */
	private static List<String> texts(Cursor cursor) {
		List<String> out = new ArrayList<String>();
		while (cursor.moveToNext()) {
			out.add(cursor.getString(0));
		}
		cursor.close();
		return out;
	}

	@Test
	public void storesRowsInATableTheCallerCreates() {
		DBHelper db = DBHelper.getInstance(context, "notes.db");
		assertSame(db, DBHelper.getInstance(context, "notes.db"));
		db.executeSQL("create table note (id integer primary key, text text)");
		// insert returns the new row id, which is the integer primary key used in the update
		// below.
		long first = db.insert("note", text("第一条"));
		db.insert("note", text("第二条"));
		db.executeSQL("insert into note (text) values (?)", new Object[] {"第三条"});
		// update and delete return the number of rows affected, here 1 each.
		assertEquals(1, db.update("note", text("改过"), "id=?", new String[] {String.valueOf(first)}));
		assertEquals(1, db.delete("note", "text=?", new String[] {"第二条"}));
		// In id order, the first row was updated, the second deleted and the third added by raw
		// SQL, leaving 改过 then 第三条.
		assertEquals(Arrays.asList("改过", "第三条"), texts(db.query("note", new String[] {"text"}, null, null, "id")));

		db.closeDB();
		// The raw-SQL query works after closeDB, and "id > first" leaves out the updated first
		// row.
		assertEquals(Arrays.asList("第三条"), texts(db.query("select text from note where id > ?", new String[] {String.valueOf(first)})));
	}

	@Test
	public void eachInstanceKeepsToItsOwnDatabase() {
		DBHelper diary = DBHelper.getInstance(context, "diary.db");
		diary.executeSQL("create table note (id integer primary key, text text)");
		diary.closeDB();
		DBHelper other = DBHelper.getInstance(context, "other.db");
		// A different name gives a different helper instance.
		assertNotSame(diary, other);
		other.executeSQL("create table note (id integer primary key, text text)");

		// the closed helper reopens its own database, not the one asked for last
		diary.insert("note", text("笔记"));
		other.insert("note", text("别的"));
		// getInstance with "diary.db" hands back the same closed helper, which still reads its own
		// table.
		assertEquals(Arrays.asList("笔记"), texts(DBHelper.getInstance(context, "diary.db").query("select text from note", null)));
		other.closeDB();
		assertEquals(Arrays.asList("别的"), texts(DBHelper.getInstance(context, "other.db").query("select text from note", null)));
	}
}
