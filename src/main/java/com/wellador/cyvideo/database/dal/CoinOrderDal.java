/*
 * Stores and reads coin purchase orders in the coinOrder table through a DBHelper. Each public
 * method opens a database from the helper, runs one SQL statement and closes it before returning,
 * so no connection stays open between calls. The db field only carries the handle within one call.
 * Both query methods rebuild CoinOrder objects from rows through getCoinOrder.
 */
package com.wellador.cyvideo.database.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellador.cyvideo.bean.CoinOrder;
import com.wellador.cyvideo.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 龙马币购买订单Dal
 * 
 * 
 */
public class CoinOrderDal {
	private SQLiteDatabase db;
	private DBHelper helper;

	public CoinOrderDal(Context context) {
		this.helper = new DBHelper(context);
	}

	/***
	 * 插入订单
	 * 
	 * @param coinOrder
	 */
	public void insertCoinOrderInfo(CoinOrder coinOrder) {
		db = helper.getWritableDatabase();
		// The fourteen values bind to the placeholders by position, so their order must match the
		// column list; id is not listed, so its value comes from the table definition.
		db.execSQL(
				"INSERT INTO coinOrder(uid,uToken,orderid,clientIP,purchasetime,purchaseState,state,cId,goodsName,price,description,platformId,expand1,expand2) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { coinOrder.getUid(), coinOrder.getuToken(),
						coinOrder.getOrderid(), coinOrder.getClientIP(),
						coinOrder.getPurchasetime(),
						coinOrder.getPurchaseState(), coinOrder.getState(),
						coinOrder.getcId(), coinOrder.getGoodsName(),
						coinOrder.getPrice(), coinOrder.getDescription(),
						coinOrder.getPlatformId(), coinOrder.getExpand1(),
						coinOrder.getExpand2() });
		db.close();
	}

	/***
	 * 修改订单状态
	 * 
	 * @param state
	 */
	public void updateOrderState(String orderid, int state) {
		db = helper.getWritableDatabase();
		// Rows with another orderid are untouched; when nothing matches, the statement changes no
		// row and raises no error.
		db.execSQL("UPDATE coinOrder SET state=? WHERE orderid=?", new Object[] {state,orderid });
		db.close();
	}

	/***
	 * 查询状态订单
	 * 
	 * @param state
	 */
	public List<CoinOrder> queryByState(int state) {
		db = helper.getReadableDatabase();
		List<CoinOrder> orders = new ArrayList<CoinOrder>();
		// rawQuery binds only strings, so state is passed as its decimal text; for example, 2
		// becomes "2".
		Cursor cursor = db.rawQuery("SELECT * FROM coinOrder WHERE state = ?",
				new String[] { String.valueOf(state) });
		// With no matching rows the loop never runs, and an empty list, not null, is returned.
		while (cursor.moveToNext()) {
			orders.add(getCoinOrder(cursor));
		}
		cursor.close();
		db.close();
		return orders;
	}

	/***
	 * CoinOrder
	 * 
	 * @param orderid
	 * @return CoinOrder
	 */
	public CoinOrder queryByOrderId(String orderid) {
		db = helper.getReadableDatabase();
		CoinOrder coinOrder = null;
		Cursor cursor = db.rawQuery("SELECT * FROM coinOrder WHERE orderid = ?",
				new String[] { orderid });
		// Only the first matching row is read; null is returned when orderid matches nothing.
		if (cursor.moveToNext()) {
			coinOrder = getCoinOrder(cursor);
		}
		cursor.close();
		db.close();
		return coinOrder;
	}

	/**
	 * Looks up each column by name rather than position, so column order in the table doesn't
	 * matter; id and state are read as ints and every other field as a string.
	 */
	private CoinOrder getCoinOrder(Cursor cursor) {
		CoinOrder coinOrder = new CoinOrder();
		coinOrder.setId(cursor.getInt(cursor.getColumnIndex("id")));
		coinOrder.setUid(cursor.getString(cursor.getColumnIndex("uid")));
		coinOrder.setuToken(cursor.getString(cursor.getColumnIndex("uToken")));
		coinOrder.setOrderid(cursor.getString(cursor.getColumnIndex("orderid")));
		coinOrder.setClientIP(cursor.getString(cursor
				.getColumnIndex("clientIP")));
		coinOrder.setPurchasetime(cursor.getString(cursor
				.getColumnIndex("purchasetime")));
		coinOrder.setPurchaseState(cursor.getString(cursor
				.getColumnIndex("purchaseState")));
		coinOrder.setState(cursor.getInt(cursor.getColumnIndex("state")));
		coinOrder.setcId(cursor.getString(cursor.getColumnIndex("cId")));
		coinOrder
				.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
		coinOrder.setPrice(cursor.getString(cursor.getColumnIndex("price")));
		coinOrder.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		coinOrder.setPlatformId(cursor.getString(cursor
				.getColumnIndex("platformId")));
		coinOrder.setExpand1(cursor.getString(cursor.getColumnIndex("expand1")));
		coinOrder.setExpand2(cursor.getString(cursor.getColumnIndex("expand2")));
		return coinOrder;
	}
}
