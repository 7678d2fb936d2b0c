/*
 * Robolectric tests that drive the live room through its gift panel, flowers, fans rank, gift
 * record, follow button, singer and user cards, guard purchase, complaint, emoji panel and
 * code-built views, against the HTTP API and room servers it reaches over the network. Each test
 * opens a room with RoomJobs.openRoom, either anonymously or after a login, and acts on the
 * activity or its dialogs by view id. It then waits with waitUntil or waitLong for the
 * asynchronous result and ends with RoomJobs.leave. Tests share the login kept by UInfo and the
 * RoomModel singleton's gift map, so some tests clear one of them first.
 */
package com.wellador.cyvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellador.cyvideo.JobTest;
import com.wellador.cyvideo.bean.FansRank;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.emoji.People;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.model.room.ShowApi;
import com.wellador.cyvideo.service.TestFansTools;
import com.wellador.cyvideo.service.UserParseTools;
import com.wellador.cyvideo.weight.SingerInfoDialog;
import com.wellador.cyvideo.view.LiveRoomSpecialTooltipView;
import com.wellador.cyvideo.view.VideoPlayerFocusView;
import com.wellador.cyvideo.view.animations.enums.LiveRoomAnimationType;
import com.wellador.cyvideo.view.animations.infos.LiveRoomTooltipMessage;
import com.wellador.cyvideo.weight.UserInfoDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.wellador.xiaocaobobo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The live room's gifts, flowers, fans rank, gift record, follow, singer card, guard purchase and complaint. */
public class RoomGiftTest extends JobTest {

	/** A new web account with password 123456 (no coins). */
	static String register() throws Exception {
		// The fixed password 123456 is the one openRoom and login use later for every account.
		String account = newAccount();
		// The response body is ignored, so a registration that did not take only shows later as a
		// failed login.
		web("register?account=" + account + "&pwd=123456");
		return account;
	}

	/**
	 * Sends a GET to the API base plus path and returns the whole body decoded as UTF-8. Callers
	 * must URL-encode query values themselves, as they do for the token below.
	 */
	static String web(String path) throws Exception {
		// The throws clause passes a refused connection or an error status from openStream
		// straight to the test as a failure.
		return new String(new URL("http://www.videosite.example/business/mobile/api/" + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The view with this id in the last dialog on screen that has it, or null. */
	static View dialogView(int id) {
		// The shown-dialog list can still hold dismissed dialogs, so each candidate must also be
		// showing.
		List<Dialog> l = ShadowDialog.getShownDialogs();
		// Walking from the end lets the latest showing dialog win when two share an id, such as a
		// user card opened over the singer card.
		for (int i = l.size() - 1; i >= 0; i--)
			if (l.get(i).isShowing() && l.get(i).findViewById(id) != null)
				return l.get(i).findViewById(id);
		// Returning null lets conditions and assertEquals(null, …) check that a dialog has closed.
		return null;
	}

	/** Picks row of the gift panel's number list and checks the number it shows. */
	static void pickNumber(int row, String number) {
		// The number picker opens in a popup window, not a dialog, so its list is found through
		// the application shadow's latest popup window.
		dialogView(R.id.num_rl).performClick();
		ListView nums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.game_lv);
		// The listener sees position and id row with no view. The tests rely on row 2 showing "10"
		// and row 6 showing "520".
		nums.performItemClick(null, row, row);
		assertEquals(number, text(dialogView(R.id.num_tv)));
	}

	static String text(View v) {
		// A null view gives null instead of throwing, so a condition can poll for a view that is
		// not there yet. Any view that is not a TextView throws ClassCastException.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** The text of view id in row i as the list shows it. */
	static String row(ListAdapter a, int i, int id, ViewGroup list) {
		// A fresh row view with no convertView is built each time, so the text comes from the
		// adapter's data even for rows not laid out on screen.
		return text(a.getView(i, null, list).findViewById(id));
	}

	/** Selects pager page i through its tab, as a tap on the tab does. */
	static void tab(VideoPlayerActivity_V1 a, int i) {
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(i).performClick();
		// Lets the work queued by the tab click run before the caller goes on to wait for the
		// page's data.
		idle();
	}

	/**
	 * Retries waitUntil and swallows the AssertionError it throws when it gives up, so this
	 * method's own deadline, not waitUntil's, decides when the test fails.
	 */
	static void waitLong(String what, int seconds, BooleanSupplier condition) {
		// Multiplying by 1000L makes the product a long, so a large seconds value cannot overflow
		// an int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			// fail is called outside the try, so its AssertionError ends the loop instead of being
			// swallowed like a waitUntil timeout.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				waitUntil(what, condition);
			} catch (AssertionError e) {
				// keep waiting
			}
		}
	}

	@Test
	public void fansRankIsAskedForOnItsPage() throws Exception {
		// An anonymous viewer in room 80001, whose host id openRoom sets to 10001.
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80001, null);
		VideoPlayerActivity_V1 a = c.get();
		ListView list = a.findViewById(R.id.lv_fans_rank);
		// The fans-rank list stays empty until its page is selected, because selecting the page is
		// what requests it.
		assertEquals(0, list.getAdapter().getCount());
		// Index 2 of the tab strip is the fans-rank page.
		tab(a, 2);
		waitUntil("fans rank", () -> list.getAdapter().getCount() == 1);
		assertEquals("土豪", row(list.getAdapter(), 0, R.id.tv_fans_rank_other_name, list));
		assertEquals("300", row(list.getAdapter(), 0, R.id.tv_fans_rank_other_money, list));

		// Feeds the activity a second rank set. The wait below recognises it by the first row's
		// nick, and the assertion then joins experience, next-level experience and VIP level with
		// slashes.
		TestFansTools.readTestData(a);
		waitUntil("test fans", () -> "小草粉丝二".equals(((FansRank) list.getAdapter().getItem(0)).getNick()));
		FansRank f = (FansRank) list.getAdapter().getItem(0);
		assertEquals("100/500/0", f.getExperience() + "/" + f.getExperienceLevelUp() + "/" + f.getVipLevel());
		// Every test leaves its room, so the next test opens on a room that has been left.
		RoomJobs.leave(c);
	}

