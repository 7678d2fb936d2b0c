/*
 * Runs the data-access classes against SQLite under Robolectric. It checks the watch history
 * filtered by its property column, coin orders queried by state and by order id, and
 * OrderListWorker's replace-by-order-id insert and verification state. Each test builds rows with
 * small helpers, writes them, then reads them back through the class's own queries.
 */
package com.wellador.cyvideo.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.wellador.cyvideo.bean.CoinOrder;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.database.dal.CoinOrderDal;
import com.wellador.cyvideo.database.dal.WatchHistoryDal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DalTest {
	/**
	 * The tests count rows exactly, so they rely on each test starting with an empty database.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The host name is derived from the channel, so a lookup by channel can be checked through it:
	 * channel 102 gives host102.
	 */
	private static LiveTop live(String channel, String property) {
		LiveTop t = new LiveTop();
		t.setChannelid(channel);
		t.setHostname("host" + channel);
		t.setProperty(property);
		return t;
	}

	@Test
	public void watchHistoryKeepsOnlyHistoryRowsForProperty() {
		WatchHistoryDal dal = new WatchHistoryDal(context);
		dal.insertHistoryInfo(live("101", "history"));
		dal.insertHistoryInfo(live("102", "other"));
		// Only the row whose property is "history" comes back here, while queryLiveTopHistory
		// below returns both rows.
		List<LiveTop> history = dal.queryLiveTopByProperty();
		assertEquals(1, history.size());
		assertEquals("101", history.get(0).getChannelid());
		assertEquals(2, dal.queryLiveTopHistory().size());
		assertTrue(dal.isExists("102"));
		assertEquals("host102", dal.queryLiveTopBychannel("102").getHostname());
		// After deleteHistory channel 101 is gone, and a lookup by channel gives null rather than
		// an empty object.
		dal.deleteHistory();
		assertFalse(dal.isExists("101"));
		assertNull(dal.queryLiveTopBychannel("101"));
	}

	/**
	 * Every field except the order id and the state is the same, so only those two tell the rows
	 * apart in queries.
	 */
	private static CoinOrder order(String orderid, int state) {
		CoinOrder o = new CoinOrder();
		o.setUid("7");
		o.setuToken("tk");
		o.setOrderid(orderid);
		o.setcId("c1");
		o.setPlatformId("2");
		o.setState(state);
		return o;
	}

	@Test
	public void coinOrderQueriedByStateAndUpdated() {
		CoinOrderDal dal = new CoinOrderDal(context);
		dal.insertCoinOrderInfo(order("A1", 0));
		dal.insertCoinOrderInfo(order("A2", 1));
		List<CoinOrder> open = dal.queryByState(0);
		assertEquals(1, open.size());
		assertEquals("A1", open.get(0).getOrderid());
		assertEquals("tk", open.get(0).getuToken());
		// Moving A1 to state 3 leaves no row in state 0.
		dal.updateOrderState("A1", 3);
		assertEquals(0, dal.queryByState(0).size());
		CoinOrder a1 = dal.queryByOrderId("A1");
		assertEquals(3, a1.getState());
		assertEquals("c1", a1.getcId());
		// An unknown order id gives null.
		assertNull(dal.queryByOrderId("nope"));
	}

	@Test
	public void orderListWorkerUpsertsByOrderIdAndTracksVerification() {
		OrderListWorker worker = new OrderListWorker(context);
		// The same order id twice with different product ids; the apostrophe in the id checks that
		// a quote in a value gets through insert, select and update.
		worker.insertData(0, 7, "app", 1, "p1", "k", "O'1", "sig", "tok", "1.2.3.4", 0, 99L, 0);
		worker.insertData(0, 7, "app", 1, "p2", "k", "O'1", "sig", "tok", "1.2.3.4", 0, 99L, 0);
		Cursor c = worker.selectByOrderId("O'1");
		// One row, holding the second insert's product, shows that insertData replaces by order id
		// rather than adding a row.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("p2", c.getString(c.getColumnIndex(OrderListWorker.ORDER_PRODUCTID)));
		c.close();
		Cursor unverified = worker.selectUnVerifyOrder();
		assertEquals(1, unverified.getCount());
		unverified.close();
		// updateState returns the number of rows changed, 1 for the known order and 0 for an
		// unknown one; setting state 1 takes the order out of the unverified list.
		assertEquals(1, worker.updateState("O'1", 1));
		assertEquals(0, worker.updateState("missing", 1));
		unverified = worker.selectUnVerifyOrder();
		assertEquals(0, unverified.getCount());
		unverified.close();
		worker.onClose();
	}
}
