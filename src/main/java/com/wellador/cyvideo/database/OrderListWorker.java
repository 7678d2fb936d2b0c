/*
 * Stores purchase orders in the tb_order table through the ITableWorker base, which gets the id
 * column, table name and creation SQL. In practice rows are matched by the order id string, not by
 * the autoincrement id. insertData looks the order up and then updates or inserts it. updateState
 * rewrites only the state column of an order that already exists. The two select methods return
 * the cursor to the caller, which owns closing it.
 */
package com.wellador.cyvideo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class OrderListWorker extends ITableWorker {
	
	public static final String TB_NAME = "tb_order";
	
	public static final String ID = "id";
	public static final String ORDER_UID = "uid";
	public static final String ORDER_APPID = "appid";
	public static final String ORDER_PLATFORMID = "platformId";
	public static final String ORDER_PRODUCTID = "productid";
	public static final String ORDER_PUBLICKEY = "publickey";
	public static final String ORDER_ORDERID = "orderid";
	public static final String ORDER_SIGNATURE = "signature";
	public static final String ORDER_PTOKEN = "ptoken";
	public static final String ORDER_CLIENTIP = "clientIP";
	public static final String ORDER_PURCHASESTATE = "purchaseState";
	public static final String ORDER_PURCHASETIME = "purchasetime";
	public static final String ORDER_STATE = "state";

	
	/**
	 * Sets the column order of every cursor returned here, so callers that read columns by index
	 * depend on this order.
	 */
	public static final String[] selectors = {ID, ORDER_UID, ORDER_APPID, ORDER_PLATFORMID  ,ORDER_PRODUCTID , ORDER_PUBLICKEY , ORDER_ORDERID , ORDER_SIGNATURE , ORDER_PTOKEN , ORDER_CLIENTIP, ORDER_PURCHASESTATE, ORDER_STATE, ORDER_PURCHASETIME};
	
	/**
	 * IF NOT EXISTS lets this statement run again against a database that already has the table.
	 */
	public static final String tableSql = "CREATE TABLE IF NOT EXISTS " + TB_NAME
									     + " ( "
									     + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
									     + ORDER_UID + " INTEGER, "
									     + ORDER_APPID + " VERCHAR(20), "
									     + ORDER_PLATFORMID + " INTEGER, "
									     + ORDER_PRODUCTID + " VERCHAR(50), "
									     + ORDER_PUBLICKEY + " VERCHAR(250), "
									     + ORDER_ORDERID + " VERCHAR(50), "
									     + ORDER_SIGNATURE + " VERCHAR(250), "
									     + ORDER_PTOKEN + " VERCHAR(250), "
									     + ORDER_CLIENTIP + " VERCHAR(20), "
									     + ORDER_PURCHASESTATE + " INTEGER, "
									     + ORDER_STATE + " INTEGER , "
									     + ORDER_PURCHASETIME + " INTEGER"
									     + ");" ;
	
	public OrderListWorker(Context context) {
		super(context, ID, TB_NAME, tableSql);
	}
	
	/**
	 * insert an order, or update it if an order with the same orderid exists
	 * @return result of the update or insert
	 */
	public long insertData(int id, int uid, String appid, int platformId, String productid, String publickey, String orderid, String signature, String ptoken, String clientIP, int purchaseState, long purchasetime, int state ) {
		
		// escape doubles single quotes, so an order id ab'c becomes the literal 'ab''c' and
		// matches the stored value exactly.
		String where = ORDER_ORDERID +" = '"+ escape(orderid) + "'";
		Cursor c =  onSelect(selectors, where);
		long result = 0l;
		// A null cursor counts as no match, so the method falls through to an insert.
		if (c != null && c.getCount() > 0) {
			//exist, so update
			c.close();
			// All columns except id are written, including orderid with its unchanged value, so
			// this call replaces all of the earlier order data.
			ContentValues values = new ContentValues();
			values.put(ORDER_UID, uid);
			values.put(ORDER_APPID, appid);
			values.put(ORDER_PLATFORMID, platformId);
			values.put(ORDER_PRODUCTID, productid);
			values.put(ORDER_PUBLICKEY, publickey);
			values.put(ORDER_ORDERID, orderid);
			values.put(ORDER_SIGNATURE, signature);
			values.put(ORDER_PTOKEN, ptoken);
			values.put(ORDER_CLIENTIP, clientIP);
			values.put(ORDER_PURCHASESTATE, purchaseState);
			values.put(ORDER_PURCHASETIME, purchasetime);
			values.put(ORDER_STATE, state);
			
			result = onUpdate(values, where);
		}else {
			//not exist, so insert
			ContentValues values = new ContentValues();
			values.put(ORDER_UID, uid);
			values.put(ORDER_APPID, appid);
			values.put(ORDER_PLATFORMID, platformId);
			values.put(ORDER_PRODUCTID, productid);
			values.put(ORDER_PUBLICKEY, publickey);
			values.put(ORDER_ORDERID, orderid);
			values.put(ORDER_SIGNATURE, signature);
			values.put(ORDER_PTOKEN, ptoken);
			values.put(ORDER_CLIENTIP, clientIP);
			values.put(ORDER_PURCHASESTATE, purchaseState);
			values.put(ORDER_PURCHASETIME, purchasetime);
			values.put(ORDER_STATE, state);
			
			result = onInsert(values);
		}
		
		return result;
	}
	
	/**
	 * Returns 0 and writes nothing when no row has this order id. Otherwise it returns the result
	 * of onUpdate for the state column alone.
	 */
	public long updateState(String orderid, int state){
		String where = ORDER_ORDERID +" = '"+ escape(orderid) + "'";
		Cursor c =  onSelect(selectors, where);
		long result = 0l;
		if (c != null && c.getCount() > 0) {
			//exist, so update
			c.close();
			ContentValues values = new ContentValues();
			values.put(ORDER_STATE, state);
			result = onUpdate(values, where);
		}
		return result;
	}
	
	public Cursor selectByOrderId(String orderid){
		String where = ORDER_ORDERID + " = '"+ escape(orderid) + "'";
		return onSelect(selectors, where);
	}
	
	public Cursor selectUnVerifyOrder(){
		// Matches only rows where purchaseState and state are both 0; a nonzero value in either
		// column excludes the row.
		String where = ORDER_PURCHASESTATE + " = 0 and " + ORDER_STATE + " = 0 ";
		return onSelect(selectors, where);
	}
	
	//doubles single quotes so the value stays inside the SQL string literal
	private static String escape(String value){
		// String.valueOf turns a null order id into the text "null", so the query compares against
		// that word instead of throwing; O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}
		
}