	@Test
	public void giftRecordShowsTheRoomsTopGifts() {
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80001, null);
		// The sticky-header view wraps a plain ListView, and counts and rows are read from that
		// wrapped list.
		ListView list = ((StickyListHeadersListView) c.get().findViewById(R.id.stl_gift_record)).getWrappedList();
		tab(c.get(), 3);
		// Four rows are expected, but only the first three gift names and the first sender are
		// checked.
		waitUntil("top gifts", () -> list.getAdapter().getCount() == 4);
		ListAdapter a = list.getAdapter();
		assertEquals("跑车 棒棒糖 玫瑰", row(a, 0, R.id.tv_gift_record_gift_name, list) + " " + row(a, 1, R.id.tv_gift_record_gift_name, list)
				+ " " + row(a, 2, R.id.tv_gift_record_gift_name, list));
		assertEquals("土豪", row(a, 0, R.id.tv_gift_record_name, list));
		// issue 24 #68: the page as the system makes it again, with the screen, asks for them too
		c.recreate();
		idle();
		ListView again = ((StickyListHeadersListView) c.get().findViewById(R.id.stl_gift_record)).getWrappedList();
		tab(c.get(), 3);
		waitUntil("top gifts again", () -> again.getAdapter().getCount() == 4);
		RoomJobs.leave(c);
	}

	@Test
	public void sendGiftAsksForALoginThenOnlyTheFreeGiftGoesThrough() throws Exception {
		// Clearing the login makes the first visit anonymous even if an earlier test logged in.
		new UInfo().clearLogin();
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80003, null);
		click(c.get(), R.id.image_live_bottom_gift);
		// Without a login, the gift button must start the login dialog activity instead of opening
		// the panel.
		assertEquals(LoginDialogActivity.class.getName(), started(c.get()).getComponent().getClassName());
		RoomJobs.leave(c);

		// A freshly registered account has no coins, so the paid gift below must be refused.
		c = RoomJobs.openRoom(80003, register());
		VideoPlayerActivity_V1 a = c.get();
		// The panel is built from this map, which must hold its five entries before the panel
		// opens. The map is keyed as get("0") shows in a later test.
		waitUntil("gift list", () -> RoomModel.getInstance().getGifts().size() == 5);
		click(a, R.id.image_live_bottom_gift);
		// The pager's first child is the first page's grid of the first tab.
		GridView grid = (GridView) ((ViewGroup) dialogView(R.id.gift_view_pager)).getChildAt(0);
		// One indicator dot means this tab's gifts fit on a single page.
		assertEquals(1, ((ViewGroup) dialogView(R.id.ll_focus_indicator_container)).getChildCount());
		grid.getChildAt(0).performClick(); // 玫瑰, 10 coins each
		idle();
		// Ten roses at 10 coins each come to 100 coins, more than the empty balance.
		pickNumber(2, "10");
		dialogView(R.id.send_rl).performClick();
		waitUntil("refusal", () -> a.getString(R.string.xiu_room_send_gift_failed).equals(toast()));

		grid.getChildAt(2).performClick(); // 爱心, free
		// Selecting another gift resets the count to 1, so the free gift is sent once.
		waitUntil("count reset", () -> "1".equals(text(dialogView(R.id.num_tv))));
		dialogView(R.id.send_rl).performClick();
		waitUntil("sent", () -> a.getString(R.string.xiu_room_send_gift_success).equals(toast()));
		ListView records = ((StickyListHeadersListView) a.findViewById(R.id.stl_gift_record)).getWrappedList();
		// The gift just sent is appended as the last row of the gift record.
		waitUntil("gift record", () -> "爱心".equals(row(records.getAdapter(), records.getAdapter().getCount() - 1, R.id.tv_gift_record_gift_name, records)));
		RoomJobs.leave(c);

		// issue 15 #10: the next room has a gift panel of its own, where one tap selects the gift
		c = RoomJobs.openRoom(80006, "rich01");
		VideoPlayerActivity_V1 b = c.get();
		waitUntil("gift list", () -> RoomModel.getInstance().getGifts().size() == 5);
		click(b, R.id.image_live_bottom_gift);
		((GridView) ((ViewGroup) dialogView(R.id.gift_view_pager)).getChildAt(0)).getChildAt(1).performClick(); // 棒棒糖, 20 coins
		idle();
		// Clears earlier toasts so the success awaited below cannot be one left from the previous
		// room.
		ShadowToast.reset();
		dialogView(R.id.send_rl).performClick();
		waitUntil("sent", () -> b.getString(R.string.xiu_room_send_gift_success).equals(toast()));
		// issue 18 #2: the paid gift is in the web's top list of the room, which the 礼物 tab fetches again
		ListView top = ((StickyListHeadersListView) b.findViewById(R.id.stl_gift_record)).getWrappedList();
		// Selecting the gift tab fetches the top list again, and the 20-coin gift must now be
		// first.
		tab(b, 3);
		waitUntil("top gift", () -> "棒棒糖".equals(row(top.getAdapter(), 0, R.id.tv_gift_record_gift_name, top)));
		RoomJobs.leave(c);
	}

	@Test
	public void flowersComeWithTheTimerAndOneIsSent() throws Exception {
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80002, register());
		VideoPlayerActivity_V1 a = c.get();
		View flower = a.findViewById(R.id.flower_btn);
		// The badge is the flower button's sibling at index 1 in its parent, and it shows how many
		// flowers are held.
		TextView badge = (TextView) ((ViewGroup) flower.getParent()).getChildAt(1);
		ShadowToast.reset();
		// With no flower held, the click must send nothing and show no toast; this is checked only
		// after the wait, once a flower has come.
		click(a, R.id.flower_btn); // none yet: nothing is sent
		// Flowers come from a timer, so this waits up to 40 seconds with waitLong.
		waitLong("a flower", 40, () -> "1".equals(text(badge)));
		assertEquals(0, ShadowToast.shownToastCount());
		click(a, R.id.flower_btn);
		waitUntil("sent", () -> a.getString(R.string.xiu_room_send_flower_success).equals(toast()));
		// Sending spends the only flower, so the badge drops back to 0 and the flower animation
		// becomes visible.
		assertEquals("0", text(badge));
		assertEquals(View.VISIBLE, a.findViewById(R.id.flower_anim).getVisibility());
		RoomJobs.leave(c);
	}

	@Test
	public void followAsksForALoginThenCountsUp() throws Exception {
		new UInfo().clearLogin();
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80004, null);
		VideoPlayerActivity_V1 a = c.get();
		// An anonymous follow tap must start the login dialog activity.
		click(a, R.id.imgview_play_focus);
		assertEquals(LoginDialogActivity.class.getName(), started(a).getComponent().getClassName());
		String account = register();
		// The activity is paused around the login as it would be under the login activity. On
		// resume it must then show the singer card for the new account.
		c.pause();
		login(account, "123456");
		c.resume();
		waitUntil("singer card", () -> !text(dialogView(R.id.tv_singer_info_record_num)).isEmpty());
		// The singer card's record count is taken as the fan count before following.
		int fans = Integer.parseInt(text(dialogView(R.id.tv_singer_info_record_num)));
		click(a, R.id.imgview_play_focus);
		// One follow must raise the shown count by exactly one, for example from 3 to 4.
		waitUntil("followed", () -> String.valueOf(fans + 1).equals(text(a.findViewById(R.id.txt_play_focus_count))));
		RoomJobs.leave(c);

		// No new login is given here, so the account from above is still logged in.
		c = RoomJobs.openRoom(80004, null);
		VideoPlayerActivity_V1 b = c.get();
		// For a viewer who already follows, the follow button is hidden, and the count stays at
		// fans + 1.
		waitUntil("follow state", () -> b.findViewById(R.id.imgview_play_focus).getVisibility() == View.GONE);
		assertEquals(String.valueOf(fans + 1), text(b.findViewById(R.id.txt_play_focus_count)));
		RoomJobs.leave(c);
	}

	@Test
	public void singerCardShowsTheHostAndItsGuardsAndHidesAfterFiveSeconds() throws Exception {
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80001, null);
		VideoPlayerActivity_V1 a = c.get();
		// The singer card opens by itself once the room is joined.
		waitUntil("singer", () -> "小草莓".equals(text(dialogView(R.id.tv_singer_info_basic_name))));
		assertEquals("LV1", text(dialogView(R.id.tv_singer_guard_info_rich_promte_detail)));
		ViewGroup guards = (ViewGroup) dialogView(R.id.lin_singer_guard_container);
		waitUntil("guards", () -> guards.getChildCount() > 0 && "土豪".equals(text(guards.getChildAt(0).findViewById(R.id.tv_singer_guard_item_name))));
		// Advancing the main looper's clock by 5 seconds fires the card's auto-hide, after which
		// its views are gone from every showing dialog.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(null, dialogView(R.id.tv_singer_info_basic_name));
		// A tap on the video area reopens the singer card.
		click(a, R.id.vedio_layout);
		assertEquals("小草莓", text(dialogView(R.id.tv_singer_info_basic_name)));

		// A tap on the first guard row opens that guard's user card.
		guards.getChildAt(0).performClick(); // the guard's own card
		waitUntil("guard card", () -> "土豪".equals(text(dialogView(R.id.tv_dialog_userinfo_name))));
		// The user card is found among the shown dialogs by its type.
		UserInfoDialog card = (UserInfoDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UserInfoDialog).findFirst().get();
		JSONObject viewer = new JSONObject(web("getinfo?uid=30001")); // a profile without the singer's exp values
		viewer.remove("explevelvalue");
		viewer.remove("explevelnext");
		// parseUser turns the edited JSON into the user the card shows, with the two exp fields
		// missing.
		card.setUserInfo(UserParseTools.parseUser(viewer.toString()));
		SeekBar bar = (SeekBar) dialogView(R.id.sb_user_info);
		// Without exp values, the seek bar shows progress 0 of max 100, and the rich-promote
		// number reads 100.
		assertEquals("0/100 100", bar.getProgress() + "/" + bar.getMax() + " " + text(dialogView(R.id.tv_user_guard_info_rich_promte_num)));
		// issue 25 #29: a profile with a rich value but no next level still gets its sex icon
		View sex = dialogView(R.id.image_dialog_userinfo_sex);
		// Clearing the background first makes the assertion see a sex icon set by the next
		// setUserInfo call, not the earlier one.
		sex.setBackground(null);
		viewer.remove("richlevelnext");
		card.setUserInfo(UserParseTools.parseUser(viewer.toString()));
		assertNotNull(sex.getBackground());
		card.dismiss();
		// The singer card is reopened so that its back button can finish the activity.
		click(a, R.id.vedio_layout);
		dialogView(R.id.btn_live_playing_back).performClick();
		idle();
		assertTrue(a.isFinishing());
		RoomJobs.leave(c);
	}

	/** issue 25 #43: a guard tapped before the guard button asks for the viewer's follows, not uid 0's. */
	@Test
	public void aGuardTappedFirstAsksForTheViewersFollows() {
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80001, "rich01"); // follows host01
		// The singer card opens asynchronously, so this waits for its guard container before
		// reading it.
		waitUntil("singer", () -> dialogView(R.id.lin_singer_guard_container) != null);
		ViewGroup guards = (ViewGroup) dialogView(R.id.lin_singer_guard_container);
		// A guard name that is still empty would mean the row holds no guard yet, so the tap waits
		// for a real name.
		waitUntil("guards", () -> guards.getChildCount() > 0 && !text(guards.getChildAt(0).findViewById(R.id.tv_singer_guard_item_name)).isEmpty()); // not a placeholder
		// The singer card is found as the dialog that owns this exact container instance.
		SingerInfoDialog card = (SingerInfoDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.lin_singer_guard_container) == guards).findFirst().get();
		// The card's private mHandler is read and replaced through reflection.
		Handler screen = ReflectionHelpers.getField(card, "mHandler");
		List<String> follows = new ArrayList<>();
		// The wrapper forwards a copy of every message to the original handler, so the card
		// behaves as before. The copy is needed because the looper recycles the message once
		// handleMessage returns. Messages with what 100 also have their text recorded.
		ReflectionHelpers.setField(card, "mHandler", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100)
					follows.add((String) msg.obj);
				screen.sendMessage(Message.obtain(msg));
			}
		});
		guards.getChildAt(0).performClick();
		waitUntil("the follow list", () -> !follows.isEmpty());
		// The recorded follow list must name room 80001, which belongs to host01, whom rich01
		// follows. The list itself is the assertion message, so a failure shows it.
		assertTrue(follows.get(0), follows.get(0).contains("80001"));
		RoomJobs.leave(c);
	}

	@Test
	public void guardPurchaseAsksToTopUpThenRenews() throws Exception {
		// A new account without coins, so opening a guard must ask for a top-up.
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80001, register());
		VideoPlayerActivity_V1 a = c.get();
		// The open-guard button on the singer card requests the guard prices and shows them in a
		// dialog.
		dialogView(R.id.btn_singer_guard_info_open_guard).performClick();
		waitUntil("prices", () -> dialogView(R.id.btn_open_guard) != null);
		assertEquals("300/30天", text(dialogView(R.id.rb_one_month)));
		assertEquals("开通", text(dialogView(R.id.btn_open_guard)));
		// With no coins, the purchase must be refused with the top-up toast.
		dialogView(R.id.btn_open_guard).performClick(); // no coins
		waitUntil("top up first", () -> a.getString(R.string.xiu_msg_topup_first).equals(toast()));

		// The account is switched while the activity is paused, as it would be under the login
		// activity.
		c.pause();
		login("rich01", "123456"); // already guards this host
		c.resume();
		// The card is reopened so that its guard button uses the new account.
		click(a, R.id.vedio_layout);
		dialogView(R.id.btn_singer_guard_info_open_guard).performClick();
		waitUntil("prices", () -> dialogView(R.id.btn_open_guard) != null);
		dialogView(R.id.btn_open_guard).performClick();
		// For a host already guarded, the first tap turns the button into a renew offer and shows
		// the guard toast.
		waitUntil("renew offered", () -> "续费".equals(text(dialogView(R.id.btn_open_guard))));
		assertEquals(a.getString(R.string.toast_live_open_guard_str), toast());
		dialogView(R.id.btn_open_guard).performClick();
		// The second tap renews, and a result dialog shows the success title.
		waitUntil("renewed", () -> "恭喜！开通守护成功".equals(text(dialogView(R.id.dialog_title))));
		RoomJobs.leave(c);
	}

	@Test
	public void aRefusedGuardRenewalClosesTheLoadingDialog() throws Exception {
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80001, "rich01"); // already guards this host
		VideoPlayerActivity_V1 a = c.get();
		dialogView(R.id.btn_singer_guard_info_open_guard).performClick();
		waitUntil("prices", () -> dialogView(R.id.btn_open_guard) != null);
		dialogView(R.id.btn_open_guard).performClick();
		waitUntil("renew offered", () -> "续费".equals(text(dialogView(R.id.btn_open_guard))));
		// the password changed on another phone: the renewal is refused
		UInfo me = new UInfo();
		// The password is changed through the API with the stored uid and token, so the renewal's
		// login check fails on the server.
		web("modifypwd?uid=" + me.uid + "&token=" + URLEncoder.encode(me.token, "UTF-8") + "&oldpwd=123456&newpwd=1234567");
		// The finally block restores password 123456 even when an assertion fails, because other
		// tests log in as rich01 with it.
		try {
			dialogView(R.id.btn_open_guard).performClick();
			waitUntil("refused", () -> "登录验证失败".equals(toast()));
			// The activity's private loading dialog, read by reflection, must be closed after the
			// refusal.
			assertFalse(ReflectionHelpers.<Dialog>getField(a, "loadDialog").isShowing()); // issue 22 #67
		} finally {
			// A token from a login with the new password authorises the change back.
			String token = new JSONObject(web("login?account=rich01&pwd=1234567")).getString("token");
			web("modifypwd?uid=" + me.uid + "&token=" + URLEncoder.encode(token, "UTF-8") + "&oldpwd=1234567&newpwd=123456");
		}
		RoomJobs.leave(c);
	}

	@Test
	public void complaintFromTheSingerCardIsSentUnlessEmpty() {
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80001, null);
		VideoPlayerActivity_V1 a = c.get();
		// The warn button on the singer card closes the card and opens the complaint dialog.
		dialogView(R.id.btn_live_playing_warn).performClick();
		idle();
		assertEquals(null, dialogView(R.id.btn_live_playing_warn));
		// Submitting an empty complaint sends nothing, so no success toast can come from this tap.
		dialogView(R.id.btn_complaint_dialog_submit).performClick(); // empty: nothing is sent
		idle();
		((TextView) dialogView(R.id.et_complaint_dialog)).setText("画面有不良内容");
		dialogView(R.id.btn_complaint_dialog_submit).performClick();
		// Only the non-empty complaint produces the success toast, and the dialog then closes.
		waitUntil("sent", () -> a.getString(R.string.str_complain_succss_describe).equals(toast()));
		assertEquals(null, dialogView(R.id.et_complaint_dialog));
		RoomJobs.leave(c);
	}

	@Test
	public void emojiPagesHoldTheirOwn35Cells() throws Exception {
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80002, register());
		VideoPlayerActivity_V1 a = c.get();
		// The emoji button opens a panel whose pager holds one grid per page.
		click(a, R.id.emoji_btn);
		ViewGroup pager = (ViewGroup) dialogView(R.id.cy_viewPager);
		((ViewPager) pager).setCurrentItem(1, false);
		// Lets the pager lay out page 1 and its neighbours before their children are read.
		idle();
		String first = People.DATA[35].getEmoji(); // page 2 starts at emoji 35
		GridView page2 = null;
		// The pager's children hold the current page and its neighbours in no fixed order. Each
		// must have 35 cells, and page 2 is picked out by its first emoji.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView g = (GridView) pager.getChildAt(i);
			assertEquals(35, g.getAdapter().getCount());
			if (first.equals(text(g.getChildAt(0).findViewById(R.id.cy_emojicon_icon))))
				page2 = g;
		}
		page2.getChildAt(0).findViewById(R.id.cy_emojicon_icon).performClick();
		// Tapping an emoji cell puts that emoji into the message box.
		assertEquals(first, text(dialogView(R.id.cy_et_sendmessage)));
		RoomJobs.leave(c);
	}

	@Test
	public void giftPanelAddsItsThirdPageWithItsDot() throws Exception {
		RoomModel.getInstance().getGifts().clear(); // so the wait below is for this room's list
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80005, register());
		VideoPlayerActivity_V1 a = c.get();
		waitUntil("gift list", () -> RoomModel.getInstance().getGifts().size() == 5);
		// The tab-0 list is changed in place, because the panel is built from this same list when
		// it opens.
		List<ShowApi.Gift> hot = RoomModel.getInstance().getGifts().get("0");
		while (hot.size() < 30) // a tab of 30 gifts: pages of 12, 12 and 6
			hot.add(hot.get(hot.size() % 3));
		click(a, R.id.image_live_bottom_gift);
		ViewPager pager = (ViewPager) dialogView(R.id.gift_view_pager);
		ViewGroup dots = (ViewGroup) dialogView(R.id.ll_focus_indicator_container);
		pager.setCurrentItem(1, false); // the last page built: the third is built after it
		// The third page and its dot come asynchronously, so this waits for both counts to reach
		// 3.
		waitUntil("third page", () -> pager.getAdapter().getCount() == 3 && dots.getChildCount() == 3);
		pager.setCurrentItem(2, false);
		idle();
		assertEquals(2, pager.getCurrentItem());
		// Pages are built on threads named GetNewViewThread. Waiting for them to end keeps them
		// from running into the next test.
		waitUntil("page threads ended", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("GetNewViewThread")));
		RoomJobs.leave(c);
	}

	@Test
	public void sent520RosesFlyInFromInsideTheAnimationArea() throws Exception {
		// rich01 has the coins for a paid send.
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80005, "rich01");
		VideoPlayerActivity_V1 a = c.get();
		waitUntil("gift list", () -> RoomModel.getInstance().getGifts().size() == 5);
		click(a, R.id.image_live_bottom_gift);
		((GridView) ((ViewGroup) dialogView(R.id.gift_view_pager)).getChildAt(0)).getChildAt(0).performClick(); // 玫瑰
		idle();
		// Row 6 of the number list is 520.
		pickNumber(6, "520");
		dialogView(R.id.send_rl).performClick();
		waitUntil("sent", () -> a.getString(R.string.xiu_room_send_gift_success).equals(toast()));
		ViewGroup area = a.findViewById(R.id.gift_anim);
		// The animation area's child 47 is the 48th rose. Once it has an animation, all 48 are
		// checked.
		waitLong("gift animation", 20, () -> !shadowOf(area.getChildAt(47)).getAnimations().isEmpty());
		// The area's layout height bounds where each rose may start.
		int height = area.getLayoutParams().height;
		for (int i = 0; i < 48; i++) {
			// Each rose's first animation has its private mFromYValue read by reflection; this is
			// its starting y offset.
			float fromY = ReflectionHelpers.getField(shadowOf(area.getChildAt(i)).getAnimations().get(0), "mFromYValue");
			assertTrue("rose " + i + " starts at y " + fromY + " below the area's " + height, fromY <= height);
		}
		RoomJobs.leave(c);
	}

	@Test
	public void roomViewsMadeInCodeShowTheirContent() {
		ActivityController<VideoPlayerActivity_V1> c = RoomJobs.openRoom(80001, null);
		VideoPlayerActivity_V1 a = c.get();
		VideoPlayerFocusView follow = new VideoPlayerFocusView(a);
		// doFocused(5) must show the count 5 in the follow view's own count text.
		follow.doFocused(5);
		assertEquals("5", text(follow.findViewById(R.id.txt_play_focus_count)));

		LiveRoomSpecialTooltipView tip = new LiveRoomSpecialTooltipView(a);
		((ViewGroup) a.findViewById(android.R.id.content)).addView(tip);
		LiveRoomTooltipMessage m = new LiveRoomTooltipMessage();
		m.mAnimationType = LiveRoomAnimationType.ANITYPE_ALPHAUP_WAIT_ALPHA;
		m.mImgBkResId = R.drawable.new_gift_bar;
		m.mUsernick = "土豪";
		m.mContent = "送出";
		m.mContentFoot = "10个玫瑰";
		// Putting the message shows the nick at once, before any animation step runs.
		tip.putLiveRoomTooltipMessage(m);
		assertEquals("土豪", text(tip.findViewById(R.id.txt_special_toast_usernick)));
		// Three seconds on the main looper's clock take the tip through its whole animation type,
		// ending hidden.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, tip.getVisibility());
		// the last step fades the tip where it stopped, a quarter of the screen up
		Animation fade = shadowOf(tip).getAnimations().get(2);
		Transformation t = new Transformation();
		// The fade is sampled 500 ms after its start, so its matrix holds the translation in force
		// during the fade.
		fade.getTransformation(fade.getStartTime() + 500, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		// The expected offset uses integer division, for example a height of 1280 gives -320. The
		// 0.5 tolerance covers float rounding.
		assertEquals(-ScreenMannage.GetDisplaySize(a).height() / 4, values[Matrix.MTRANS_Y], 0.5f);
		RoomJobs.leave(c);
	}
}
