/*
 * Forwards each coin order call unchanged to one CoinOrderDal built from the given Context. Every
 * insert, state update and lookup reaches the database through that layer, and its result comes
 * back as is.
 */
package com.wellador.cyvideo.database.bll;

import android.content.Context;

import com.wellador.cyvideo.bean.CoinOrder;
import com.wellador.cyvideo.database.dal.CoinOrderDal;

import java.util.List;

/**
 * 龙马币购买订单Bll
 * 
 * 
 */
public class CoinOrderBll {
	/**
	 * Made once in the constructor; this class keeps no other state.
	 */
	private CoinOrderDal orderDal;

	public CoinOrderBll(Context context) {
		this.orderDal = new CoinOrderDal(context);
	}

	/***
	 * 插入订单
	 * 
	 * @param coinOrder
	 */
	public void insertCoinOrderInfo(CoinOrder coinOrder) {
		orderDal.insertCoinOrderInfo(coinOrder);
	}

	/***
	 * 修改订单状态
	 * 
	 * @param state
	 */
	public void updateOrderState(String orderid, int state) {
		orderDal.updateOrderState(orderid, state);
	}

	/***
	 * 查询状态订单
	 * 
	 * @param state
	 * @return
	 */
	public List<CoinOrder> queryByState(int state) {
		return orderDal.queryByState(state);
	}

	/***
	 * CoinOrder
	 * 
	 * @param orderid
	 * @return CoinOrder
	 */
	public CoinOrder queryByOrderId(String orderid) {
		return orderDal.queryByOrderId(orderid);
	}

}
