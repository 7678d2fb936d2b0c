/*
 * Plays a viewer in a live room and checks what VideoPlayerActivity_V1 shows and sends. Rooms are
 * opened and left through RoomJobs, and the controller is kept in a field so that leaveRoom can
 * end the room and every peer socket after each test. Other users are plain sockets on the local
 * room server; they join with PRealJoinChannel and read frames by uri. Server traffic is also
 * built by hand with frame and broadcast and handed to CYProtoHandler through receive, as the room
 * socket would. Views are read through rows, which flattens the shown texts, and internals through
 * getField.
 */
package com.wellador.cyvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellador.cyvideo.JobTest;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.config.LevelIconConfig;
import com.wellador.cyvideo.fragment.WorldChatFragment;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.networker.CYProtoHandler;
import com.wellador.cyvideo.protocol.Packet;
import com.wellador.cyvideo.protocol.Protocol;
import com.wellador.cyvideo.protocol.Unpack;
import com.wellador.cyvideo.service.utils.UserInfoManager;
import com.wellador.xiaocaobobo.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/** The live room in VideoPlayerActivity_V1: join, video, world and private chat, user list, entrance notices. */
public class RoomChatTest extends JobTest {
	/**
	 * The current test's room; a test that opens a second room replaces it, and leaveRoom leaves
	 * whichever is kept.
	 */
	private ActivityController<VideoPlayerActivity_V1> room;
	/**
	 * Every socket opened by peer, so that all are closed after the test.
	 */
	private final List<Socket> peers = new ArrayList<>();

	@After
	public void leaveRoom() throws IOException {
		for (Socket s : peers)
			s.close();
		// Tests that never opened a room leave this null, and only the sockets are closed.
		if (room != null)
			RoomJobs.leave(room);
	}

	@Test
	public void joinPlaysTheStreamAndWorldChatComesBackFromTheRoom() {
		room = RoomJobs.openRoom(80001, "viewer01");
		VideoPlayerActivity_V1 v = room.get();
		RoomModel m = RoomModel.getInstance();
		assertTrue(m.getVideo_url().endsWith("/80001.flv"));
		// The player path is the stream url, " -T" and the token, and the surface view holds the
		// same token.
		assertEquals(m.getVideo_url() + " -T" + m.getToken(), getField(v, "videoPath"));
		assertEquals(m.getToken(), getField(v.findViewById(R.id.surface_view), "mToken"));
		// issue 11 #9: the viewer's follow list (100) leaves the singer's info (94) alone
		assertEquals("10001", ((UserInfoM) getField(v, "bInfoM")).getUserInfoBasic().getUid());

		EditText input = say(v, "   ");
		// say returns the input field, so the test can check that a blank line stays in it unsent.
		assertEquals("a blank line is not sent and stays", "   ", input.getText().toString());
		say(v, "大家好");
		waitUntil("own line back from the room", () -> rows(v, R.id.chat_lv).contains("小白 大家好"));
		assertEquals("", input.getText().toString());

		// issue 15 #15, issue 18 #1: a rejoin (the login's, once the network is back) keeps one listener per
		// message, so a gift, a private line or a kick-off shows once
		waitUntil("gift list", () -> m.getGifts().get("0") != null);
		// The current list objects are kept so that a rejoin can be detected by their identity
		// changing.
		List<?> joined = m.getPartnersList(), gifts = m.getGifts().get("0");
		new Thread(() -> m.joinRoom(80001, v.getApplicationContext())).start();
		// done once the rejoin's handshakes have brought the room's gift list again
		waitUntil("rejoined", () -> m.getPartnersList() != joined && m.getGifts().get("0") != gifts);
		// The handler's listener collection is read by reflection. For each of the five uris
		// exactly one listener with that mUri must remain, so a rejoin that registered again would
		// count 2.
		Collection<?> listeners = getField(CYProtoHandler.getInstance(), "mListnerList");
		for (int uri : new int[] { Protocol.PPlugToClient.uri, Protocol.PPrivateChatText.uri, Protocol.PPushSessData.uri,
				Protocol.PSessKickOff.uri, Protocol.PSessionLastError.uri })
			assertEquals(uri + "", 1, listeners.stream().filter(l -> (int) getField(l, "mUri") == uri).count());
	}

