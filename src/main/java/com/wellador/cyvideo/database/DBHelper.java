/*
 * Opens the app's SQLite database file and, on first open, creates three tables: watch history,
 * order list and coin order. Each table has an autoincrement id and two expand columns.
 */
package com.wellador.cyvideo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Name of the database file; a different name opens a separate, empty database.
	 */
	private static final String DB_NAME = "xcbobo_db";
	
	/**
	 * SQLiteOpenHelper compares this number with the one stored in the file and calls onUpgrade
	 * when this one is higher.
	 */
	private static final int VERSION = 1;
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//Watchhistory
		db.execSQL("CREATE TABLE watchHistory(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "channelid VARCHAR(20), "
				+ "imgurl VARCHAR(20),"
				+ "hostname VARCHAR(20),"
				+ "num VARCHAR(20),"
				+ "time VARCHAR(20),"
				+ "fromtype VARCHAR(20),"
				+ "property VARCHAR(20),"
				+ "expand1 VARCHAR(20),"
				+ "expand2 VARCHAR(20)"
				+ ")");
		
		//orderList
		db.execSQL("CREATE TABLE orderList(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "uid VARCHAR(20),"
				+ "appid VARCHAR(20),"
				+ "platformId VARCHAR(20),"
				+ "productId VARCHAR(20),"
				+ "publickey VARCHAR(20),"
				+ "orderId VARCHAR(20),"
				+ "signature VARCHAR(20),"
				+ "ptoken VARCHAR(20),"
				+ "clientIP VARCHAR(20),"
				+ "purchasetime VARCHAR(20),"
				+ "purchaseState INTEGER,"
				+ "state INTEGER,"
				+ "expand1 VARCHAR(20),"
				+ "expand2 VARCHAR(20)"
				+ ")");
		//订单
		db.execSQL("CREATE TABLE coinOrder(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "uid VARCHAR(20),"
				+ "uToken VARCHAR(20),"
				+ "orderid VARCHAR(20),"
				+ "clientIP VARCHAR(20),"
				+ "purchasetime VARCHAR(20),"
				+ "purchaseState VARCHAR(20),"
				+ "state INTEGER,"
				+ "cId VARCHAR(20),"
				+ "goodsName VARCHAR(20),"
				+ "price VARCHAR(20),"
				+ "description VARCHAR(20),"
				+"platformId VARCHAR(20),"
				+ "expand1 VARCHAR(20),"
				+ "expand2 VARCHAR(20)"
				+ ")");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade runs the same table creation statements that a fresh database gets.
		onCreate(db);
	}

}
