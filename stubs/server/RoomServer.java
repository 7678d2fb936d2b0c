// Stand-in for the platform's gateway, access and room servers (the app's binary TCP protocol):
// a local server for runs and tests, not the real platform. JDK only, all on 127.0.0.1, state in memory.
// - gateway, port 3001 (gateway.videosite.example): PRouteLinkD (1) -> the access address;
// - access, port 3002: key exchange (260, ProtoConn), PLogin3ByAccount (52228) -> PLoginRes (516) with a fresh
//   anonymous uid, PPlus keep-alive (3076), PSessionLbs (8964) -> PSessionLbsRes (9220) with the room address;
// - room, port 3003: key exchange, PRealJoinChannel (8194) -> PZRealJoinChannelRes (62210) with the room and its
//   members, PTcpPing (19970), PPushSessData (25602) to everyone when someone joins or leaves, world chat
//   PChatText (9218) inside PBroadcasts (63746) to the room, PPrivateChatText (20738) to its target, and the JSON
//   plug-ins through PForwardToPlug (64770) / PPlugToClient (65026) (RoomPlugins).
// Rooms are the channels of the web stand-in's hosts (sid = host uid + 70000; the first four are on air). Accounts
// (nicks, coins, rich levels, follows, guards) are the web stand-in's (WebData): one state, under one lock.
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RoomServer {
	static final String HOST = "127.0.0.1";
	static final int GATEWAY_PORT = 3001, ACCESS_PORT = 3002, ROOM_PORT = 3003;
	static final long HOUR = 3600_000L, DAY = 24 * HOUR;
	/** Guards all room state below and the web stand-in's accounts, as WebServer does. */
	static final Object lock = WebData.class;
	static final Map<Integer, Room> rooms = new LinkedHashMap<>();
	static int nextUid = 500001;

	static class Room {
		final int sid, singer;
		final boolean live;
		final long created = System.currentTimeMillis();
		final Map<Integer, ProtoConn> members = new LinkedHashMap<>();
		final List<long[]> gifts = new ArrayList<>(); // {time, uid, coins}
		final Map<Integer, long[]> flowers = new HashMap<>(); // uid -> {flowers, since}
		int flowersReceived;

		Room(int singer, boolean live) {
			this.singer = singer;
			this.sid = singer + 70000;
			this.live = live;
		}
	}

	interface Handler {
		void handle(ProtoConn c, int uri, ProtoPacket p) throws Exception;
	}

	public static void start() throws Exception {
		seed();
		listen(GATEWAY_PORT, RoomServer::gateway);
		listen(ACCESS_PORT, RoomServer::access);
		listen(ROOM_PORT, RoomServer::room);
	}

	static void seed() {
		long now = System.currentTimeMillis();
		for (int i = 0; i < 6; i++) {
			Room r = new Room(10001 + i, i < 4);
			rooms.put(r.sid, r);
			for (int j = 0; r.live && j < 4; j++) {
				int uid = j == 3 ? 20002 : 20001, cost = j == 3 ? 10 : (j + 1) * (i + 1) * 50;
				r.gifts.add(new long[] {now - (j + 1) * (j + 1) * 2 * DAY / 3 - HOUR, uid, cost});
			}
		}
	}

	static void listen(int port, Handler h) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(HOST));
		new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s, h)).start();
				} catch (IOException e) {
					return;
				}
			}
		}, "proto-" + port).start();
	}

	static void serve(Socket s, Handler h) {
		ProtoConn c = null;
		try {
			c = new ProtoConn(s);
			while (true) {
				byte[] f = c.read();
				int uri = ProtoPacket.uri(f);
				if (uri == 260)
					c.exchangeKey(new ProtoPacket(f));
				else
					h.handle(c, uri, new ProtoPacket(f));
			}
		} catch (EOFException | SocketException e) {
			// the client left
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				leave(c);
				c.close();
			}
		}
	}

	/** PRouteLinkD {i32 client_version, i32 proto_version, i16 type} -> PRouteLinkDRes {str ip, i32 n, n x i16 port}. */
	static void gateway(ProtoConn c, int uri, ProtoPacket p) {
		if (uri == 1)
			c.send(new ProtoPacket().str(HOST).i32(1).i16(ACCESS_PORT).frame(1));
	}

	static void access(ProtoConn c, int uri, ProtoPacket p) {
		if (uri == 52228) { // PLogin3ByAccount {bool, str sha1Pass, i32 version, str info, str, i32 type, str account, str newPasswd}
			p.bool();
			p.str();
			p.i32();
			p.str();
			p.str();
			p.i32();
			String account = p.str();
			synchronized (lock) {
				c.uid = nextUid++;
			}
			c.send(new ProtoPacket().i32(200).i32(c.uid).str(account).frame(516));
		} else if (uri == 8964) { // PSessionLbs {i32 sid, i16 type} -> PSessionLbsRes {i32 sid, i32 asid, str ip, str key, i32 n, n x i16 port}
			int sid = p.i32();
			boolean known;
			synchronized (lock) {
				known = rooms.containsKey(sid);
			}
			ProtoPacket res = new ProtoPacket().i32(sid).i32(sid);
			if (known)
				c.send(res.str(HOST).str(UUID.randomUUID().toString()).i32(1).i16(ROOM_PORT).frame(9220));
			else
				c.send(res.str(null).str(null).i32(0).frame(9220, 404));
		}
	}

	static void room(ProtoConn c, int uri, ProtoPacket p) {
		synchronized (lock) {
			if (uri == 8194) { // PRealJoinChannel {i32 uid, str sha1Pass, i32 sid, i32 ssid, str ssPass, i32 version}
				int uid = p.i32();
				p.str();
				join(c, rooms.get(p.i32()), uid);
				return;
			}
			Room r = c.room;
			if (r == null)
				return;
			if (uri == 9218) { // PChatText {i32 uid, i32 sid, str text} -> PBroadcasts {i32 n, n x (bytes32 frame, i32 channel)}
				p.i32();
				byte[] chat = new ProtoPacket().i32(c.uid).i32(p.i32()).str(p.str()).frame(9218);
				send(r.members.values(), new ProtoPacket().i32(1).bytes32(chat).i32(r.sid).frame(63746));
			} else if (uri == 20738) { // PPrivateChatText {i32 from, i32 sid, i32 to, bytes text}, handed to "to" as it is
				p.i32();
				int sid = p.i32(), to = p.i32();
				ProtoConn target = r.members.get(to);
				if (target != null)
					target.send(new ProtoPacket().i32(c.uid).i32(sid).i32(to).bytes(p.bytes()).frame(20738));
			} else if (uri == 64770) { // PForwardToPlug {i32 type, bytes32 framed PFeatureRequest (279) {str32 json}}
				int type = p.i32();
				byte[] inner = p.bytes32();
				String json = new ProtoPacket(Arrays.copyOfRange(inner, 4, inner.length)).str32();
				RoomPlugins.request(c, type, (Map<?, ?>) ProtoJson.parse(json));
			}
		}
	}

	/** Replies PZRealJoinChannelRes {bool compressed, bytes32 room} and tells everyone in the room (PPushSessData). */
	static void join(ProtoConn c, Room r, int uid) {
		if (r == null) {
			c.send(new ProtoPacket().u8(0).bytes32(null).frame(62210, 404));
			return;
		}
		ProtoConn old = r.members.put(uid, c);
		if (old != null && old != c)
			old.room = null;
		c.uid = uid;
		c.nick = RoomPlugins.nick(uid);
		c.room = r;
		ProtoPacket b = new ProtoPacket().i32(6);
		b.i16(256).str(RoomPlugins.nick(r.singer) + "的直播间").i16(257).str("" + r.sid).i16(263).str("" + r.singer);
		b.i16(264).str("500").i16(272).str("" + r.created / 1000).i16(284).str("欢迎来到" + RoomPlugins.nick(r.singer) + "的直播间");
		b.i32(0).i32(0).i32(0); // base info, voice and text mutes: none
		List<Integer> uids = uids(r);
		b.i32(uids.size());
		for (int u : uids)
			b.i32(u).str(RoomPlugins.nick(u)).str(null).i32(0).i32(0).i32(0).str("android").u8(0);
		b.i32(0).i32(uids.size()); // subchannels: none; roles
		for (int u : uids)
			b.i32(u).i32(r.sid).i16(u == r.singer ? 255 : 25);
		c.send(new ProtoPacket().u8(0).bytes32(b.body()).frame(62210));
		push(r, List.of(uid), List.of());
	}

	/** The singer (always in the room) first, then who is connected. */
	static List<Integer> uids(Room r) {
		List<Integer> l = new ArrayList<>(List.of(r.singer));
		for (int u : r.members.keySet())
			if (u != r.singer)
				l.add(u);
		return l;
	}

	static void leave(ProtoConn c) {
		synchronized (lock) {
			Room r = c.room;
			if (r != null && r.members.get(c.uid) == c) {
				r.members.remove(c.uid);
				push(r, List.of(), List.of(c.uid));
			}
		}
	}

	/** PPushSessData {i32 n, n x (uid, nick, sign, pid, i32, i32, u8 sex, i32 r, r x (i32 cid, i16 role)), i32 m, m x uid, i32 0, i32 0}. */
	static void push(Room r, List<Integer> added, List<Integer> removed) {
		ProtoPacket p = new ProtoPacket().i32(added.size());
		for (int u : added)
			p.i32(u).str(RoomPlugins.nick(u)).str(null).i32(0).i32(0).i32(0).u8(0).i32(1).i32(r.sid).i16(25);
		p.i32(removed.size());
		for (int u : removed)
			p.i32(u);
		send(r.members.values(), p.i32(0).i32(0).frame(25602));
	}

	static void send(Iterable<ProtoConn> to, byte[] frame) {
		for (ProtoConn c : to)
			c.send(frame);
	}

	static List<ProtoConn> everyone() {
		List<ProtoConn> l = new ArrayList<>();
		for (Room r : rooms.values())
			l.addAll(r.members.values());
		return Collections.unmodifiableList(l);
	}
}
