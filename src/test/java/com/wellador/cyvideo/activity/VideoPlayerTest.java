/*
 * Exercises the live room screen end to end. openRoom plays the system's part by running the
 * LoginRoomService the activity started and announcing the network, after which the room logs in
 * and joins on its own. The static controller and service fields let leave() tear both down after
 * each test, or in the middle of a test that opens a second room. The small helpers read state
 * through views, the latest shown dialog and private fields reached by reflection. They return
 * null while a view or dialog is absent, so waitUntil can keep polling them. Tests cover playback,
 * following, chat and gifts, the user strip and singer pop, the menu and network loss.
 */
package com.wellador.cyvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.wellador.cyvideo.JobTest;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.database.bll.WatchHistoryBll;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.login.LoginRoomService;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.model.room.ShowApi;
import com.wellador.cyvideo.networker.imageLoaderModel;
import com.wellador.cyvideo.protocol.Protocol;
import com.wellador.xiaocaobobo.R;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The live room in VideoPlayerActivity, opened as the watch history, search and sign-up tiles open it. */
public class VideoPlayerTest extends JobTest {

	/** Opens the room with the LiveTop those screens pass; time "0" says nobody is on air. */
	static VideoPlayerActivity openRoom(int room, String hostid, String time) {
		// Only the channel, host id and time are set, so everything else the room reads from the
		// LiveTop keeps its default.
		LiveTop top = new LiveTop();
		top.setChannelid(String.valueOf(room));
		top.setHostid(hostid);
		top.setTime(time);
		ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent().putExtra("currentPlayerData", top)).setup();
		// the system's part: run the LoginRoomService the room started, then tell it the network is up (what its
		// ConnectivityReceiver posts), on which it logs in and LoginModel joins the room
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The activity must have started the service during setup; without it nothing logs in and
		// every later wait would time out.
		assertNotNull("the room started no login", start);
		service = Robolectric.buildService(LoginRoomService.class, start).create().startCommand(0, 1);
		// Sent only after startCommand, so the service exists to act on the network-up message.
		MessageManager.getInstance().sendEmptyMessage(4104);
		// Stored last, so a failed assertion above leaves controller null and leave() skips the
		// teardown.
		controller = c;
		return c.get();
	}

	/**
	 * Static because openRoom is static; only one room is tracked at a time, so a second openRoom
	 * without leave() would lose the first controller.
	 */
	static ActivityController<VideoPlayerActivity> controller;
	static ServiceController<LoginRoomService> service;

	/** Leaves as the back key does; the system stops the service that onDestroy stops. */
	@After
	public void leave() {
		// Null when no room was opened or when leave() has already run in the test body.
		if (controller == null)
			return;
		// The lifecycle steps run in order, pause, stop, destroy, as leaving the screen does. The
		// service is destroyed afterwards, and idle() runs the posted teardown work before the
		// next test.
		controller.pause().stop().destroy();
		service.destroy();
		// Cleared so the @After call that follows a manual leave() does nothing.
		controller = null;
		idle();
	}

	static void waitPlaying(VideoPlayerActivity a) {
		// The surface view's mVideoPath stays null until playback starts, so a non-null path
		// signals that the room is playing.
		waitUntil("video", () -> ReflectionHelpers.getField(a.findViewById(R.id.surface_view), "mVideoPath") != null);
	}

	static String text(View root, int id) {
		View v = root == null ? null : root.findViewById(id);
		// Returns null rather than throwing when the root or the view is missing, so polling
		// lambdas simply keep waiting.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog, or one whose window is not attached yet, counts as none, so asserts
		// and polls never read a stale dialog.
		return d != null && d.isShowing() && d.getWindow().getDecorView().isAttachedToWindow() ? d.getWindow().getDecorView() : null;
	}

	/** The picture the singer pop asked for. */
	static String head(VideoPlayerActivity a) {
		// mBitmapService records the URL it was asked to load for each view; looking up the singer
		// pop's head view gives the picture chosen for that pop.
		Map<View, String> requested = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mBitmapService"), "requested");
		return requested.get(dialog().findViewById(R.id.image_singer_basic_head));
	}

	static List<BaseDanmaku> danmaku(VideoPlayerActivity a) {
		// The danmaku view's own list of items, read by reflection.
		return ReflectionHelpers.getField(a.findViewById(R.id.sv_danmaku), "mDanmakus");
	}

	@Test
	public void joinsOnItsOwnPlaysAndShowsTheHost() {
		VideoPlayerActivity a = openRoom(80001, "10001", "3600");
		waitPlaying(a);
		// The stream path ends with the room number, which shows that the room played is the one
		// passed in.
		assertTrue(ReflectionHelpers.<String>getField(a.findViewById(R.id.surface_view), "mVideoPath").endsWith("/80001"));
		// issue 15 #13: the loading wave goes once the video plays
		assertEquals(View.GONE, a.findViewById(R.id.wave_view_phone).getVisibility());
		waitUntil("anchor info", () -> "小草莓".equals(text(a.getWindow().getDecorView(), R.id.uinfo_name)));
		// Joining records the room in the watch history, keyed by channel id.
		assertTrue(new WatchHistoryBll(a).isExists("80001"));
		// a kick closes the room
		MessageManager.getInstance().sendEmptyMessage(8244);
		waitUntil("kicked out", a::isFinishing);
		// Left by hand so the second room below gets its own controller; the @After call then
		// tears that one down.
		leave();

		// nobody on air: the room is joined (its users show) under the no-room prompt, whose button closes the room
		VideoPlayerActivity b = openRoom(80005, "10005", "0");
		// At least two avatars in the strip show that the join went through even with nobody on
		// air.
		waitUntil("joined", () -> ((ViewGroup) b.findViewById(R.id.user_list_scroll)).getChildCount() >= 2);
		assertEquals(View.VISIBLE, b.findViewById(R.id.buffering_msg).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.two_frameLayout).getVisibility());
		click(b, R.id.buffering_look);
		// The no-room prompt's button finishes the screen at once, with no wait needed.
		assertTrue(b.isFinishing());
	}

	@Test
	public void followNeedsALoginThenTogglesOverTheRoom() {
		VideoPlayerActivity a = openRoom(80002, "10002", "3600");
		waitPlaying(a);
		click(a, R.id.followBtn);
		// Without a login the follow button only shows the login prompt; its confirm button starts
		// the login screen.
		assertEquals(a.getString(R.string.xiu_video_msg), text(dialog(), R.id.alert_msg_tip));
		dialog().findViewById(R.id.alert_submit).performClick();
		assertEquals(LoginDialogActivity.class.getName(), started(a).getComponent().getClassName());

		login("viewer01", "123456");
		// The same screen is used after the login; it does not need reopening for the follow
		// button to act as the new user.
		TextView follow = a.findViewById(R.id.followBtn);
		follow.performClick();
		// The label becomes the unfollow string once the server accepts, and returns on the second
		// press, so each press is polled.
		waitUntil("followed", () -> a.getString(R.string.xiu_dialog_userinfo_unfollow).equals(follow.getText().toString()));
		follow.performClick();
		waitUntil("unfollowed", () -> a.getString(R.string.xiu_dialog_userinfo_follow).equals(follow.getText().toString()));
	}

	@Test
	public void aFollowedRoomOpensFollowedAndItsButtonUnfollows() throws Exception {
		String account = newAccount();
		// The account and its follow of host 10004 are made through the web API before the room
		// opens, so the button's first state comes from the server.
		JSONObject session = new JSONObject(HomeJobsTest.web("business/mobile/api/register?account=" + account + "&pwd=123456"));
		HomeJobsTest.web("business/mobile/api/followme?uid=" + session.getJSONObject("user").getInt("uid") + "&singerUid=10004&token="
				+ URLEncoder.encode(session.getString("token"), "UTF-8"));
		login(account, "123456");
		VideoPlayerActivity a = openRoom(80004, "10004", "3600");
		waitPlaying(a);
		TextView follow = a.findViewById(R.id.followBtn);
		// Waited for rather than asserted, because the follow state arrives only after the room
		// has joined.
		waitUntil("followed", () -> a.getString(R.string.xiu_dialog_userinfo_unfollow).equals(follow.getText().toString())); // issue 22 #73
		follow.performClick();
		waitUntil("unfollowed", () -> a.getString(R.string.xiu_dialog_userinfo_follow).equals(follow.getText().toString()));
	}

	@Test
	public void chatWithAnEmojiShowsAsDanmaku() throws Exception {
		VideoPlayerActivity a = openRoom(80003, "10003", "3600");
		waitPlaying(a);
		// Without a login the emoji button also shows only the login prompt; cancelling it leaves
		// the room unchanged.
		click(a, R.id.emoji_btn);
		assertEquals(a.getString(R.string.xiu_video_msg), text(dialog(), R.id.alert_msg_tip));
		dialog().findViewById(R.id.alert_cancle).performClick();

		login("viewer01", "123456");
		click(a, R.id.emoji_btn);
		View input = dialog();
		// Switches the input to its emoji panel; idle() lays out the pager so that its first page
		// and first icon exist.
		input.findViewById(R.id.changeinter).performClick();
		idle();
		GridView page = (GridView) ((ViewGroup) input.findViewById(R.id.cy_viewPager)).getChildAt(0);
		String emoji = text(page.getChildAt(0), R.id.cy_emojicon_icon);
		page.getChildAt(0).findViewById(R.id.cy_emojicon_icon).performClick();
		TextView message = input.findViewById(R.id.cy_et_sendmessage);
		// Tapping an icon puts that emoji's text into the message field, so the typed text is
		// appended after it.
		assertEquals(emoji, message.getText().toString());
		message.append("hi");
		input.findViewById(R.id.cy_send_btn).performClick();
		// The field is emptied at once on send; the danmaku appears only after the message has
		// gone round, formatted as name, " : ", then the text.
		assertEquals("", message.getText().toString());
		waitUntil("danmaku", () -> danmaku(a).stream().anyMatch(d -> String.valueOf(d.text).endsWith(" : " + emoji + "hi")));

		// issue 22 #75: a gift whose picture arrives after the back key let the danmaku view go
		ShowApi.Gift gift = RoomModel.getInstance().getGifts().values().iterator().next().get(0);
		// The first gift of the first group is used; its picture URL is the one the loader will
		// fetch.
		String picture = RoomModel.getInstance().GetGiftImgUrl(gift.id);
		// Back is pressed before the gift message, so the picture arrives at a screen that has
		// already released its danmaku view.
		a.onBackPressed();
		// The gift message is built by hand as JSON with the gift id, sender uid, nick and count.
		MessageManager.getInstance().sendMessage(Message.obtain(null, 8241, new JSONObject().put("id", gift.id).put("uid", 20001).put("nick", "土豪").put("num", 1)));
		waitUntil("gift picture", () -> imageLoaderModel.getInstance().getImageFromMemory(picture) != null);
		// The pause and idle() let any work posted after the picture loads run; the test passes if
		// none of it throws.
		Thread.sleep(200);
		idle();
	}

	@Test
	public void avatarsAndTheSingerPop() {
		login("rich01", "123456");
		// With an empty host id the room has to find the host by room number instead.
		VideoPlayerActivity a = openRoom(80002, "", "3600"); // a tile without the host's id
		ViewGroup strip = a.findViewById(R.id.user_list_scroll);
		waitUntil("avatars", () -> strip.getChildCount() >= 2);
		// The user count label equals the number of avatars in the strip.
		assertEquals(String.valueOf(strip.getChildCount()), text(a.getWindow().getDecorView(), R.id.user_num));

		waitUntil("anchor info", () -> "阿杰".equals(text(a.getWindow().getDecorView(), R.id.uinfo_name)));
		click(a, R.id.live_headimg); // the host found by room number (reply 91)
		waitUntil("singer pop", () -> dialog() != null && "阿杰".equals(text(dialog(), R.id.tv_singer_basic_info_name)));
		// The picture URL carries the host's uid, 10002, followed by a query part, so only its
		// prefix is checked.
		assertTrue(head(a).startsWith(Api.HeadRequestUrl + "10002.png?")); // issue 22 #49: the chosen user's picture
		// Dismissed so that dialog() returns the next pop, not this one.
		ShadowDialog.getLatestDialog().dismiss();

		List<Protocol.UserInfo> users = RoomModel.getInstance().getPartnersList();
		int host = 0;
		// The avatar's index in the strip is taken as the host's index in the partners list, which
		// assumes the strip keeps that list's order.
		while (users.get(host).uid != 10002)
			host++;
		strip.getChildAt(host).findViewById(R.id.img_icon).performClick();
		// The host owns no cars, so the count reads zero and the no-car panel shows.
		waitUntil("cars", () -> "0辆".equals(text(dialog(), R.id.tv_singer_basic_info_car_total)));
		assertTrue(head(a).startsWith(Api.HeadRequestUrl + "10002.png?"));
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.rel_dialig_show_singer_info_no_car).getVisibility());
		// the follow list asked for is the viewer's (rich01 follows host01), not the host's
		waitUntil("follows", () -> ReflectionHelpers.<List<LiveTop>>getField(a, "recordList").stream().anyMatch(t -> t.getChannelid().equals("80001")));
	}

	@Test
	public void theTestPlayerPlaysAgainBackInTheForeground() {
		// This room is opened only for its login; TestPlayerActivity is then started on top of it
		// with just a channel id.
		waitPlaying(openRoom(80003, "10003", "3600")); // logged in through the room's service
		LiveTop top = new LiveTop();
		top.setChannelid("80003");
		ActivityController<TestPlayerActivity> t = Robolectric.buildActivity(TestPlayerActivity.class, new Intent().putExtra("currentPlayerData", top)).setup();
		View video = t.get().findViewById(R.id.test_surface_view);
		waitUntil("test player", () -> ReflectionHelpers.getField(video, "mVideoPath") != null);
		t.pause().stop();
		// Clearing the path by reflection means a later non-null value proves that returning to
		// the foreground started playback again.
		ReflectionHelpers.setField(video, "mVideoPath", null);
		t.restart().start().resume();
		waitUntil("playing again", () -> ReflectionHelpers.getField(video, "mVideoPath") != null); // issue 22 #61
		// Torn down here because leave() only knows the room's controller.
		t.pause().stop().destroy();
	}

	@Test
	public void menuComplaintAndExit() {
		VideoPlayerActivity a = openRoom(80004, "10004", "3600");
		waitPlaying(a);
		click(a, R.id.btn_menu);
		dialog().findViewById(R.id.btn_menu_dialog_complaint).performClick();
		idle();
		View complaint = dialog();
		complaint.findViewById(R.id.btn_complain_submit).performClick();
		// An empty complaint is refused with a toast.
		assertEquals(a.getString(R.string.et_complain_empty), toast());
		((TextView) complaint.findViewById(R.id.et_complain)).setText("spam");
		// issue 15 #14: the complaint is sent; the web's reply reaches the screen's handler as 70
		List<Integer> replies = new ArrayList<>();
		// The screen's handler is replaced by one that only records message codes, so the web's
		// reply is captured instead of handled.
		ReflectionHelpers.setField(a, "mHandler", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.what);
			}
		});
		complaint.findViewById(R.id.btn_complain_submit).performClick();
		// The success label shows as soon as the complaint is submitted, before the reply arrives.
		assertEquals(View.VISIBLE, complaint.findViewById(R.id.lin_complain_succss_label).getVisibility());
		waitUntil("complaint sent", () -> replies.contains(70));
		complaint.findViewById(R.id.btn_complain_ok).performClick();
		// The OK button dismisses the complaint dialog, leaving no dialog shown.
		assertNull(dialog());

		click(a, R.id.btn_menu);
		dialog().findViewById(R.id.btn_menu_dialog_exit).performClick();
		// The menu's exit finishes the screen at once.
		assertTrue(a.isFinishing());
	}

	@Test
	public void networkLossAndAFailedReentry() {
		VideoPlayerActivity a = openRoom(80001, "10001", "3600");
		waitPlaying(a);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		// Clearing the active network and sending the connectivity broadcast reproduces what the
		// room sees when the network drops.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil("network toast", () -> "网络出小差了，请检查您的网络设置……".equals(toast()));

		// back in the foreground before the network's return is announced: not logged in, the join fails
		shadowOf(cm).setActiveNetworkInfo(up);
		// The network is restored but no broadcast announces it, so the stop and resume rejoin
		// while logged out and the join fails.
		controller.pause().stop().start().resume();
		// The re-entry dialog is a static field on the activity class, read by reflection.
		Dialog reentry = ReflectionHelpers.getStaticField(VideoPlayerActivity.class, "networkDialog");
		waitUntil("re-entry dialog", () -> reentry.isShowing() && reentry.getWindow().getDecorView().isAttachedToWindow());
		assertEquals(a.getString(R.string.xiu_network_enterroom_failed), text(reentry.getWindow().getDecorView(), R.id.alert_msg_tip));
		// shown on the UI thread, the dialog leaves the room's message thread free
		boolean[] free = {false};
		// The runnable can only run if the dialog is not blocking the message thread.
		MessageManager.getInstance().post(() -> free[0] = true);
		waitUntil("message thread free", () -> free[0]);
		reentry.findViewById(R.id.alert_cancle).performClick();
		// Cancel on the re-entry dialog closes the room.
		assertTrue(a.isFinishing());
	}
}