	@Test
	public void privateChatReachesTheOtherUserAndClosingItReturnsToWorldChat() throws Exception {
		room = RoomJobs.openRoom(80002, "viewer01");
		VideoPlayerActivity_V1 v = room.get();
		Socket rich = peer(20001, 80002);
		waitUntil("土豪 in the user list", () -> rows(v, R.id.fans_lv).contains("土豪"));
		click(row(v, R.id.fans_lv, "土豪"), R.id.chat_iv);
		assertEquals(View.VISIBLE, v.findViewById(R.id.include_videoview_private_chat).getVisibility());
		say(v, "你好");
		Protocol.PPrivateChatText got = new Protocol.PPrivateChatText();
		// Frames of other uris are skipped until a private line arrives. Its text holds the sender
		// uid, a semicolon, a fixed marker and then the words.
		got.unpack(next(rich, 20738));
		assertEquals(20002, got.from_uid);
		assertEquals("20002;xw==你好", got.msg_text);
		Protocol.PPrivateChatText back = new Protocol.PPrivateChatText();
		back.from_uid = 20001;
		back.to_uid = 20002;
		back.msg_font_name = "SimSun";
		back.msg_text = "20001;xw==欢迎";
		// pack runs before toByteArray so the bytes hold the fields just set.
		back.pack();
		rich.getOutputStream().write(back.toByteArray());
		waitUntil("the answer in the private panel",
				() -> rows(v, R.id.lv_videoview_private_chat_content).contains("欢迎"));
		// issue 15 #12: a line from a guest, who has no nick
		Socket guest = peer(0, 80002);
		// The guest's line is sent only once the room model lists a partner with uid 0, so it is
		// not dropped as coming from an unknown user.
		waitUntil("the guest", () -> RoomModel.getInstance().getPartnersList().stream().anyMatch(u -> u.uid == 0));
		Protocol.PPrivateChatText hello = new Protocol.PPrivateChatText();
		hello.to_uid = 20002;
		hello.msg_font_name = "SimSun";
		hello.msg_text = "0;xw==路过";
		hello.pack();
		guest.getOutputStream().write(hello.toByteArray());
		// A guest with uid 0 is shown under the guest label, addressed to the viewer's nick.
		waitUntil("the guest's line", () -> rows(v, R.id.lv_videoview_private_chat_content).contains("游客 对 小白 说: 路过"));

		click(v, R.id.btn_videoview_private_chat_close);
		say(v, "大家好");
		// issue 11 #10: with the panel closed the line goes to everyone again
		while (!new String(next(rich, 63746), StandardCharsets.UTF_8).contains("xw==大家好"))
			; // others' lines in the room
	}

