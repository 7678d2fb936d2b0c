// Part of the gateway/access/room server stand-in (RoomServer): the room's JSON plug-ins. Requests come in
// PForwardToPlug (64770); a reply goes to the sender as PPlugToClient (65026) around a framed PFeatrueResponse
// (535 {i32 type, bytes32 json}), a broadcast to everyone in the room around a framed PFeatureBroadcast
// (791 {i32 type, bytes json}). Types: 7 video, 6 show (singer, gifts, guards, follows, ranks), 2 flower.
// Called with RoomServer.lock held; answers follow from the room's state and the web stand-in's accounts (WebData).
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RoomPlugins {
	static final int FLOWER = 2, SHOW = 6, VIDEO = 7;
	static final int FLOWER_MAX = 10, FLOWER_SECONDS = 30;
	static final String IMAGE_HOST = "http://www.videosite.example/";
	static final String[] TITLES = {"平民", "富户", "财主", "富豪", "大富豪", "巨富"};
	/** Five gift tabs: name, then per gift id, name, price (coins), description. */
	static final Object[][] GIFTS = {
			{"热门", 1, "玫瑰", 10, "送你一朵玫瑰", 2, "棒棒糖", 20, "甜甜的棒棒糖", 5, "爱心", 0, "免费的爱心"},
			{"豪华", 3, "跑车", 500, "豪华跑车", 4, "钻戒", 1000, "闪亮的钻戒", 6, "游艇", 3000, "海上游艇"},
			{"趣味", 7, "啤酒", 30, "干杯", 8, "蛋糕", 50, "生日蛋糕", 9, "么么哒", 5, "飞吻"},
			{"幸运", 10, "幸运草", 10, "四叶幸运草", 11, "金币", 100, "招财金币"},
			{"守护", 12, "守护之心", 200, "守护你", 13, "皇冠", 2000, "守护皇冠"}};
	static final int[] MULTI = {1, 10, 30, 66, 188, 520, 1314};

	static void request(ProtoConn c, int type, Map<?, ?> q) {
		RoomServer.Room r = c.room;
		String cmd = type + ":" + q.get("cmd");
		long now = System.currentTimeMillis();
		switch (cmd) {
		case "7:PLiveHandshake":
			reply(c, type, ProtoJson.obj("cmd", "RLiveHandshake", "result", 0));
			break;
		case "7:PGetStream":
			reply(c, type, ProtoJson.obj("cmd", "RGetStream", "enable", r.live ? 1 : 0, "result", r.live ? 0 : 1));
			break;
		case "7:PPlayStream":
			reply(c, type, r.live ? ProtoJson.obj("cmd", "RPlayStream", "result", 0, "url", IMAGE_HOST + "live/" + r.sid + ".flv",
					"token", UUID.randomUUID().toString().replace("-", "")) : ProtoJson.obj("cmd", "RPlayStream", "result", 1));
			break;
		case "6:PHandshake":
			reply(c, type, ProtoJson.obj("cmd", "RHandshake", "result", 0));
			break;
		case "6:PInitEnv":
			reply(c, type, ProtoJson.obj("cmd", "RInitEnv", "imageHost", IMAGE_HOST, "SingerInfo", singer(r), "GiftList", giftList()));
			break;
		case "6:PGetSingerGuard":
			List<Object> guards = new ArrayList<>();
			for (WebData.User u : WebData.users.values()) {
				long end = u.guards.getOrDefault(r.singer, 0L), dayLeft = (end - now) / RoomServer.DAY;
				if (end > now)
					guards.add(ProtoJson.obj("uid", u.uid, "closeValue", given(r, u.uid, 30 * RoomServer.DAY), "nick", u.nick, "dayLeft", dayLeft,
							"badge", "守护", "authTime", (now - Math.max(0, 30 - dayLeft) * RoomServer.DAY) / 1000, "endTime", end / 1000, "closeLevel", 1));
			}
			reply(c, type, ProtoJson.obj("cmd", "RGetSingerGuard", "list", guards));
			break;
		case "6:PEnterChannel": // announced in the channel that the request names
			if (num(q, "sid") == r.sid)
				broadcast(r, type, ProtoJson.obj("cmd", "BEnterChannel", "uid", c.uid, "richManLevel", level(c.uid), "nick", c.nick, "caricon", "",
						"sd", r.sid, "resource", "", "carname", "", "carimg", "", "carnum", 0, "isguard", guard(r, c.uid) ? 1 : 0, "carid", ""));
			break;
		case "6:PSendGift":
			sendGift(c, r, num(q, "id"), num(q, "num"), num(q, "buy"), now);
			break;
		case "6:PFollowSinger":
		case "6:PUnfollowSinger":
			// the account's follows, as the web's followme/unfollowme keep them; a guest has none
			boolean follow = cmd.equals("6:PFollowSinger");
			WebData.User u = account(c.uid);
			if (u != null && (follow ? u.follows.add(r.singer) : u.follows.remove(r.singer)))
				WebData.event(now, 'F', u.uid, r.singer, follow ? 1 : -1);
			reply(c, type, ProtoJson.obj("cmd", follow ? "RFollowSinger" : "RUnfollowSinger", "result", u == null ? 1 : 0, "singeruid", r.singer));
			break;
		case "6:PGetRankList":
			reply(c, type, ProtoJson.obj("cmd", "RGetRankList", "dayRankList", ranks(r, RoomServer.DAY, now),
					"weekRankList", ranks(r, 7 * RoomServer.DAY, now), "monthRankList", ranks(r, 30 * RoomServer.DAY, now)));
			break;
		case "2:PHandshake":
			flowers(r, c.uid, now);
			reply(c, type, ProtoJson.obj("cmd", "RHandshake", "maxflower", "" + FLOWER_MAX, "timer", "" + FLOWER_SECONDS, "state", "0"));
			break;
		case "2:PGetFlowers":
			long[] f = flowers(r, c.uid, now);
			reply(c, type, ProtoJson.obj("cmd", "RGetFlowers", "remain_second", remain(f, now), "number", f[0]));
			break;
		case "2:PSendFlower":
			f = flowers(r, c.uid, now);
			if (f[0] == 0) {
				reply(c, type, ProtoJson.obj("cmd", "RSendFlower", "result", 2, "remain_second", remain(f, now)));
				break;
			}
			f[0]--;
			r.flowersReceived++;
			reply(c, type, ProtoJson.obj("cmd", "RSendFlower", "result", 0));
			broadcast(r, type, ProtoJson.obj("cmd", "RFlowerNotify", "receiver", r.singer, "receivernick", nick(r.singer),
					"notifyinfo", List.of(ProtoJson.obj("sender", c.uid, "sendernick", c.nick, "number", 1))));
			break;
		}
	}

	/** Pays from the sender's web account (guests have none, so only free gifts go through). */
	static void sendGift(ProtoConn c, RoomServer.Room r, int id, int n, int buy, long now) {
		Object[] g = gift(id);
		int cost = g == null ? 0 : (Integer) g[2] * n;
		WebData.User u = account(c.uid);
		if (g == null || n <= 0 || cost > (u == null ? 0 : u.coins)) {
			reply(c, SHOW, ProtoJson.obj("cmd", "RSendGift", "result", g == null ? 1 : 2, "id", id, "buy", buy));
			return;
		}
		if (cost > 0) {
			WebData.spend(u, cost, now);
			r.gifts.add(new long[] {now, c.uid, cost});
			// the web's gift list (the room's 礼物 tab) has it too
			WebData.gifts.add(new WebData.Gift(WebData.gifts.size() + 1, r.sid, now, c.uid, n, cost, (String) g[1], image(id)));
		}
		reply(c, SHOW, ProtoJson.obj("cmd", "RSendGift", "result", 0, "id", id, "buy", buy));
		broadcast(r, SHOW, ProtoJson.obj("cmd", "BSendGift", "users", List.of(ProtoJson.obj("uid", r.singer)), "list", List.of(ProtoJson.obj(
				"uid", c.uid, "nick", c.nick, "id", id, "num", n, "richLevel", level(c.uid), "giftName", g[1], "giftValue", cost))));
		if (cost < 1000)
			return;
		byte[] banner = frame(SHOW, ProtoJson.obj("cmd", "BBroadcast", "gift", ProtoJson.obj("sid", r.sid, "icon", image(id), "ts", now / 1000,
				"receiverNick", nick(r.singer), "receiver", r.singer, "senderNick", c.nick, "type", 1, "gift_name", g[1], "sender", c.uid,
				"richManLevel", level(c.uid), "id", id, "vip", 0, "num", n, "richManTitle", title(c.uid), "richManStart", richStart(level(c.uid)))), true);
		RoomServer.send(RoomServer.everyone(), banner);
	}

	static Map<String, Object> singer(RoomServer.Room r) {
		int received = given(r, 0, Long.MAX_VALUE), lv = Math.min(29, (int) Math.sqrt(received / 100.0));
		return ProtoJson.obj("uid", r.singer, "singerLevel", lv, "singerTitle", lv < 10 ? "新秀主播" : "人气主播", "titleLevel", lv / 10 + 1,
				"images", List.of("PubImgSour/" + r.singer + ".png"), "charm", received + r.flowersReceived, "faceBookUrl", "", "homePageUrl",
				IMAGE_HOST + r.sid, "experience", received, "experienceLevelUp", start(lv + 1), "background", "", "currentLevelExperience",
				received - start(lv), "member", WebData.fans(r.singer), "rank", rank(r, received), "auth", 1, "receivedCoins", received > 0);
	}

	/** The singer's place among all singers by coins received. */
	static int rank(RoomServer.Room r, int received) {
		int rank = 1;
		for (RoomServer.Room o : RoomServer.rooms.values())
			rank += given(o, 0, Long.MAX_VALUE) > received ? 1 : 0;
		return rank;
	}

	static Map<String, Object> giftList() {
		List<Object> multi = new ArrayList<>(), tabs = new ArrayList<>(), ids = new ArrayList<>();
		for (int i = 0; i < MULTI.length; i++) {
			multi.add(ProtoJson.obj("id", i + 1, "num", MULTI[i], "des", MULTI[i] + "个"));
			ids.add(i + 1);
		}
		for (int t = 0; t < GIFTS.length; t++) {
			List<Object> list = new ArrayList<>();
			for (int i = 1; i < GIFTS[t].length; i += 4) {
				int id = (Integer) GIFTS[t][i];
				list.add(ProtoJson.obj("id", id, "des", GIFTS[t][i + 3], "price", GIFTS[t][i + 2], "imageUrl", image(id), "name", GIFTS[t][i + 1],
						"packetOnly", 0, "gift_type", 0, "type", t, "canUse", 1, "sort_id", list.size() + 1, "multi_gifting", ids));
			}
			tabs.add(ProtoJson.obj("name", GIFTS[t][0], "type", t, "list", list));
		}
		return ProtoJson.obj("multi_gifting", multi, "list", tabs);
	}

	/** {id, name, price, description} */
	static Object[] gift(int id) {
		for (Object[] tab : GIFTS)
			for (int i = 1; i < tab.length; i += 4)
				if ((Integer) tab[i] == id)
					return new Object[] {id, tab[i + 1], tab[i + 2], tab[i + 3]};
		return null;
	}

	static String image(int id) {
		return "live/images/gift_" + id + ".png";
	}

	/** Coins given to the singer within the window, by one fan (uid) or by all (0). */
	static int given(RoomServer.Room r, int uid, long window) {
		int sum = 0;
		for (long[] g : r.gifts)
			if ((uid == 0 || g[1] == uid) && System.currentTimeMillis() - g[0] <= window)
				sum += g[2];
		return sum;
	}

	/** Fans by coins given within the window, each row with the 19 keys the client reads. */
	static List<Object> ranks(RoomServer.Room r, long window, long now) {
		Map<Integer, Integer> sum = new HashMap<>();
		for (long[] g : r.gifts)
			if (now - g[0] <= window)
				sum.merge((int) g[1], (int) g[2], Integer::sum);
		List<Map.Entry<Integer, Integer>> fans = new ArrayList<>(sum.entrySet());
		fans.sort((a, b) -> b.getValue() - a.getValue());
		List<Object> rows = new ArrayList<>();
		for (Map.Entry<Integer, Integer> e : fans) {
			int uid = e.getKey(), lv = level(uid), value = account(uid) == null ? 0 : account(uid).spent;
			rows.add(ProtoJson.obj("coin", e.getValue(), "currentLevelExperience", 0, "currentRichLevelValue", value - richStart(lv), "experience", 0,
					"experienceLevelUp", 0, "guardLevel", guard(r, uid) ? 1 : 0, "nick", nick(uid), "rank", rows.size() + 1,
					"richManLevel", lv, "richManLevelUp", richStart(lv + 1), "richManStart", richStart(lv), "richManTitle", title(uid), "richManValue", value,
					"singerLevel", 0, "singerTitle", "", "titleLevel", 0, "uid", uid, "vip", 0, "vipLevel", 0));
		}
		return rows;
	}

	/** The web account of a uid, or null for a guest (an anonymous uid). */
	static WebData.User account(int uid) {
		return WebData.users.get(uid);
	}

	/** The account's rich level, as the web answers it from the coins spent. */
	static int level(int uid) {
		WebData.User u = account(uid);
		return u == null ? 0 : WebData.level(u.spent);
	}

	static int richStart(int level) {
		return WebData.LEVELS[Math.min(level, WebData.LEVELS.length - 1)];
	}

	static boolean guard(RoomServer.Room r, int uid) {
		WebData.User u = account(uid);
		return u != null && u.guards.getOrDefault(r.singer, 0L) > System.currentTimeMillis();
	}

	/** Singer level L starts at 100 L^2 coins received. */
	static int start(int level) {
		return 100 * level * level;
	}

	static String title(int uid) {
		return TITLES[level(uid) / 5];
	}

	static String nick(int uid) {
		WebData.User u = account(uid);
		return u == null ? "" : u.nick;
	}

	static int num(Map<?, ?> q, String key) {
		Object v = q.get(key);
		return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
	}

	/** {flowers, since}: one more flower every FLOWER_SECONDS since the viewer's handshake, up to FLOWER_MAX. */
	static long[] flowers(RoomServer.Room r, int uid, long now) {
		long[] f = r.flowers.computeIfAbsent(uid, k -> new long[] {0, now});
		for (; f[0] < FLOWER_MAX && now - f[1] >= FLOWER_SECONDS * 1000L; f[1] += FLOWER_SECONDS * 1000L)
			f[0]++;
		if (f[0] == FLOWER_MAX)
			f[1] = now;
		return f;
	}

	static long remain(long[] f, long now) {
		return f[0] == FLOWER_MAX ? 0 : FLOWER_SECONDS - (now - f[1]) / 1000;
	}

	static void reply(ProtoConn c, int type, Map<String, Object> json) {
		c.send(frame(type, json, false));
	}

	static void broadcast(RoomServer.Room r, int type, Map<String, Object> json) {
		RoomServer.send(r.members.values(), frame(type, json, true));
	}

	/** PPlugToClient {i32 type, bytes32 framed PFeatureBroadcast or PFeatrueResponse}. */
	static byte[] frame(int type, Map<String, Object> json, boolean broadcast) {
		byte[] b = ProtoJson.write(json).getBytes(StandardCharsets.UTF_8);
		ProtoPacket inner = new ProtoPacket().i32(type);
		byte[] feature = broadcast ? inner.bytes(b).frame(791) : inner.bytes32(b).frame(535);
		return new ProtoPacket().i32(type).bytes32(feature).frame(65026);
	}
}
