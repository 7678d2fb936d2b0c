package com.wellador.cyvideo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class GiftListWorker extends ITableWorker {

	public static final String TB_NAME = "tb_gift";
	
	public static final String ID = "id";
	public static final String GIFTNAME = "giftname";
	public static final String GIFTURL = "gifturl";
	public static final String TYPE = "type";

	
	public static final String[] selectors = {ID, GIFTNAME, GIFTURL  ,TYPE};
	
	/**
	 * SQLite gives any declared type containing "CHAR" text affinity, so these columns store text.
	 */
	public static final String tableSql = "CREATE TABLE IF NOT EXISTS " + TB_NAME
									     + " ( "
									     + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
									     + GIFTNAME + " VERCHAR(50), "
									     + GIFTURL + " VERCHAR(50), " 
									     + TYPE + " INTEGER"
									     + ");" ;
	
	
	protected GiftListWorker(Context context) {
		super(context, ID, TB_NAME, tableSql);
	}
	
	/**
	 * insert data to database, or update the row if the id already exists
	 * @param id 道具ID gid
	 * @param giftname 道具名字
	 * @param gifturl 道具图片地址
	 * @param type 道具类型  1:普通道具  3.定向道具
	 * @return result of the update or insert
	 */
	public long insertData(int id, String giftname, String gifturl,int type) {
		// The quoted id still matches the INTEGER column, because SQLite applies the column's
		// numeric affinity to the text literal.
		String where = ID +" = '"+ id + "'";
		Cursor c =  onSelect(selectors, where);
		long result = 0l;
		if (c != null && c.getCount() > 0) {
			//exist, so update
			c.close();
			ContentValues values = new ContentValues();
			// The update writes the same id it matched on, so the row keeps its key.
			values.put(ID, id);
			values.put(GIFTNAME, giftname);
			values.put(GIFTURL, gifturl);
			values.put(TYPE, type);
			result = onUpdate(values, where);
		}else {
			//not exist, so insert
			ContentValues values = new ContentValues();
			// Supplying the id overrides AUTOINCREMENT, so each row keeps the caller's gift id.
			values.put(ID, id);
			values.put(GIFTNAME, giftname);
			values.put(GIFTURL, gifturl);
			values.put(TYPE, type);
			result = onInsert(values);
		}
		
		return result;
	}
		
}
