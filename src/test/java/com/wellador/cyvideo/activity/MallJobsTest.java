/*
 * Exercises the mall pages inside HomeActivity and the asset screens opened from MeAssetActivity,
 * driving them by clicks and reading their texts. Shared helpers wait for the latest showing
 * dialog that holds a given view, read a TextView from a dialog, activity or view, click adapter
 * rows as the adapter builds them, and find the visible mall page. Tests switch accounts with
 * login and then pause and resume the kept HomeActivity controller. This lets one screen be
 * checked logged off, without coins and with coins. A buy ends in a confirmation dialog with the
 * item name and an end that must match DATE.
 */
package com.wellador.cyvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.CyHttpClient;
import com.wellador.cyvideo.JobTest;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.xiaocaobobo.R;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.AbstractHttpClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.SocketTimeoutException;

/** The mall tab (cars, guard prices, VIP) and "my assets" (cars, guards, VIP). */
public class MallJobsTest extends JobTest {
	/**
	 * Four digits, two and two, joined by dashes; it is used with matches, so the whole text must
	 * be the date and anything after it fails.
	 */
	private static final String DATE = "\\d{4}-\\d\\d-\\d\\d";

	/** The latest dialog once it shows the given view. */
	static Dialog dialogWith(int id) {
		// All three conditions are needed: a closed earlier dialog or a showing dialog without the
		// view does not end the wait.
		waitUntil("a dialog with " + id, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	static String text(Object parent, int id) {
		// Any parent other than a Dialog or Activity is cast to View, and the found view is cast
		// to TextView, so a wrong parent type or id fails with an exception.
		View v = parent instanceof Dialog ? ((Dialog) parent).findViewById(id)
				: parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Item i of a grid or list, clicked as the user does. */
	static View tap(AdapterView<?> list, int i) {
		// A null convertView makes the adapter build a fresh row for item i; that fresh row is
		// what gets clicked and returned, not the row shown in the grid.
		View row = list.getAdapter().getView(i, null, list);
		// Position and id are both i, so a listener reading either gets the same index.
		list.performItemClick(row, i, i);
		idle();
		return row;
	}

	/** Home, mall tab, the given page of the mall; returns the page's view. */
	static View mallPage(ActivityController<HomeActivity> home, int radio) {
		click(home.get(), R.id.tab_rb_mall);
		click(home.get(), radio);
		ViewGroup pages = home.get().findViewById(R.id.tab_mall_content);
		// The first VISIBLE child of tab_mall_content is taken as the page the radio button
		// selected.
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE)
				return pages.getChildAt(i);
		throw new AssertionError("no mall page shows");
	}

	static <T extends Activity> T assetTab(int tab, Class<T> page) {
		// The host activity is opened, the tab clicked, and the activity that click started is
		// opened as the given class from its intent.
		MeAssetActivity host = open(MeAssetActivity.class);
		click(host, tab);
		return open(page, started(host));
	}

	@Test
	public void carMallListsCarsAndBuysAfterLoginWithCoins() {
		// Clearing any login left by an earlier test makes the first buy go to the login dialog.
		new UInfo().clearLogin();
		// The controller is kept so that, after each login, pause and resume can run on the same
		// HomeActivity.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		AdapterView<?> grid = mallPage(home, R.id.rb_mall_car).findViewById(R.id.gv_car_mall_fragment);
		// The grid stays below four items until the car list has loaded.
		waitUntil("cars", () -> grid.getCount() >= 4);
		assertEquals("保时捷", text(tap(grid, 0), R.id.tv_car_name));
		Dialog buy = dialogWith(R.id.rb_month);
		assertEquals("30/30天", text(buy, R.id.rb_month));
		buy.findViewById(R.id.btn_car_buy).performClick();
		assertEquals(LoginDialogActivity.class.getName(), started(home.get()).getComponent().getClassName());

		login("viewer01", "123456");
		home.pause().resume();
		// The same dialog object is clicked again, now logged in as the account shown with 0 coins
		// elsewhere in these tests; the answer is the top-up toast and the dialog closes.
		buy.findViewById(R.id.btn_car_buy).performClick();
		waitUntil("no balance", () -> home.get().getString(R.string.xiu_msg_topup_first).equals(toast()));
		assertFalse(buy.isShowing());

		login("rich01", "123456");
		home.pause().resume();
		tap(grid, 0);
		buy = dialogWith(R.id.rb_month);
		buy.findViewById(R.id.rb_month).performClick();
		buy.findViewById(R.id.btn_car_buy).performClick();
		// A successful buy opens a second dialog with the car name and end; closing it must leave
		// the buy dialog closed too.
		Dialog ok = dialogWith(R.id.car_time);
		assertEquals("保时捷", text(ok, R.id.car_name));
		assertTrue(text(ok, R.id.car_time).matches(DATE));
		ok.findViewById(R.id.btn_close).performClick();
		idle();
		assertFalse(buy.isShowing());
	}

	@Test
	public void guardPageShowsPricesAndDiscounts() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		View page = mallPage(home, R.id.rb_mall_guard);
		// A non-empty year price is taken as the sign that the guard prices have arrived.
		waitUntil("guard prices", () -> text(page, R.id.tv_mall_year_money).length() > 0);
		// Six texts in one string, each period followed by its money, so a mismatch shows all of
		// them at once.
		assertEquals("30 300 90 800 180 1500", text(page, R.id.tv_mall_month) + " " + text(page, R.id.tv_mall_month_money) + " "
				+ text(page, R.id.tv_mall_season) + " " + text(page, R.id.tv_mall_season_money) + " "
				+ text(page, R.id.tv_mall_year) + " " + text(page, R.id.tv_mall_year_money));
		assertEquals("9.0 8.5", text(page, R.id.tv_mall_discount_season) + " " + text(page, R.id.tv_mall_discount_year));
		page.findViewById(R.id.guard_buy).performClick();
		Dialog info = dialogWith(R.id.btn_close);
		// issue 15 #9: the dialog says where a guard is opened
		TextView tip = (TextView) ((ViewGroup) info.findViewById(R.id.btn_close).getParent()).getChildAt(0);
		assertEquals(home.get().getString(R.string.xiu_mall_guard_open_in_room), tip.getText().toString());
		info.findViewById(R.id.btn_close).performClick();
		assertFalse(info.isShowing());
	}

	@Test
	public void vipPageShowsPlansAndBuysWithCoins() throws Exception {
		login("viewer01", "123456");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		View page = mallPage(home, R.id.rb_mall_vip);
		waitUntil("VIP plans", () -> text(page, R.id.tv_mall_year).length() > 0);
		assertEquals("30 30 365 300", text(page, R.id.tv_mall_month) + " " + text(page, R.id.tv_mall_month_money) + " "
				+ text(page, R.id.tv_mall_year) + " " + text(page, R.id.tv_mall_year_money));
		page.findViewById(R.id.vip_buy).performClick();
		Dialog buy = dialogWith(R.id.btn_vip_buy);
		assertEquals("80/90天", text(buy, R.id.rb_month));
		// The first account cannot pay, so the VIP buy ends with the top-up toast.
		buy.findViewById(R.id.btn_vip_buy).performClick();
		// issue 24 #15: the failure's reply carries its error code alone
		waitUntil("no balance", () -> home.get().getString(R.string.xiu_msg_topup_first).equals(toast()));

		login("rich01", "123456");
		home.pause().resume();
		page.findViewById(R.id.vip_buy).performClick();
		dialogWith(R.id.btn_vip_buy).findViewById(R.id.btn_vip_buy).performClick();
		Dialog ok = dialogWith(R.id.car_time);
		assertEquals("VIP座驾", text(ok, R.id.car_name));
		assertTrue(text(ok, R.id.car_time).matches(DATE)); // issue 15 #7: the end as a date

		// issue 24 #52: a buy answered after the user has left the mall ends without a crash
		login("viewer01", "123456");
		// The account without coins buys again and HomeActivity is destroyed before the reply is
		// handled. After the sleep, idle runs that late reply against the destroyed screen, and
		// the test passes if nothing throws.
		home.pause().resume();
		page.findViewById(R.id.vip_buy).performClick();
		dialogWith(R.id.btn_vip_buy).findViewById(R.id.btn_vip_buy).performClick();
		home.pause().stop().destroy();
		Thread.sleep(2000); // the reply is in
		idle();
	}

	@Test
	public void myCarsListTheOwnedCarsAndRenewOne() {
		login("rich01", "123456");
		MeAssetCarActivity cars = assetTab(R.id.me_asset_tab_car, MeAssetCarActivity.class);
		AdapterView<?> grid = cars.findViewById(R.id.gv_asset_car);
		// The grid stays below three items until the owned cars have loaded.
		waitUntil("my cars", () -> grid.getCount() >= 3);
		// Tapping row 0 both returns the fresh row to read and opens the renew dialog.
		View row = tap(grid, 0);
		assertEquals("保时捷", text(row, R.id.car_name));
		assertTrue(text(row, R.id.car_time).matches(DATE));
		Dialog renew = dialogWith(R.id.rb_week);
		// The renew dialog reuses btn_car_buy, labelled as a rebuy.
		assertEquals(cars.getString(R.string.xiu_mall_rebuy), text(renew, R.id.btn_car_buy));
		assertEquals("10/7天", text(renew, R.id.rb_week));
		renew.findViewById(R.id.btn_car_buy).performClick();
		assertEquals("保时捷", text(dialogWith(R.id.car_time), R.id.car_name));
	}

	@Test
	public void myGuardsListTheHostsAndRenewOne() {
		login("viewer01", "123456");
		MeAssetGuardActivity none = assetTab(R.id.me_asset_tab_guard, MeAssetGuardActivity.class);
		// With no guards the no-data image and its message show instead of the list.
		waitUntil("no guards", () -> none.findViewById(R.id.nodata_imageview).getVisibility() == View.VISIBLE);
		assertEquals(none.getString(R.string.xiu_no_data_guard), text(none, R.id.error_textview));

		login("rich01", "123456");
		MeAssetGuardActivity guards = assetTab(R.id.me_asset_tab_guard, MeAssetGuardActivity.class);
		ListView list = guards.findViewById(R.id.my_guard_list);
		waitUntil("my guards", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The row is built from the adapter, so its texts reflect the loaded data whether or not
		// the list has laid out a row.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小草莓", text(row, R.id.name));
		row.findViewById(R.id.guard_recharge_btn).performClick();
		Dialog renew = dialogWith(R.id.btn_open_guard);
		assertEquals("300/30天", text(renew, R.id.rb_one_month));
		renew.findViewById(R.id.btn_open_guard).performClick();
		Dialog ok = dialogWith(R.id.car_time);
		String end = text(ok, R.id.car_time);
		ok.findViewById(R.id.btn_close).performClick();
		// The row is rebuilt on every check, so the wait ends only once the adapter holds the end
		// shown in the confirmation.
		waitUntil("the renewed end", () -> end.equals(text(list.getAdapter().getView(0, null, list), R.id.time)));
	}

	@Test
	public void myGuardsOfferARetryWhenTheRequestFails() {
		login("rich01", "123456");
		// Every request on the shared HTTP client fails as a read timeout while this interceptor
		// is installed.
		AbstractHttpClient http = (AbstractHttpClient) CyHttpClient.getAsyncHttpClient().getHttpClient();
		HttpRequestInterceptor timeout = (request, context) -> {
			throw new SocketTimeoutException("read timed out");
		};
		http.addRequestInterceptor(timeout);
		MeAssetGuardActivity guards;
		try {
			guards = assetTab(R.id.me_asset_tab_guard, MeAssetGuardActivity.class);
			// issue 22 #5: the spinner gives way to the retry state
			waitUntil("retry state", () -> guards.findViewById(R.id.loading_progress).getVisibility() == View.GONE
					&& guards.findViewById(R.id.nodata_imageview).getVisibility() == View.VISIBLE);
		} finally {
			// It is removed in finally so later requests and tests are not failed even when the
			// wait throws. Removal goes by the lambda's class, which drops every interceptor of
			// that class.
			http.removeRequestInterceptorByClass(timeout.getClass());
		}
		// Clicking the progress layout asks again, and without the interceptor the list now fills.
		click(guards, R.id.progress_layout);
		ListView list = guards.findViewById(R.id.my_guard_list);
		waitUntil("my guards", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	@Test
	public void myVipShowsTheEndAndBuysThroughTheDialog() {
		new UInfo().clearLogin();
		MeAssetVipActivity off = assetTab(R.id.me_asset_tab_vip, MeAssetVipActivity.class);
		waitUntil("open button", () -> off.findViewById(R.id.vip_buy).getVisibility() == View.VISIBLE);
		assertEquals(off.getString(R.string.xiu_mall_kt), text(off, R.id.vip_buy));
		waitUntil("VIP plans", () -> text(off, R.id.tv_mall_year).length() > 0);
		click(off, R.id.vip_buy);
		// The VIP button starts a separate buy activity, opened here from the intent it started.
		BuyVipDialogActivityM buy = open(BuyVipDialogActivityM.class, started(off));
		click(buy, R.id.btn_vip_buy);
		// Logged off, the buy button starts the login dialog instead of buying.
		assertEquals(LoginDialogActivity.class.getName(), started(buy).getComponent().getClassName());
		// issue 15 #8: logged in without enough coins, the answer is to top up
		login("viewer01", "123456");
		// The same logged-off screen is reused after login, and a new buy activity is opened from
		// it.
		click(off, R.id.vip_buy);
		BuyVipDialogActivityM poor = open(BuyVipDialogActivityM.class, started(off));
		click(poor, R.id.btn_vip_buy);
		waitUntil("top up first", () -> poor.getString(R.string.xiu_msg_topup_first).equals(toast()));

		login("rich01", "123456");
		MeAssetVipActivity vip = assetTab(R.id.me_asset_tab_vip, MeAssetVipActivity.class);
		// Both the end and the plans must have loaded before the rebuy label and the option text
		// are read.
		waitUntil("VIP end", () -> text(vip, R.id.vip_time).length() > 0 && text(vip, R.id.tv_mall_year).length() > 0);
		assertTrue(text(vip, R.id.vip_time).matches(DATE));
		assertEquals(vip.getString(R.string.xiu_mall_rebuy), text(vip, R.id.vip_buy));
		click(vip, R.id.vip_buy);
		buy = open(BuyVipDialogActivityM.class, started(vip));
		assertEquals("300/365天", text(buy, R.id.rb_three_month));
		click(buy, R.id.btn_vip_buy);
		Dialog ok = dialogWith(R.id.car_time);
		assertEquals("VIP座驾", text(ok, R.id.car_name));
		assertTrue(text(ok, R.id.car_time).matches(DATE));
		ok.findViewById(R.id.btn_close).performClick();
		idle();
		// Closing the confirmation must also finish the buy activity.
		assertTrue(buy.isFinishing());
	}
}
