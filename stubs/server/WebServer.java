// Stand-in for the app's web API (http://www.videosite.example/ and api2.videosite.example): a local
// server for runs and tests, not the real platform. JDK only (com.sun.net.httpserver), port 80; the
// host names reach it through stubs/hosts. It keeps its state in memory, seeded at start (WebData):
// accounts, hosts and their channels, cars, VIP and guard plans, recharge goods. Payments are never
// confirmed here: the billing stand-ins answer unpaid, so no recharge order is ever credited.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class WebServer extends WebData {

	public static void start() throws Exception {
		seed();
		HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/", WebServer::serve);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
	}

	static void serve(HttpExchange x) throws IOException {
		try {
			URI uri = x.getRequestURI();
			// "//account/..." parses as an authority: put it back in front of the path
			String p = (uri.getRawAuthority() == null ? "" : "/" + uri.getRawAuthority()) + uri.getRawPath();
			p = p.replaceAll("/+", "/").replaceFirst("^/", "");
			Map<String, String> q = params(uri.getRawQuery(), new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Object r;
			synchronized (WebData.class) {
				r = route(p, q);
			}
			if (r == null) {
				send(x, 404, "text/plain", "not found".getBytes());
			} else if (r instanceof byte[]) {
				send(x, 200, p.endsWith(".html") ? "text/html; charset=UTF-8" : "image/png", (byte[]) r);
			} else {
				String s = r.toString();
				send(x, 200, s.startsWith("<") ? "text/xml; charset=UTF-8" : "application/json; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Object route(String p, Map<String, String> q) throws IOException {
		long now = System.currentTimeMillis();
		switch (p) {
		case "m/live_hot.xml":
			return feed(hosts(true));
		case "m/live_new.xml":
			return feed(hosts(false));
		case "m/lblist.xml":
			return banners();
		// accounts
		case "business/mobile/api/register": {
			String account = q.getOrDefault("account", ""), pwd = q.getOrDefault("pwd", "");
			if (!account.matches("[A-Za-z0-9_]{4,20}"))
				return fail(-2);
			if (pwd.length() < 6 || pwd.length() > 16)
				return fail(-3);
			if (byAccount(account) != null)
				return fail(-4);
			User u = add(nextUid++, account, pwd, q.getOrDefault("name", account), 0, 0);
			return session(u);
		}
		case "business/mobile/api/login": {
			User u = byAccount(q.get("account"));
			if (u == null)
				return fail(-1);
			return u.pwd.equals(q.get("pwd")) ? session(u) : fail(-2);
		}
		case "business/mobile/stapi/stlogin": {
			User u = byToken(q.get("user"));
			return u == null ? fail(-1) : session(u);
		}
		case "business/mobile/api/modifyinfo": {
			User u = user(q.get("uuid"));
			if (u == null || !u.account.equals(q.get("account")))
				return fail(-3);
			if (auth(q.get("uuid"), q.get("token")) == null)
				return fail(-1);
			String nick = q.getOrDefault("nick", "").trim();
			if (nick.isEmpty() || nick.length() > 20)
				return fail(-2);
			u.nick = nick;
			u.sex = "1".equals(q.get("sex")) ? 1 : 0;
			u.birthday = q.getOrDefault("birthday", u.birthday);
			u.sign = q.getOrDefault("usersign", u.sign);
			u.city = q.getOrDefault("city", u.city);
			return o("success", true, "user", o("uid", u.uid, "account", u.account, "nick", u.nick, "sex", u.sex));
		}
		case "business/mobile/api/modifypwd": {
			User u = auth(q.get("uid"), q.get("token"));
			String old = q.getOrDefault("oldpwd", ""), pwd = q.getOrDefault("newpwd", "");
			if (u == null)
				return fail(-1);
			if (old.length() < 6 || old.length() > 16)
				return fail(1);
			if (pwd.length() < 6 || pwd.length() > 16)
				return fail(2);
			if (!old.equals(u.pwd))
				return fail(3);
			u.pwd = pwd;
			return o("success", true);
		}
		case "business/mobile/api/getinfo": {
			User u = user(q.get("uid"));
			if (u == null && q.getOrDefault("uid", "").matches("\\d{1,9}"))
				u = guest(Integer.parseInt(q.get("uid")));
			return u == null ? fail(-1) : info(u);
		}
		case "business/mobile/api/getAnchorInfo": {
			User u = bySid(q.get("sid"));
			return u == null ? fail(-1) : info(u);
		}
		// channels and follows
		case "channel/find": {
			String k = q.getOrDefault("keyword", "").trim().toLowerCase();
			List<Object> l = new ArrayList<>();
			for (User h : hosts(true))
				if (!k.isEmpty() && (h.nick.toLowerCase().contains(k) || String.valueOf(h.sid).contains(k)))
					l.add(o("id", h.sid, "zbname", h.nick, "play", h.viewers, "time", liveTime(h), "img", avatar(h.uid)));
			return o("success", true, "list", a(l));
		}
		case "business/mobile/api/recordlist": {
			User u = user(q.get("uid"));
			List<Object> l = new ArrayList<>();
			if (u != null)
				for (int id : u.follows) {
					User h = users.get(id);
					l.add(a(List.of(h.sid, h.uid, h.account, h.live == 0 ? "notlive" : liveTime(h), h.viewers, h.nick, h.fromtype)));
				}
			return o("success", true, "list", a(l));
		}
		case "business/mobile/api/followme":
		case "business/mobile/api/unfollowme": {
			User u = auth(q.get("uid"), q.get("token")), h = user(q.get("singerUid"));
			if (u == null || h == null || h == u)
				return fail(-1);
			boolean follow = p.endsWith("/followme");
			if (follow ? u.follows.add(h.uid) : u.follows.remove(h.uid))
				event(now, 'F', u.uid, h.uid, follow ? 1 : -1);
			return o("success", true);
		}
		// mall: cars, VIP, guards
		case "business/mobile/api/carlist": {
			List<Object> l = new ArrayList<>();
			List<String> types = List.of(q.getOrDefault("type", "1,2,3").split(","));
			for (Car c : cars.values())
				if (types.contains(String.valueOf(c.type())))
					l.add(o("id", c.id(), "name", c.name(), "icon", c.icon(), "image", c.image(), "resource", "", "description", c.description(),
							"price", c.price(), "cycle", c.cycle(), "type", c.type(), "status", 1, "orderid", c.id(), "createTime", "2015-08-01 10:00:00"));
			return o("success", true, "list", a(l));
		}
		case "business/mobile/api/buycar": {
			User u = auth(q.get("uid"), q.get("token"));
			Car c = cars.get(num(q.get("cid")));
			if (u == null)
				return fail(-1);
			// the VIP and guard cars (type 0) come only with VIP or a guard: not sold, as an unknown car
			int tier = c == null || c.type() == 0 ? -1 : Arrays.asList(c.cycle().split(",")).indexOf(q.get("days"));
			if (tier < 0)
				return fail(-3);
			int price = Integer.parseInt(c.price().split(",")[tier]);
			if (!spend(u, price, now))
				return fail(-4);
			long end = giveCar(u, c, Integer.parseInt(q.get("days")), price, 1, now);
			return o("success", true, "starttime", day(now), "endtime", day(end), "car", o("image", c.image(), "name", c.name()));
		}
		case "account/member/vippricelist":
			return o("success", true, "data", plans(vipPlans));
		case "business/mobile/api/buyvip": {
			User u = auth(q.get("uid"), q.get("token"));
			Plan v = plan(vipPlans, q.get("days"));
			// etime is a timestamp, as VipFragment and BuyVipDialogActivityM format it
			if (u == null || v == null || !spend(u, v.price(), now))
				return fail(u == null ? -1 : v == null ? -3 : -4);
			u.vipStart = u.vipEnd > now ? u.vipStart : now;
			u.vipEnd = Math.max(u.vipEnd, now) + v.days() * DAY;
			Car c = cars.get(VIP_CAR);
			giveCar(u, c, v.days(), 0, 2, now);
			return o("success", true, "etime", stamp(u.vipEnd), "car", o("image", c.image(), "name", c.name()));
		}
		case "business/mobile/billing/allguardlist":
			return o("success", true, "list", plans(guardPlans));
		case "business/mobile/billing/openGuard":
		case "business/mobile/billing/renewguard": {
			boolean open = p.endsWith("openGuard");
			User u = auth(q.get("uid"), q.get(open ? "tokenStr" : "token")), h = user(q.get(open ? "singerUidstr" : "singerUid"));
			Plan g = plan(guardPlans, q.get("days"));
			if (u == null)
				return fail(-1);
			if (h == null || !h.host || g == null)
				return fail(-5);
			long end = u.guards.getOrDefault(h.uid, 0L);
			if (open && end > now)
				return fail(-3);
			if (!spend(u, g.price(), now))
				return fail(-2);
			end = Math.max(end, now) + g.days() * DAY;
			u.guards.put(h.uid, end);
			giveCar(u, cars.get(GUARD_CAR), g.days(), 0, 3, now);
			return o("success", true, "endtime", day(end));
		}
		case "business/mobile/api/getasset": {
			User u = auth(q.get("uid"), q.get("token"));
			String type = q.getOrDefault("type", "3");
			if (type.equals("1"))
				return o("success", u != null, "vipInfo", o("status", u != null && u.vipEnd > now ? 1 : 0, "end_time", u == null || u.vipEnd == 0 ? "" : time(u.vipEnd)));
			if (type.equals("2")) {
				List<Object> l = new ArrayList<>();
				if (u != null)
					for (Map.Entry<Integer, Long> e : u.guards.entrySet()) {
						User h = users.get(e.getKey());
						l.add(o("end_time", stamp(e.getValue()), "nick", h.nick, "singerId", h.uid, "explevel", level(h.received)));
					}
				return o("success", u != null, "guardInfo", a(l));
			}
			return o("success", u != null, "carList", carList(u, now));
		}
		case "business/mobile/api/usercarlist":
			return o("success", true, "carList", carList(user(q.get("uid")), now));
		// room extras
		case "free/mobile/channel/giftlist": {
			List<Gift> l = new ArrayList<>();
			for (Gift g : gifts)
				if (String.valueOf(g.sid()).equals(q.get("sid")))
					l.add(g);
			l.sort((g1, g2) -> g2.cost() - g1.cost());
			List<Object> r = new ArrayList<>();
			for (Gift g : l.subList(0, Math.min(l.size(), Math.max(0, num(q.getOrDefault("maxcount", "3")))))) {
				User s = users.get(g.uid());
				r.add(o("id", g.id(), "sendtime", time(g.time()), "uid", g.uid(), "num", g.num(), "cost", g.cost(), "giftname", g.name(),
						"icon", g.icon(), "username", s.nick, "richvalue", level(s.spent)));
			}
			return o("success", true, "giftList", a(r));
		}
		case "account/member/surport":
			complaints.add(q.getOrDefault("complaint", ""));
			return o("success", true);
		case "business/mobile/api/feedback":
			feedback.add(q);
			return o("success", true);
		case "business/mobile/jpush/updateRID":
		case "business/mobile/jpush/livenotify": {
			User u = auth(q.get("uid"), q.get("token"));
			if (u != null && p.endsWith("updateRID"))
				u.regid = q.getOrDefault("regid", "");
			else if (u != null)
				u.notify = "1".equals(q.get("tag"));
			return o("success", u != null);
		}
		// recharge: goods and orders (never paid here)
		case "business/mobile/billing/goodslist": {
			List<Object> l = new ArrayList<>();
			for (String[] g : goods)
				l.add(o("id", g[0], "goodsName", g[3] + "秀币", "goodsId", g[1], "goodsIcon", "PubImgSour/goods/" + g[1] + ".png",
						"price", g[2], "point", g[3], "currency", "CNY", "description", g[2] + "元购买" + g[3] + "秀币", "status", 1,
						"platformId", num(q.getOrDefault("platform", "1")), "createTime", "2015-08-01 10:00:00"));
			return o("success", true, "goodslist", a(l));
		}
		case "rcpay/weixin/mobile/getprepayid":
			// Records the order as a WeChat order. The prepay answer below leaves appid and
			// partnerid empty as well as sign, whereas a real WeChat Pay prepay answer carries the
			// merchant's app and partner ids along with its signature.
			order(q, "wx");
			// no merchant key here: the request is complete but carries no valid signature
			return o("success", true, "data", o("appid", "", "noncestr", Long.toHexString(now), "package", "Sign=WXPay", "partnerid", "",
					"prepayid", "prepay" + q.getOrDefault("orderid", ""), "sign", "", "timestamp", now / 1000));
		case "rcpay/weixin/mobile/orderquery":
		case "rcpay/ali/mobilerecharge":
			// an order is paid only when its provider confirms it, which no stand-in does
			if (p.startsWith("rcpay/ali"))
				order(q, "ali");
			return o("success", false, "orderid", q.getOrDefault("orderid", ""), "error_code", -3);
		case "business/mobile/billing/verifyGPOrder":
			order(q, "gp");
			return fail(3);
		}
		if (p.startsWith("m/rank/") && p.endsWith(".xml"))
			return ranks(p.substring(7, p.length() - 4), now);
		return file(p);
	}

	// -------- replies

	static Object session(User u) {
		return o("success", true, "user", o("uid", u.uid, "account", u.account, "nick", u.nick, "sex", u.sex), "token", token(u), "sid", u.sid);
	}

	static Object fail(int code) {
		return o("success", false, "error_code", code);
	}

	static Object info(User u) {
		long now = System.currentTimeMillis();
		int fans = fans(u.uid), rich = level(u.spent), exp = level(u.received);
		Object basic = o("uid", u.uid, "birthday", u.birthday, "constellation", "", "sex", u.sex, "weight", "", "silver", 0, "blood", "",
				"photo", avatar(u.uid), "intro", "", "city", u.city, "sign", u.sign, "signup_time", time(u.signup), "stid", u.sid,
				"level", rich, "bwh", "", "height", "", "area", "", "nick", u.nick, "facebook", "", "province", "", "account", u.account,
				"passport", "", "jifen", u.spent);
		Object vip = u.vipEnd > now ? o("uid", u.uid, "level", 1, "end_time", time(u.vipEnd), "start_time", time(u.vipStart),
				"lend_time", (u.vipEnd - now) / DAY) : null;
		return o("success", true, "amount", u.coins, "vip", vip, "level", exp, "followme", fans, "explevel", exp, "flower", u.flowers,
				"richlevel", rich, "richlevelpre", LEVELS[rich], "richlevelvalue", u.spent, "richlevelnext", LEVELS[Math.min(rich + 1, LEVELS.length - 1)],
				"explevelpre", LEVELS[exp], "explevelvalue", u.received, "explevelnext", LEVELS[Math.min(exp + 1, LEVELS.length - 1)], "userInfo", basic);
	}

	static Object carList(User u, long now) {
		List<Object> l = new ArrayList<>();
		if (u == null)
			return a(l);
		// the car in use (type 1) is the last one bought that has not run out
		int used = -1;
		long latest = 0;
		for (Map.Entry<Integer, long[]> e : u.cars.entrySet())
			if (e.getValue()[0] > now && e.getValue()[3] >= latest) {
				latest = e.getValue()[3];
				used = e.getKey();
			}
		for (Map.Entry<Integer, long[]> e : u.cars.entrySet()) {
			Car c = cars.get(e.getKey());
			long[] v = e.getValue();
			l.add(o("endtime", stamp(v[0]), "cycle", c.cycle(), "icon", c.icon(), "price", c.price(), "name", c.name(), "buyprice", v[1],
					"way", v[2], "image", c.image(), "type", c.id() == used ? 1 : 0, "cid", c.id()));
		}
		return a(l);
	}

	static Object plans(List<Plan> plans) {
		List<Object> l = new ArrayList<>();
		for (Plan v : plans)
			l.add(o("id", v.id(), "name", v.name(), "price", v.price(), "activeDay", v.days(), "discount", v.discount(), "delFlag", 0,
					"createDate", "2015-08-01 10:00:00", "updateDate", "2015-08-01 10:00:00"));
		return a(l);
	}

	static String feed(List<User> hosts) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lives>\n");
		for (User h : hosts)
			live(b, h.sid, BASE + "PubImgSour/" + h.uid + ".png", "", h);
		return b.append("</lives>\n").toString();
	}

	static String banners() {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lives>\n");
		User h = hosts(true).get(0);
		live(b, h.sid, BASE + "m/banner/" + h.sid + ".png", "", h);
		live(b, 0, BASE + "m/banner/pay.png", PAY_CENTER, h);
		return b.append("</lives>\n").toString();
	}

	static void live(StringBuilder b, int sid, String img, String link, User h) {
		b.append("<live>").append(x("channelid", sid)).append(x("imgurl", img)).append(x("linkurl", link)).append(x("hostid", h.uid))
				.append(x("hostname", h.nick)).append(x("num", h.viewers)).append(x("time", liveTime(h))).append(x("fromtype", h.fromtype))
				.append("</live>\n");
	}

	/** name is follow|gross|flower + day|week|month|all; gross ranks spenders, the others hosts. */
	static Object ranks(String name, long now) {
		char kind = name.startsWith("follow") ? 'F' : name.startsWith("gross") ? 'G' : name.startsWith("flower") ? 'R' : 0;
		long since = name.endsWith("day") ? now - DAY : name.endsWith("week") ? now - 7 * DAY : name.endsWith("month") ? now - 30 * DAY
				: name.endsWith("all") ? 0 : Long.MAX_VALUE;
		if (kind == 0 || since == Long.MAX_VALUE)
			return null;
		Map<Integer, Long> sum = new HashMap<>();
		for (long[] e : events)
			if (e[1] == kind && e[0] >= since)
				sum.merge((int) (kind == 'G' ? e[2] : e[3]), e[4], Long::sum);
		List<Map.Entry<Integer, Long>> l = new ArrayList<>(sum.entrySet());
		l.removeIf(e -> e.getValue() <= 0);
		l.sort((e1, e2) -> Long.compare(e2.getValue(), e1.getValue()));
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ranks>\n");
		for (Map.Entry<Integer, Long> e : l.subList(0, Math.min(10, l.size()))) {
			User u = users.get(e.getKey());
			String exp = kind == 'G' ? "live/pic/rich/" + level(u.spent) : "live/pic/exp/" + level(u.received);
			b.append("<rank>").append(x("sid", u.sid)).append(x("uid", u.uid)).append(x("username", u.nick))
					.append(x("imgurl", avatar(u.uid))).append(x("expurl", BASE + exp + ".png")).append("</rank>\n");
		}
		return b.append("</ranks>\n").toString();
	}

	/** Images (a few solid-colour PNGs in stubs/images, picked by path) and the pages in stubs/pages. */
	static Object file(String p) throws IOException {
		if (p.contains(".."))
			return null;
		if (p.endsWith(".html")) {
			Path f = Paths.get("stubs/pages", p);
			return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
		}
		String img = p.startsWith("PubImgSour/car/") ? "car" : p.startsWith("PubImgSour/goods/") ? "coin"
				: p.startsWith("PubImgSour/vip/") || p.startsWith("live/pic/") ? "level" : p.startsWith("PubImgSour/") || p.equals("user/getimg.php") ? "avatar"
				: p.startsWith("live/images/") ? "gift" : p.startsWith("m/banner/") ? "banner" : null;
		return img == null || !(p.endsWith(".png") || p.endsWith(".php")) ? null : Files.readAllBytes(Paths.get("stubs/images", img + ".png"));
	}

	// -------- request and reply plumbing

	static Map<String, String> params(String query, String body) {
		Map<String, String> m = new HashMap<>();
		for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
			int i = s.indexOf('=');
			if (!s.isEmpty())
				m.put(URLDecoder.decode(i < 0 ? s : s.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(s.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	/** A token is base64(base64(uid§password§nanoTime)), the form the app itself makes after a password change. */
	static String token(User u) {
		Base64.Encoder e = Base64.getEncoder();
		return e.encodeToString(e.encodeToString((u.uid + "§" + u.pwd + "§" + System.nanoTime()).getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
	}

	static User byToken(String token) {
		try {
			Base64.Decoder d = Base64.getMimeDecoder();
			String[] t = new String(d.decode(d.decode(token)), StandardCharsets.UTF_8).split("§");
			User u = user(t[0]);
			return u != null && t.length > 1 && t[1].equals(u.pwd) ? u : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static User auth(String uid, String token) {
		User u = byToken(token);
		return u != null && String.valueOf(u.uid).equals(uid) ? u : null;
	}

	record Raw(String s) {
		public String toString() {
			return s;
		}
	}

	/** A JSON object from key/value pairs; a null value leaves the key out. */
	static Raw o(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				b.append(b.length() > 1 ? "," : "").append(q(kv[i])).append(':').append(v(kv[i + 1]));
		return new Raw(b.append('}').toString());
	}

	static Raw a(List<?> l) {
		StringBuilder b = new StringBuilder("[");
		for (Object x : l)
			b.append(b.length() > 1 ? "," : "").append(v(x));
		return new Raw(b.append(']').toString());
	}

	static String v(Object x) {
		return x instanceof Raw || x instanceof Number || x instanceof Boolean ? String.valueOf(x) : q(x);
	}

	static String q(Object x) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(x).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	static String x(String tag, Object value) {
		return "<" + tag + ">" + String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
	}
}
