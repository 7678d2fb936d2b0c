/*
 * Each instance opens its own writable DBHelper database and runs the table statement at
 * construction, then offers select, update, insert and close against one table. onClose must come
 * last, as nothing here reopens the handle.
 */
package com.wellador.cyvideo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table in DBHelper's database. The subclass hands over its CREATE TABLE IF NOT EXISTS
 * statement, which runs when the worker opens; rows are read in order of the id column.
 */
public abstract class ITableWorker {

	private SQLiteDatabase db;
	private String idColumn;
	private String tableName;

	public ITableWorker(Context context, String idColumn, String tableName, String tableSql) {
		this.idColumn = idColumn;
		this.tableName = tableName;
		db = new DBHelper(context).getWritableDatabase();
		db.execSQL(tableSql);
	}

	public Cursor onSelect(String[] columns, String where) {
		// where is raw SQL with no bound arguments, and rows sort ascending by idColumn.
		return db.query(tableName, columns, where, null, null, null, idColumn);
	}

	public long onUpdate(ContentValues values, String where) {
		return db.update(tableName, values, where, null);
	}

	public long onInsert(ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(tableName, null, values);
	}

	public void onClose() {
		db.close();
	}
}