	@Test
	public void userListCountsNamedUsersAndGuestsAndShowsTheRichLevel() throws Exception {
		new UInfo().clearLogin();
		// A null account opens the room as a guest.
		room = RoomJobs.openRoom(80003, null);
		VideoPlayerActivity_V1 v = room.get();
		// issue 11 #12: the page's view made again after the join, as the pager does with a page it lets go
		Fragment page = getField(v, "userListFragment");
		// Detaching and re-attaching, each followed by executePendingTransactions, rebuilds the
		// page's view at once after the join.
		v.getSupportFragmentManager().beginTransaction().detach(page).commit();
		v.getSupportFragmentManager().executePendingTransactions();
		v.getSupportFragmentManager().beginTransaction().attach(page).commit();
		v.getSupportFragmentManager().executePendingTransactions();
		peer(20001, 80003);
		UserInfoManager users = UserInfoManager.getInstance();
		// Both the row and the fetched card are needed, since the rank's rich level is compared
		// with the card.
		waitUntil("土豪 listed, his card fetched", () -> rows(v, R.id.fans_lv).contains("土豪") && users.getuInfoMap().containsKey("20001"));
		// issue 14 #2: the fans rank gives him the rich level of his card, his web account's
		String card = users.getuInfoMap().get("20001").getRichlevel();
		((ViewPager) v.findViewById(R.id.cy_float_main_pager)).setCurrentItem(2);
		ListView rank = v.findViewById(R.id.lv_fans_rank);
		waitUntil("the fans rank", () -> rank.getAdapter().getCount() > 0);
		assertEquals(card, users.getRichLevelMap().get("20001"));

		String guests = text(v, R.id.tv_live_guest_num);
		peer(0, 80003);
		waitUntil("one more guest", () -> !guests.equals(text(v, R.id.tv_live_guest_num)));
		// The label "游客数：" is four characters, so substring(4) leaves the number. For example
		// "游客数：3" gives 3, and the text must then read "游客数：4".
		assertEquals("游客数：" + (Integer.parseInt(guests.substring(4)) + 1), text(v, R.id.tv_live_guest_num));
		String named = rows(v, R.id.fans_lv);
		// Named users come one per line, and the first row must come before 土豪.
		assertTrue(named, named.startsWith("Luna\n") && named.contains("土豪"));
		// issue 11 #13: the kept rich level sets the row's level icon
		assertEquals(LevelIconConfig.getRichLevelIcon(Integer.parseInt(users.getRichLevelMap().get("20001"))),
				row(v, R.id.fans_lv, "土豪").findViewById(R.id.image_live_user_list_rich_level).getTag());
		// issue 25 #36: the singer's row, recycled for 土豪, loses the singer's level icon
		ListView fans = v.findViewById(R.id.fans_lv);
		// A fresh row for item 0 shows the exep level icon. That same row is then passed as
		// convertView for the rich user's position, and it must hide the icon there.
		View recycled = fans.getAdapter().getView(0, null, fans);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.image_live_user_list_exep_level).getVisibility());
		int rich = 0;
		// Finds the rich user's position; it would run off the adapter if he were missing, which
		// the earlier wait rules out.
		while (((Protocol.UserInfo) fans.getAdapter().getItem(rich)).uid != 20001)
			rich++;
		fans.getAdapter().getView(rich, recycled, fans);
		assertEquals(View.GONE, recycled.findViewById(R.id.image_live_user_list_exep_level).getVisibility());
		// issue 15 #11: a guest's private chat asks for a login first and keeps the pages
		click(row(v, R.id.fans_lv, "土豪"), R.id.chat_iv);
		assertEquals(LoginDialogActivity.class.getName(), started(v).getComponent().getClassName());
		// The login dialog is started while the pages stay visible.
		assertEquals(View.VISIBLE, v.findViewById(R.id.cy_float_main_pager).getVisibility());
	}

	@Test
	public void ownEntranceShowsInTheNoticeStripItsListAndTheChat() {
		room = RoomJobs.openRoom(80004, "viewer01");
		VideoPlayerActivity_V1 v = room.get();
		// issue 11 #7: PEnterChannel names this room, or the room server announces nothing
		waitUntil("the entrance notice", () -> text(v, R.id.tv_enter_room_notice).contains("小白"));
		// issue 11 #11: an entrance without a car is a chat line too
		assertTrue(rows(v, R.id.chat_lv).contains("小白 进入房间"));
		// The detail button opens a dialog listing the entrants, read through its decor view.
		click(v, R.id.btn_enter_room_notice_open_detail);
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(list.isShowing());
		assertTrue(rows(list.getWindow().getDecorView()).contains("小白"));
	}

	@Test
	public void muteLinesAndPlugInsInsideRoomBroadcasts() {
		room = RoomJobs.openRoom(80001, "viewer01");
		VideoPlayerActivity_V1 v = room.get();
		// The viewer's own uid is the first field of the mute message, so the line names the
		// viewer.
		int me = RoomModel.getInstance().getUID();
		// issue 11 #5: system lines need no VideoPlayerActivity
		receive(broadcast(frame(12546, p -> {
			p.putInt(me);
			p.putBoolean(true);
			p.putInt(80001);
			p.putInt(10001);
		})));
		waitUntil("the mute line", () -> rows(v, R.id.chat_lv).contains("小白 被禁言了"));
		// issue 11 #4: a muted user's send shows why it was refused
		say(v, "我还能说话吗");
		waitUntil("the refusal", () -> rows(v, R.id.chat_lv).contains(v.getString(R.string.xiu_in_disabletext)));

		// issue 23 #22: a plug-in message of another feature uri, alone and inside the broadcasts, is passed over
		byte[] other = frame(65026, p -> {
			p.putInt(6);
			p.putByte32(frame(279, q -> q.putInt(6)));
		});
		receive(other);
		receive(broadcast(other));

		// issue 11 #6: a plug-in broadcast (an entrance) carried inside the room's broadcasts
		byte[] json = ("{\"cmd\":\"BEnterChannel\",\"uid\":30001,\"richManLevel\":1,\"nick\":\"来客\",\"caricon\":\"\",\"sd\":80001,"
				+ "\"resource\":\"\",\"carname\":\"\",\"carimg\":\"\",\"carnum\":0,\"isguard\":0,\"carid\":\"\"}").getBytes(StandardCharsets.UTF_8);
		// Three layers: the JSON goes into a 791 frame, that frame into a 65026 frame with
		// putByte32, and that into a broadcast.
		byte[] feature = frame(791, p -> {
			p.putInt(6);
			p.putByte(json);
		});
		receive(broadcast(frame(65026, p -> {
			p.putInt(6);
			p.putByte32(feature);
		})));
		waitUntil("the entrance", () -> text(v, R.id.tv_enter_room_notice).contains("来客"));
	}

	@Test
	public void chatPageAsTheSystemMakesItAgainTakesALoggedInTap() {
		login("viewer01", "123456");
		// A bare FragmentActivity host with no room, so the page relies only on its no-argument
		// construction.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// issue 24 #19: the no-argument constructor is what the system calls when it makes the page again
		WorldChatFragment page = new WorldChatFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		idle();
		// A line is posted to MessageManager with code 8243. Once it shows, it is tapped while
		// logged in and the page is then removed; the test passes if none of this throws.
		MessageManager.getInstance().sendMessage(MessageManager.getInstance().obtainMessage(8243, "欢迎来到直播间"));
		ListView chat = host.findViewById(R.id.chat_lv);
		waitUntil("the line", () -> chat.getChildCount() > 0);
		chat.performItemClick(chat.getChildAt(0), 0, 0);
		idle();
		host.getSupportFragmentManager().beginTransaction().remove(page).commit();
		idle();
	}

	@Test
	public void aLeftRoomsPagesTakeNothingFromTheNextOne() {
		room = RoomJobs.openRoom(80001, "viewer01");
		VideoPlayerActivity_V1 v = room.get();
		waitUntil("own entrance", () -> rows(v, R.id.chat_lv).contains("小白 进入房间"));
		// The old activity's lists are kept to compare their items after the next room opens.
		ListView chat = v.findViewById(R.id.chat_lv), users = v.findViewById(R.id.fans_lv), rank = v.findViewById(R.id.lv_fans_rank);
		RoomJobs.leave(room);
		// A snapshot of the three lists' items, taken right after leaving.
		List<List<Object>> left = List.of(items(chat), items(users), items(rank));
		// issue 24 #45, #46, #69: the pages of the room left are no longer handed the room's messages
		room = RoomJobs.openRoom(80001, "viewer01");
		VideoPlayerActivity_V1 w = room.get();
		((ViewPager) w.findViewById(R.id.cy_float_main_pager)).setCurrentItem(2);
		ListView next = w.findViewById(R.id.lv_fans_rank);
		waitUntil("entrance and fans rank", () -> rows(w, R.id.chat_lv).contains("小白 进入房间") && next.getAdapter().getCount() > 0);
		// The old lists must hold the same items, compared with equals, after the new room has its
		// entrance line and its fans rank.
		assertEquals(left, List.of(items(chat), items(users), items(rank)));
	}

	private static List<Object> items(ListView list) {
		// Copies the adapter's items in order; the list must have an adapter set.
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(list.getAdapter().getItem(i));
		return l;
	}

	/** Opens the chat input as the user does (emoji button), types and presses send. */
	private static EditText say(VideoPlayerActivity_V1 v, String text) {
		// The emoji button opens the input dialog, which is then taken as the latest dialog right
		// after the click.
		click(v, R.id.emoji_btn);
		Dialog input = ShadowDialog.getLatestDialog();
		EditText field = input.findViewById(R.id.cy_et_sendmessage);
		field.setText(text);
		input.findViewById(R.id.cy_send_btn).performClick();
		idle();
		return field;
	}

	private static void click(View view, int id) {
		// Clicks a view found under a given view rather than under an activity, then idles so the
		// click's effects run.
		view.findViewById(id).performClick();
		idle();
	}

	/** The shown row of a list that starts with the given text. */
	private static View row(VideoPlayerActivity_V1 v, int list, String start) {
		ViewGroup rows = v.findViewById(list);
		// Only rows the list currently has as children are searched; on failure the message
		// carries all shown row texts.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (rows(rows.getChildAt(i)).startsWith(start))
				return rows.getChildAt(i);
		throw new AssertionError("no row " + start + " in " + rows(rows));
	}

	private static String text(VideoPlayerActivity_V1 v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String rows(VideoPlayerActivity_V1 v, int list) {
		return rows(v.findViewById(list));
	}

	/** The shown texts under a view: one line per list row, the texts of a row joined by spaces. */
	private static String rows(View view) {
		if (view instanceof TextView)
			return view.isShown() ? ((TextView) view).getText().toString() : "";
		List<String> parts = new ArrayList<>();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = rows(((ViewGroup) view).getChildAt(i));
				if (!t.isEmpty())
					parts.add(t);
			}
		// A ListView's rows are joined by newlines and other groups by spaces. A list of two rows
		// thus gives "a b\nc d".
		return String.join(view instanceof ListView ? "\n" : " ", parts);
	}

	/** Another user: a plain connection to the room server, which serves a client that exchanges no key in clear. */
	private Socket peer(int uid, int sid) throws IOException {
		// The local room server on port 3003; the 10-second read timeout bounds every later read
		// in next.
		Socket s = new Socket("localhost", 3003);
		s.setSoTimeout(10000);
		peers.add(s);
		Protocol.PRealJoinChannel join = new Protocol.PRealJoinChannel();
		join.uid = uid;
		join.sid = sid;
		join.ssid = 1;
		join.version = 529539164;
		join.pack();
		s.getOutputStream().write(join.toByteArray());
		return s;
	}

	/** The next frame of the given uri the peer receives, without its length. */
	private static byte[] next(Socket s, int uri) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		while (true) {
			// The length is little-endian and counts its own four bytes, so reverseBytes undoes
			// DataInputStream's big-endian read and 4 is subtracted. A 17-byte frame leaves 13
			// bytes to read, and frames of other uris are read fully and dropped.
			byte[] f = new byte[Integer.reverseBytes(in.readInt()) - 4];
			in.readFully(f);
			if (new Unpack(f).popInt() == uri)
				return f;
		}
	}

	private static byte[] frame(int uri, Consumer<Packet> body) {
		Packet p = new Packet();
		body.accept(p);
		// The frame is little-endian: the length of the whole frame including the 13-byte header,
		// then the uri, two shorts and one byte, then the body. A 4-byte body gives a 17-byte
		// frame whose length field is 17.
		return ByteBuffer.allocate(13 + p.length()).order(ByteOrder.LITTLE_ENDIAN).putInt(13 + p.length()).putInt(uri)
				.putShort((short) 0).putShort((short) 200).put((byte) 1).put(p.toByteArray()).array();
	}

	/** PBroadcasts {i32 n, n x (bytes32 frame, i32 channel)}. */
	private static byte[] broadcast(byte[] inner) {
		// One entry whose channel is always 80001, so these broadcasts only suit tests in room
		// 80001.
		return frame(63746, p -> {
			p.putInt(1);
			p.putByte32(inner);
			p.putInt(80001);
		});
	}

	/** What the room socket hands on for a frame from the server (its length stripped). */
	private static void receive(byte[] frame) {
		// The 4-byte length is stripped, leaving the same form that next returns.
		CYProtoHandler.getInstance().messageReceive(Arrays.copyOfRange(frame, 4, frame.length));
		idle();
	}
}
