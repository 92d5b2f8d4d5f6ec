/*
 * Stores search terms in a SQLite table keyed by the term, with the time each was last saved, and
 * returns the newest ones. Each insert, delete and query opens the database, runs one statement
 * and closes it again.
 */
package com.ralrora.zhongju.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HistorySearchHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "history_search.db";
	private static final int VERSION = 2;

	public HistorySearchHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, name, cursorFactory, version);
	}

	public HistorySearchHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public HistorySearchHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public HistorySearchHelper(Context context) {
		// With no name given, the helper uses the history_search.db file at schema version 2.
		this(context, DB_NAME, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// value is the primary key, so each term appears at most once.
		String create = "create table if not exists history_search(value varchar primary key,time number)";
		db.execSQL(create);
		create = "CREATE INDEX index_value ON history_search (value)";
		db.execSQL(create);
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

	// 插入数据
	public void insertData(String value) {
		SQLiteDatabase db = this.getWritableDatabase();

		// REPLACE deletes any row with the same value and inserts it again, so saving an existing
		// term only moves its time to now.
		String create = "REPLACE INTO history_search (value,time) VALUES (?,?)";

		db.execSQL(create, new Object[] { value, System.currentTimeMillis() });
		db.close();
	}

	// 删除数据
	public void deleteedData(String value) {
		SQLiteDatabase db = this.getWritableDatabase();

		String[] where = { value };
		db.delete("history_search", "value=?", where);
		db.close();
	}

	public ArrayList<String> queryData() {
		ArrayList<String> ar = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String orderBy = "time desc";

		Cursor cursor = db.query("history_search", null, null, null, null, null, orderBy);
		int index_value = cursor.getColumnIndex("value");
		int index = 1;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Only the first six rows, newest first by time, are added; the loop still walks the
			// rest of the cursor without using them.
			if (6 >= index) {
				ar.add(cursor.getString(index_value));
				index++;
			}
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return ar;
	}
}
