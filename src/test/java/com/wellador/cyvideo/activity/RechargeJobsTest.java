/*
 * Runs the coin recharge screens against their pay ways and the orders they keep in CoinOrderBll.
 * rechargeFromMeTab opens NRechargeActivity as the Me tab does and waits for its four goods, and
 * pay then picks an item and a way in the popup. The Alipay and WeChat tests read back the last
 * order with a given state to check its price and id. One test sets PayTask.result to a paid
 * answer and restores it afterwards. The Google Play screen, logged in or not, must list its goods
 * and then show an unavailable answer whose confirm button closes it.
 */
package com.wellador.cyvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TableLayout;

import com.alipay.sdk.app.PayTask;
import com.wellador.cyvideo.JobTest;
import com.wellador.cyvideo.bean.CoinOrder;
import com.wellador.cyvideo.database.bll.CoinOrderBll;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.xiaocaobobo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Coin recharge: goods, Alipay and WeChat (NRechargeActivity), and Google Play (RechargeActivity). */
public class RechargeJobsTest extends JobTest {

	static String text(Object parent, int id) {
		// Delegates to MallJobsTest.text so both suites read dialogs, activities and views the
		// same way.
		return MallJobsTest.text(parent, id);
	}

	/** The recharge screen as the Me tab's recharge button opens it, with the goods loaded. */
	static NRechargeActivity rechargeFromMeTab() {
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.tab_rb_me);
		// The recharge button is clicked only after the Me tab shows the nick stored in UInfo, so
		// the tab has loaded the logged-in account.
		waitUntil("my nick", () -> new UInfo().nick.equals(text(home, R.id.tv_name)));
		click(home, R.id.btn_me_fragment_charge);
		NRechargeActivity recharge = open(NRechargeActivity.class, started(home));
		AdapterView<?> goods = recharge.findViewById(R.id.gv_chose_recharge_amount);
		// Exactly four goods are expected; a lower count means the goods are still loading.
		waitUntil("goods", () -> goods.getCount() == 4);
		return recharge;
	}

	/** Picks goods item i and a pay way in the pay-way popup. */
	static void pay(NRechargeActivity recharge, int i, int way) {
		AdapterView<?> goods = recharge.findViewById(R.id.gv_chose_recharge_amount);
		// The row is a fresh one from the adapter, with position and id both i, as in
		// MallJobsTest.tap.
		goods.performItemClick(goods.getAdapter().getView(i, null, goods), i, i);
		click(recharge, R.id.btn_recharge_submit);
		// The pay ways open as a popup window, found as the application's latest popup.
		PopupWindow ways = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(ways.isShowing());
		ways.getContentView().findViewById(way).performClick();
		idle();
	}

	static CoinOrder last(List<CoinOrder> orders) {
		// Throws on an empty list, so callers rely on an order with that state existing.
		return orders.get(orders.size() - 1);
	}

	@Test
	public void rechargeShowsGoodsAndBothPayWaysAnswerUnpaid() {
		login("viewer01", "123456");
		NRechargeActivity recharge = rechargeFromMeTab();
		assertEquals("小白 0", text(recharge, R.id.tv_recharge_username) + " " + text(recharge, R.id.tv_coin_show_remain));
		AdapterView<?> goods = recharge.findViewById(R.id.gv_chose_recharge_amount);
		View item = goods.getAdapter().getView(1, null, goods);
		assertEquals("30.00(元) 300(秀币)", text(item, R.id.tv_me_recharge_item_rmb) + " " + text(item, R.id.tv_me_recharge_item_coin_show));

		pay(recharge, 1, R.id.rel_recharge_pay_way_zfb);
		waitUntil("Alipay's answer", () -> "支付失败".equals(toast()));
		CoinOrderBll orders = new CoinOrderBll(recharge);
		// The order just made is the last one kept with state 3, carrying the price and coin text
		// of item 1.
		CoinOrder failed = last(orders.queryByState(3));
		assertEquals("30.00 300秀币", failed.getPrice() + " " + failed.getExpand1());

		pay(recharge, 0, R.id.rel_recharge_pay_way_weixin);
		// The WeChat path toasts at once, before any reply, so no wait is needed here.
		assertEquals("微信", toast());
		CoinOrder open = last(orders.queryByState(0));
		assertTrue(open.getOrderid().startsWith("WXPHONE"));
		// The WeChat order keeps its price without decimals, while the Alipay order above keeps
		// "30.00".
		assertEquals("6", open.getPrice());
		// WeChat (not installed here) gets the server's prepay id for this order, and no answer comes back
		waitUntil("the pay request for WeChat", () -> ShadowLog.getLogsForTag("wechat").stream()
				.anyMatch(log -> log.msg.contains("prepay" + open.getOrderid())));
		// The prepay log is followed by no new order: the same order is still the latest with
		// state 0, and the balance stays "0".
		assertEquals(open.getOrderid(), last(orders.queryByState(0)).getOrderid());
		assertEquals("0", text(recharge, R.id.tv_coin_show_remain));
	}

	@Test
	public void anAlipayPaymentIsKeptFailedWhenTheServerDoesNotConfirmIt() {
		login("viewer01", "123456");
		NRechargeActivity recharge = rechargeFromMeTab();
		// The current value is saved so the finally block can put it back for later tests.
		String unpaid = PayTask.result;
		PayTask.result = "resultStatus={9000};memo={};result={paid}";
		try {
			pay(recharge, 0, R.id.rel_recharge_pay_way_zfb);
			// showedToast checks whether that toast was shown at all, since a later toast can
			// already have replaced the latest one.
			waitUntil("paid", () -> ShadowToast.showedToast("支付成功")); // the server's refusal can follow at once
		} finally {
			PayTask.result = unpaid;
		}
		waitUntil("the server's refusal", () -> recharge.getString(R.string.xiu_recharge_failed_custom).equals(toast()));
		CoinOrderBll orders = new CoinOrderBll(recharge);
		// No order reaches state 1, and the order is kept with state 3 at "6.00".
		assertTrue(orders.queryByState(1).isEmpty());
		assertEquals("6.00", last(orders.queryByState(3)).getPrice());
		assertEquals("0", text(recharge, R.id.tv_coin_show_remain));
	}

	/** Waits for the goods and the billing answer, and closes it as the user does. */
	static void answersUnavailable(RechargeActivity recharge) {
		TableLayout table = recharge.findViewById(R.id.tableLayout_charge);
		// Waits for both the filled goods table and a showing dialog with dialog_msg, so neither
		// check runs early.
		waitUntil("goods and the billing answer", () -> table.getChildCount() > 0 && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null);
		assertEquals("60秀币", text(table, R.id.recharge_name));
		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals(recharge.getString(R.string.xiu_recharge_device_nosupport), text(answer, R.id.dialog_msg));
		// Confirming the answer must finish the recharge activity.
		answer.findViewById(R.id.dialog_submit).performClick();
		idle();
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void googlePlayRechargeAnswersUnavailable() {
		login("viewer01", "123456");
		RechargeActivity recharge = open(RechargeActivity.class);
		waitUntil("my nick", () -> text(recharge, R.id.user_name).length() > 0);
		assertEquals("小白 0", text(recharge, R.id.user_name) + " " + text(recharge, R.id.user_tokens));
		answersUnavailable(recharge);

		// Logged off, opening the screen toasts at once, and it still loads the goods and gives
		// the same unavailable answer.
		new UInfo().clearLogin();
		RechargeActivity off = open(RechargeActivity.class);
		assertEquals(off.getString(R.string.xiu_recharge_cannt_buy), toast());
		answersUnavailable(off);
	}
}
