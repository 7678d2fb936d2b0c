/*
 * Keeps a record of watched channels in the watchHistory table through a DBHelper. Each public
 * method opens a database, runs one statement and closes it again before returning. Inserts write
 * a LiveTop's nine fields, while reads rebuild LiveTop objects through getLiveTop. The read
 * methods differ only in their filter: rows whose property is "history", all rows, or rows for one
 * channel id.
 */
package com.wellador.cyvideo.database.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryDal {
	private SQLiteDatabase db;
	private DBHelper helper;

	public WatchHistoryDal(Context context) {
		this.helper = new DBHelper(context);
	}

	public void insertHistoryInfo(LiveTop liveTop) {
		db = helper.getWritableDatabase();
		// The nine values bind by position to the listed columns. No check for an existing row
		// with the same channelid is made here, so isExists is the way to test for one.
		db.execSQL(
				"INSERT INTO watchHistory(channelid,imgurl,hostname,num,time,fromtype,property,expand1,expand2 ) VALUES(?,?,?,?,?,?,?,?,?)",
				new Object[] { liveTop.getChannelid(), liveTop.getImgurl(),
						liveTop.getHostname(), liveTop.getNum(),
						liveTop.getTime(), liveTop.getFromtype(),
						liveTop.getProperty(), liveTop.getExpand1(),
						liveTop.getExpand2() });
		db.close();
	}

	/**
	 * 查询观看历史
	 * 
	 * @return
	 */
	public List<LiveTop> queryLiveTopByProperty() {
		db = helper.getReadableDatabase();
		List<LiveTop> liveTops = new ArrayList<LiveTop>();
		// Rows saved with any property other than "history" are left out; queryLiveTopHistory
		// returns those too.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM watchHistory WHERE property = ?",
				new String[] { "history" });
		while (cursor.moveToNext()) {
			liveTops.add(getLiveTop(cursor));
		}
		cursor.close();
		db.close();
		return liveTops;
	}

	/**
	 * 查询全部记录
	 * 
	 * @return
	 */
	public List<LiveTop> queryLiveTopHistory() {
		db = helper.getReadableDatabase();
		List<LiveTop> liveTops = new ArrayList<LiveTop>();
		Cursor cursor = db
				.rawQuery("SELECT * FROM watchHistory", null);
		while (cursor.moveToNext()) {
			liveTops.add(getLiveTop(cursor));
		}
		cursor.close();
		db.close();
		return liveTops;
	}

	/**
	 * 频道记录是否存在
	 * 
	 * @param channelid
	 * @return
	 */
	public boolean isExists(String channelid) {
		boolean isExist = false;
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM watchHistory WHERE channelid=?",
				new String[] { channelid });
		// Uses the row count instead of reading any row; one or more matches give true.
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		db.close();
		return isExist;
	}

	/**
	 * 根据频道号查询观看历史
	 * 
	 * @param channelid
	 * @return
	 */
	public LiveTop queryLiveTopBychannel(String channelid) {
		db = helper.getReadableDatabase();
		LiveTop liveTop = null;
		Cursor cursor = db.rawQuery(
				"SELECT * FROM watchHistory WHERE channelid = ?",
				new String[] { channelid });
		// When several rows share the channel id, only the first one returned is used; null if
		// there is none.
		if (cursor.moveToNext()) {
			liveTop = getLiveTop(cursor);
		}
		cursor.close();
		db.close();
		return liveTop;
	}

	public void deleteHistory() {
		db = helper.getWritableDatabase();
		// Clears every row, whatever its property value.
		db.execSQL("DELETE FROM watchHistory");
		db.close();
	}

	/**
	 * Looks up each column by name; the LiveTop built here carries no row id.
	 */
	private LiveTop getLiveTop(Cursor cursor) {
		LiveTop liveTop = new LiveTop();
		liveTop.setChannelid(cursor.getString(cursor
				.getColumnIndex("channelid")));
		liveTop.setImgurl(cursor.getString(cursor.getColumnIndex("imgurl")));
		liveTop.setHostname(cursor.getString(cursor.getColumnIndex("hostname")));
		liveTop.setNum(cursor.getString(cursor.getColumnIndex("num")));
		liveTop.setTime(cursor.getString(cursor.getColumnIndex("time")));
		liveTop.setFromtype(cursor.getString(cursor.getColumnIndex("fromtype")));
		liveTop.setProperty(cursor.getString(cursor.getColumnIndex("property")));
		liveTop.setExpand1(cursor.getString(cursor.getColumnIndex("expand1")));
		liveTop.setExpand2(cursor.getString(cursor.getColumnIndex("expand2")));
		return liveTop;
	}
}
