// State of the web API stand-in (WebServer), in memory and seeded at start: not the real platform's
// data. Accounts (hosts with their channels, two viewers), the follow/flower/spend events the rank
// feeds count, cars, VIP and guard plans, recharge goods, gift records and recharge orders.
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WebData {
	static final String BASE = "http://www.videosite.example/";
	static final String PAY_CENTER = "http://www.site.example/center/payCenter.html";
	static final long DAY = 86400000L;
	static final int[] LEVELS = {0, 100, 500, 1000, 3000, 6000, 10000, 20000, 50000, 100000, 200000, 500000};
	static final int VIP_CAR = 5, GUARD_CAR = 6;

	static class User {
		int uid, sid, sex, coins, spent, received, flowers, fromtype = 1, viewers;
		String account, pwd, nick, city = "", sign = "", birthday = "0", regid = "";
		long signup, live, vipStart, vipEnd; // live: when the channel went on air, 0 = off air
		boolean host, notify = true;
		Set<Integer> follows = new LinkedHashSet<>();
		Map<Integer, long[]> cars = new LinkedHashMap<>(); // car id -> {end, buy price, way (1 bought, 2 VIP, 3 guard), given at}
		Map<Integer, Long> guards = new LinkedHashMap<>(); // host uid -> end
	}

	record Car(int id, String name, String image, String description, String price, String cycle, int type) {
		String icon() {
			return "PubImgSour/car/icon_" + id + ".png";
		}
	}

	record Plan(int id, String name, int price, int days, String discount) {
	}

	record Gift(int id, int sid, long time, int uid, int num, int cost, String name, String icon) {
	}

	record Order(String orderid, String uid, String productid, String amount, String way) {
	}

	static final Map<Integer, User> users = new LinkedHashMap<>();
	static final List<long[]> events = new ArrayList<>(); // {time, kind F follow | G spend | R flower, actor uid, target uid, value}
	static final Map<Integer, Car> cars = new LinkedHashMap<>();
	static final List<Plan> vipPlans = new ArrayList<>(), guardPlans = new ArrayList<>();
	static final List<String[]> goods = new ArrayList<>(); // {id, goodsId, price, coins}
	static final List<Gift> gifts = new ArrayList<>();
	static final Map<String, Order> orders = new LinkedHashMap<>();
	static final List<String> complaints = new ArrayList<>();
	static final List<Map<String, String>> feedback = new ArrayList<>();
	static int nextUid = 20003;

	static synchronized void seed() {
		long now = System.currentTimeMillis();
		for (Car c : new Car[] {new Car(1, "保时捷", "PubImgSour/car/image_1.png", "入场座驾 保时捷", "10,30,80", "7,30,90", 1),
				new Car(2, "法拉利", "PubImgSour/car/image_2.png", "入场座驾 法拉利", "20,60,160", "7,30,90", 2),
				new Car(3, "宾利", "PubImgSour/car/image_3.png", "入场座驾 宾利", "50,150,400", "7,30,90", 3),
				new Car(4, "小绵羊", "PubImgSour/car/image_4.png", "入场座驾 小绵羊", "5,15,40", "7,30,90", 1),
				new Car(VIP_CAR, "VIP座驾", "PubImgSour/car/image_vip.png", "开通VIP赠送", "0,0,0", "30,90,365", 0),
				new Car(GUARD_CAR, "兰博基尼跑车", "PubImgSour/car/image_1439800811129.png", "开通守护赠送", "0,0,0", "30,90,180", 0)})
			cars.put(c.id, c);
		vipPlans.add(new Plan(1, "一个月VIP", 30, 30, "1.0"));
		vipPlans.add(new Plan(2, "三个月VIP", 80, 90, "0.9"));
		vipPlans.add(new Plan(3, "一年VIP", 300, 365, "0.8"));
		guardPlans.add(new Plan(1, "一个月守护", 300, 30, "1.0"));
		guardPlans.add(new Plan(2, "三个月守护", 800, 90, "0.9"));
		guardPlans.add(new Plan(3, "六个月守护", 1500, 180, "0.85"));
		goods.add(new String[] {"1", "coin_60", "6.00", "60"});
		goods.add(new String[] {"2", "coin_300", "30.00", "300"});
		goods.add(new String[] {"3", "coin_980", "98.00", "980"});
		goods.add(new String[] {"4", "coin_2980", "298.00", "2980"});

		String[] nicks = {"小草莓", "阿杰", "Luna", "夏天", "木木", "DJ Max"};
		int[] viewers = {320, 180, 95, 60, 0, 0}, from = {1, 2, 1, 2, 1, 1};
		User rich = add(20001, "rich01", "123456", "土豪", 1, 100000);
		User poor = add(20002, "viewer01", "123456", "小白", 0, 0);
		String[] giftNames = {"玫瑰", "棒棒糖", "跑车", "钻戒"};
		for (int i = 0; i < nicks.length; i++) {
			User h = add(10001 + i, "host0" + (i + 1), "host12345", nicks[i], i % 2, 0);
			h.host = true;
			h.fromtype = from[i];
			h.viewers = viewers[i];
			h.live = viewers[i] > 0 ? now - (i + 1) * 600000L : 0;
			h.signup = now - (30 - 4 * i) * DAY;
			h.birthday = stamp(now - (20 + i) * 365 * DAY);
			h.city = "深圳";
			for (int j = 0; j < (6 - i) * 3; j++)
				event(now - j * (i + 2) * DAY / 3 - 1000, 'F', 0, h.uid, 1);
			for (int j = 0; j < (i + 2) * 2; j++) {
				event(now - j * (7 - i) * DAY / 2 - 1000, 'R', j % 2 == 0 ? rich.uid : poor.uid, h.uid, 5 * (j + 1));
				h.flowers += 5 * (j + 1);
				h.received += 5 * (j + 1);
			}
			for (int j = 0; h.live > 0 && j < 4; j++) {
				Gift g = new Gift(gifts.size() + 1, h.sid, now - (j + 1) * 3600000L, j == 3 ? poor.uid : rich.uid, j + 1,
						j == 3 ? 10 : (j + 1) * (i + 1) * 50, giftNames[j], "live/images/gift_" + (j + 1) + ".png");
				gifts.add(g);
				h.received += g.cost();
				users.get(g.uid()).spent += g.cost();
				event(g.time(), 'G', g.uid(), h.uid, g.cost());
			}
		}
		event(now - 40 * DAY, 'G', rich.uid, 0, 20000);
		rich.spent += 20000;
		rich.follows.addAll(List.of(10001, 10002, 10003));
		poor.follows.add(10001);
		rich.vipStart = now - 10 * DAY;
		rich.vipEnd = now + 20 * DAY;
		rich.guards.put(10001, now + 20 * DAY);
		rich.cars.put(1, new long[] {now + 10 * DAY, 30, 1, now - 20 * DAY});
		rich.cars.put(VIP_CAR, new long[] {rich.vipEnd, 0, 2, now - 10 * DAY});
		rich.cars.put(GUARD_CAR, new long[] {now + 20 * DAY, 0, 3, now - 10 * DAY});
	}

	static User add(int uid, String account, String pwd, String nick, int sex, int coins) {
		User u = new User();
		u.uid = uid;
		u.sid = uid + 70000;
		u.account = account;
		u.pwd = pwd;
		u.nick = nick;
		u.sex = sex;
		u.coins = coins;
		u.signup = System.currentTimeMillis();
		users.put(uid, u);
		return u;
	}

	/** Someone the web side has no account for (the room's anonymous viewers): a plain zero profile. */
	static User guest(int uid) {
		User u = new User();
		u.uid = uid;
		u.account = "";
		u.nick = "游客" + uid;
		return u;
	}

	static User user(String uid) {
		return users.get(num(uid));
	}

	static User byAccount(String account) {
		for (User u : users.values())
			if (u.account.equals(account))
				return u;
		return null;
	}

	static User bySid(String sid) {
		for (User u : users.values())
			if (u.sid == num(sid))
				return u;
		return null;
	}

	/** The hosts: on-air ones first by viewers (the hot list), or the newest first. */
	static List<User> hosts(boolean hot) {
		List<User> l = new ArrayList<>();
		for (User u : users.values())
			if (u.host)
				l.add(u);
		l.sort(hot ? (a, b) -> b.viewers - a.viewers : (a, b) -> Long.compare(b.signup, a.signup));
		return l;
	}

	/** How many accounts follow this one. */
	static int fans(int uid) {
		int n = 0;
		for (User f : users.values())
			n += f.follows.contains(uid) ? 1 : 0;
		return n;
	}

	static boolean spend(User u, int price, long now) {
		if (u.coins < price)
			return false;
		u.coins -= price;
		u.spent += price;
		event(now, 'G', u.uid, 0, price);
		return true;
	}

	/** Adds days to the user's car (from now, or from its end while it runs); returns the new end. */
	static long giveCar(User u, Car c, int days, int price, int way, long now) {
		long[] v = u.cars.get(c.id);
		long end = Math.max(v == null ? 0 : v[0], now) + days * DAY;
		u.cars.put(c.id, new long[] {end, price, way, now});
		return end;
	}

	static void event(long time, char kind, int actor, int target, long value) {
		events.add(new long[] {time, kind, actor, target, value});
	}

	static Plan plan(List<Plan> plans, String days) {
		for (Plan p : plans)
			if (String.valueOf(p.days()).equals(days))
				return p;
		return null;
	}

	static Order order(Map<String, String> q, String way) {
		return orders.computeIfAbsent(q.getOrDefault("orderid", ""), id -> new Order(id, q.getOrDefault("uid", q.get("account")),
				q.get("productid"), q.get("amount"), way));
	}

	static int level(int value) {
		int i = 0;
		while (i + 1 < LEVELS.length && LEVELS[i + 1] <= value)
			i++;
		return i;
	}

	static long liveTime(User h) {
		return h.live / 1000;
	}

	static String avatar(int uid) {
		return BASE + "PubImgSour/" + uid + ".png";
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date(ms));
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** A time as DateUtil.getTimeStampFormat takes it: milliseconds (car, guard and VIP ends, birthday). */
	static String stamp(long ms) {
		return String.valueOf(ms);
	}
}
