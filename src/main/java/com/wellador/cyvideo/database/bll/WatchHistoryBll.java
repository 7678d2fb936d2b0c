/*
 * Passes each watch history call straight to one WatchHistoryDal made from the given Context. That
 * covers inserting a LiveTop, reading either the rows marked as history or all rows, checking or
 * fetching by channel id, and clearing the table.
 */
package com.wellador.cyvideo.database.bll;

import android.content.Context;

import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.database.dal.WatchHistoryDal;

import java.util.List;

/*
 * 观看历史
 */
public class WatchHistoryBll {
	private WatchHistoryDal historyDal;

	public WatchHistoryBll(Context context) {
		this.historyDal = new WatchHistoryDal(context);
	}

	/**
	 * Adds a row whatever channel ids are already stored; isExists can tell whether one is there.
	 */
	public void insertHistoryInfo(LiveTop liveTop) {
		historyDal.insertHistoryInfo(liveTop);
	}

	/**
	 * 查询观看历史
	 * 
	 * @return
	 */
	public List<LiveTop> queryLiveTopByProperty() {
		return historyDal.queryLiveTopByProperty();
	}

	/**
	 * 查询全部记录
	 * 
	 * @return
	 */
	public List<LiveTop> queryLiveTopHistory() {
		return historyDal.queryLiveTopHistory();
	}

	/**
	 * 频道记录是否存在
	 * 
	 * @param channelid
	 * @return
	 */
	public boolean isExists(String channelid) {
		return historyDal.isExists(channelid);
	}

	/**
	 * 根据频道号查询观看历史
	 * 
	 * @param channelid
	 * @return
	 */
	public LiveTop queryLiveTopBychannel(String channelid) {
		return historyDal.queryLiveTopBychannel(channelid);
	}

	public void deleteHistory() {
		historyDal.deleteHistory();
	}
}
