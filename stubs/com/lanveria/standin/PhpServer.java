/*
 * Stand-in for the game's PHP server (login, member data, daily reward, bankrupt relief, chest,
 * props shop, VIP, notices, matches, feedback, activities; not rebuilt, there is none to reach).
 * Plain JDK, listens on 127.0.0.1 only. It answers the m/p calls the app's AbstractPHPRequest
 * subclasses send: form fields m, p and api (JSON: mid, sid, api, param, method, sig, with sig =
 * md5(Joins.joins(api without sig, mtkey)) checked against the user's mtkey), or sigRequest plus
 * plain fields; files as multipart. Answers are {"flag":1,"success":...,"time":...} or
 * {"flag":0,"error":{"code":..,"msg":..}}; the calls whose result classes read the top level get
 * it there. Users, money, sign-in, props, prizes and feedback live in memory. It also serves the
 * payment server's create_order.php, getorder_status.php and checkout_pay_order.php (orders stay
 * pending: nothing is paid here), the payment library's calls (pay modes appv2/channels, goods
 * product/get, SMS orders pmodepayment/limit (refused: SMS can't pay here), direct orders pmodepayment/order, pay data pdata/report,
 * the web pay page m/index.php, MyCard's card_create_order_new.php, which cannot verify a card here),
 * the gzipped config XML that the login flow parses (servers with
 * the hall address 127.0.0.1:HALL_PORT, rooms, levels, timed matches, areas, a broadcast), uploaded head images and
 * plain images for goods and activities. On start it prints the room base chips (LEVEL=CHIP,...)
 * in the form HallServer takes them.
 * Usage: java com.lanveria.standin.PhpServer PORT HALL_PORT [ROOM_PORT CHIPS]   (the app's
 * Config.URL is then http://127.0.0.1:PORT/, set by the system property lanveria.php.url). With
 * ROOM_PORT and CHIPS it also runs the hall and room stand-ins in this process, so that the money
 * a hand wins or loses is the money this server answers.
 */
package com.lanveria.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class PhpServer {
	/** 配置日期（login 的 sys），客户端本地日期更早时下载配置 */
	static final String CONFIG_DATE = "2024-06-01";
	static final int START_MONEY = 5000, BANKRUPT_MONEY = 200, BANKRUPT_RELIEF = 1000, BANKRUPT_WAIT = 30;
	static final int TOUR_REWARD = 1000, CHEST_HANDS = 3, CHEST_MONEY = 300, CHEST_PER_DAY = 5;
	static final int[] SIGN_REWARD = { 0, 300, 400, 500, 600, 800, 1000 };
	/** 场次：level, value(底注), require, uppermost, type(1 初级 2 中级), 挑战场, 名称 */
	static final Object[][] ROOMS = { { 20, 20, 200, 20000, 1, false, "新手場" }, { 21, 100, 2000, 100000, 1, false, "初級場" },
			{ 22, 500, 20000, 0, 1, false, "中級場" }, { 26, 100, 2000, 0, 1, false, "三人場" },
			{ 30, 2000, 100000, 0, 2, false, "高級場" }, { 31, 10000, 500000, 0, 2, false, "大師場" },
			{ 40, 500, 5000, 0, 1, true, "挑戰場" }, { 41, 2000, 50000, 0, 1, true, "精英挑戰場" } };
	/** 定时赛：level, value, require, 开始时, 分, 结束时, 分, 名称 */
	static final Object[][] MATCHES = { { 107, 100, 0, 0, 0, 23, 59, "新手賽" }, { 111, 500, 10000, 20, 0, 22, 0, "大師賽" } };
	static final String[] LEVEL_TITLES = { "新手", "學徒", "牌友", "高手", "專家", "大師", "宗師", "賭神" };
	/** 道具：id, 名称, 价格, 次数 */
	static final Object[][] GOODS = { { 95, "FLOWER", "鮮花", 100 }, { 96, "HOE", "鋤頭", 100 }, { 97, "WINE", "紅酒", 100 },
			{ 98, "EGG", "雞蛋", 100 }, { 99, "TRUMPET", "喇叭", 200 }, { 100, "SLIPPER", "拖鞋", 100 } };
	static final int GOODS_TIMES = 10;
	/** 最新版本：请求带的版本（如 1.0）比它旧时提示更新 */
	static final String LATEST_VERSION = "1.1";
	/** 比赛名次奖金：新手赛（107）前 4 名，大师赛（房间等级 8）前 4 名 */
	static final int[] MATCH_AWARDS = { 18000, 6000, 3500, 2500 }, MASTER_AWARDS = { 5000, 3000, 2000, 1000 };
	/** 房间 stand-in 打完的比赛：{等级, 时间, 名次表} */
	static final List<Object[]> matchesRun = new ArrayList<Object[]>();

	static String base;
	static int hallPort;
	static byte[] configGz;
	static final Map<Integer, User> users = new HashMap<Integer, User>();
	/** "sid:账号" -> 用户 */
	static final Map<String, User> accounts = new HashMap<String, User>();
	/** 通行证账号 -> 密码 md5 */
	static final Map<String, String> passwords = new HashMap<String, String>();
	/** 支付订单号 -> 状态 */
	static final Map<String, String> orders = new HashMap<String, String>();
	static int nextMid = 20001, nextId = 1;

	static class User {
		int mid, sex, money = START_MONEY, exp, wins, losses, signDays, chestDone, chestHands, handMoney;
		String sitemid, mtkey, sigRequest, nick, hometown = "", icon = "", big = "";
		long signDay = -1, bankruptReady, bankruptDay;
		int bankruptTimes, vip, vipLevel, vipScore;
		boolean tourRewarded, actRewarded;
		byte[] head;
		final Map<Integer, Integer> props = new HashMap<Integer, Integer>();
		final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> prizes = new ArrayList<Map<String, Object>>();
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		hallPort = Integer.parseInt(args[1]);
		base = "http://127.0.0.1:" + port + "/";
		configGz = gzip(configXml().getBytes("UTF-8"));
		passwords.put("13800138000", md5("test1234"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		server.createContext("/", PhpServer::handle);
		// Twitter's sign-in (TwitterServer), for twitter4j as ./run configures it
		server.createContext("/twitter/", TwitterServer::handle);
		server.start();
		StringBuilder chips = new StringBuilder();
		for (Object[] r : ROOMS) {
			chips.append(chips.length() > 0 ? "," : "").append(r[0]).append('=').append(r[1]);
		}
		for (Object[] m : MATCHES) {
			chips.append(',').append(m[0]).append('=').append(m[1]);
		}
		log("listening on " + base + ", hall 127.0.0.1:" + hallPort + ", room base chips " + chips);
		if (args.length > 3) {
			HallServer.main(new String[] { args[1], args[2], args[3] });
		}
	}

	/** The room's game over: the user's money and record follow the hand. */
	static synchronized void handResult(int mid, int delta) {
		User u = users.get(mid);
		if (u != null) {
			u.money += delta;
			u.handMoney += delta;
			u.chestHands++;
			if (delta > 0) {
				u.wins++;
			} else {
				u.losses++;
			}
		}
	}

	/** 比赛报名费；钱不够时 false（不认识的用户：单独运行的房间服务，不收） */
	static synchronized boolean matchFee(int mid, int fee) {
		User u = users.get(mid);
		if (u != null && u.money < fee) {
			return false;
		}
		if (u != null) {
			u.money -= fee;
		}
		return true;
	}

	/** 用户现在的钱；不认识的用户给 fallback */
	static synchronized int money(int mid, int fallback) {
		User u = users.get(mid);
		return u == null ? fallback : u.money;
	}

	/** 房间打完一场比赛：记下名次（得奖名单），前几名的奖金记入其奖励（新手赛即到账，大师赛待 mastermatch.receivereward 领取）；返回 mid 的奖金 */
	static synchronized int matchOver(int level, List<RoomServer.Player> ranking, int mid) {
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		int[] awards = level == 8 ? MASTER_AWARDS : MATCH_AWARDS;
		List<Object> winners = new ArrayList<Object>();
		int award = 0;
		for (int i = 0; i < ranking.size(); i++) {
			RoomServer.Player p = ranking.get(i);
			winners.add(obj("uid", String.valueOf(p.uid), "position", String.valueOf(i + 1), "mnick",
					RoomServer.jsonString(p.info, "nickName"), "level", p.level, "explevels", "", "points", p.score));
			User u = users.get(p.uid);
			if (u != null && i < awards.length) {
				boolean paid = level != 8;
				u.money += paid ? awards[i] : 0;
				u.prizes.add(0, obj("id", nextId++, "position", i + 1, "gold", awards[i], "date", date, "status", paid ? 1 : 0, "bgotprize", 1,
						"level", level));
				award = p.uid == mid ? awards[i] : award;
			}
		}
		matchesRun.add(new Object[] { level, date, winners });
		return award;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static void log(String msg) {
		System.out.println("[php] " + msg);
	}

	// ---------------------------------------------------------------- http

	static synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/conf.xml.gz")) {
				reply(ex, 200, "application/x-gzip", configGz);
			} else if (path.startsWith("/icon/")) {
				User u = users.get(Integer.parseInt(path.replaceAll("\\D", "")));
				reply(ex, u == null || u.head == null ? 404 : 200, "image/jpeg", u == null || u.head == null ? new byte[0] : u.head);
			} else if (path.startsWith("/img/")) {
				reply(ex, 200, "image/png", png(path.substring(5)));
			} else {
				Map<String, String> form = new HashMap<String, String>();
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				parseForm(ex.getRequestURI().getRawQuery(), form);
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("multipart/form-data")) {
					parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, files);
				} else {
					parseForm(new String(body, "UTF-8"), form);
				}
				String out = path.endsWith(".php") ? pay(path, form) : path.matches("/(product|appv2|pmodepayment|upayment|pdata)/.*") ? payLib(path, form) : call(form, files);
				reply(ex, 200, out.startsWith("<") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8", out.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	static void parseForm(String s, Map<String, String> form) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) throws IOException {
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			byte[] data = part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1");
			String name = headers.replaceAll("(?s).*? name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				files.put(name, data);
			} else {
				form.put(name, new String(data, "UTF-8"));
			}
		}
	}

	/** 支付服务器：建单、查单；Google 的签名无法在本机验证 */
	static String pay(String path, Map<String, String> form) {
		log(path + " " + form);
		if (path.endsWith("/create_order.php")) {
			// 订单号是纯数字：客户端把它当 Google 支付的 nonce 解析成 long
			String order = String.valueOf(nextId++);
			orders.put(order, "pending");
			return json(obj("RET", 0, "ORDER", order, "URL", ""));
		}
		if (path.endsWith("/getorder_status.php")) {
			return orders.getOrDefault(form.get("od"), "unknown");
		}
		if (path.endsWith("/m/index.php")) {
			// 支付库的网页支付页：订单记下，付款不在本机完成
			String order = "W" + (nextId++);
			orders.put(order, "pending");
			return "<html><body><p>訂單 " + order + "（pmode " + form.get("pmode") + "，" + form.get("amt") + "）待付款</p>"
					+ "<button onclick='ByPayment.closeWindow()'>關閉</button></body></html>";
		}
		if (path.endsWith("/card_create_order_new.php")) {
			// MyCard 点卡：卡号密码在本机无法验证
			return json(obj("status", 0, "msg", "card " + form.get("mycardcode") + " not verifiable here"));
		}
		return json(obj("RET", -1, "MSG", "signature not verifiable here"));
	}

	// ---------------------------------------------------------------- payment library (com.lanveria.payment)

	/** 支付库可用的支付方式：Google、MyCard、台湾短信、Fortumo、Easy2Pay 马来西亚 */
	static final String[] PAY_MODES = { "12", "11", "197", "239", "161" };
	/** pmode -> 价格档位；每个价格一件游戏币商品（ptype 0）、一件平台币商品（ptype 1） */
	static final Map<String, double[]> PAY_PRICES = new HashMap<String, double[]>();
	/** pmode -> 每单位价格的游戏币数 */
	static final Map<String, Integer> PAY_RATES = new HashMap<String, Integer>();
	static {
		PAY_PRICES.put("12", new double[] { 0.99, 4.99, 9.99 });
		PAY_RATES.put("12", 10000);
		PAY_PRICES.put("239", new double[] { 0.99, 2.99 });
		PAY_RATES.put("239", 10000);
		PAY_PRICES.put("11", new double[] { 50, 150, 300 });
		PAY_RATES.put("11", 330);
		PAY_PRICES.put("197", new double[] { 50, 150, 300 });
		PAY_RATES.put("197", 300);
		PAY_PRICES.put("161", new double[] { 5, 10, 30 });
		PAY_RATES.put("161", 2400);
	}
	/** 短信支付单笔上限（当地货币） */
	static final double SMS_LIMIT = 300;
	static final String[] SMS_MODES = { "197", "161", "209", "247", "239" };

	static String payLib(String path, Map<String, String> form) {
		log(path + " " + form);
		String pmode = form.getOrDefault("pmode", "");
		switch (path) {
		case "/appv2/channels": {
			List<Object> modes = new ArrayList<Object>();
			for (String m : PAY_MODES) {
				modes.add(obj("pmode", m));
			}
			return json(obj("code", 200, "result", modes, "config", obj("orientation", "0")));
		}
		case "/product/get": {
			List<Object> goods = new ArrayList<Object>();
			double[] prices = PAY_PRICES.getOrDefault(pmode, new double[0]);
			int rate = PAY_RATES.getOrDefault(pmode, 0);
			for (int i = 0; i < prices.length; i++) {
				double price = prices[i];
				int chips = (int) Math.round(price * rate), coins = (int) Math.round(price * rate / 100);
				String hot = i == 1 ? "1" : "0";
				if (i == 0) {
					// 首充加倍，只给首充用户；下一件同价的只给非首充用户
					goods.add(obj("id", pmode + "-f", "pmode", pmode, "pamount", price, "ptype", 0, "pchips", chips * 2, "pcoins", 0,
							"getname", (chips * 2) + " 金幣（首充）", "firstpay", "1", "hotsale", "0"));
				}
				goods.add(obj("id", pmode + "-" + i, "pmode", pmode, "pamount", price, "ptype", 0, "pchips", chips, "pcoins", 0,
						"getname", chips + " 金幣", "firstpay", i == 0 ? "-1" : "0", "hotsale", hot));
				goods.add(obj("id", pmode + "-c" + i, "pmode", pmode, "pamount", price, "ptype", 1, "pchips", 0, "pcoins", coins,
						"getname", coins + " 平台幣", "firstpay", "0", "hotsale", hot));
			}
			return json(obj("code", 200, "result", goods));
		}
		case "/pmodepayment/limit":
		case "/upayment/limit":
		case "/pmodepayment/order": {
			double amt = Double.parseDouble(form.getOrDefault("amt", "0"));
			boolean sms = !path.endsWith("/order") || java.util.Arrays.asList(SMS_MODES).contains(pmode);
			if (!path.endsWith("/order") && amt > SMS_LIMIT) {
				// 超过短信支付限额（客户端以 flag 101 提示）
				return json(obj("code", 200, "result", obj("flag", 101, "limit", SMS_LIMIT)));
			}
			if (sms) {
				// 短信支付在本机付不了：不给短信号码，拒绝下单
				return json(obj("code", 200, "result", obj("flag", 0, "msg", "sms pay (pmode " + pmode + ", " + form.get("amt") + ") not available here")));
			}
			String order = "P" + (nextId++);
			orders.put(order, "pending");
			return json(obj("code", 200, "result", obj("flag", 1, "order", order, "data", obj())));
		}
		case "/pdata/report":
			return json(obj("code", 200));
		default:
			return json(obj("code", 404, "msg", "unknown " + path));
		}
	}

	// ---------------------------------------------------------------- dispatch

	static String call(Map<String, String> form, Map<String, byte[]> files) throws Exception {
		String m = form.get("m"), p = form.get("p"), method = null;
		Map<String, Object> param;
		User u;
		if (form.containsKey("api")) {
			Map<String, Object> raw = (Map<String, Object>) new Json(form.get("api"), false).value();
			Map<String, Object> api = (Map<String, Object>) new Json(form.get("api"), true).value();
			int mid = Integer.parseInt(String.valueOf(api.getOrDefault("mid", "0")));
			u = users.get(mid);
			String sig = (String) raw.remove("sig");
			// 未知的 mid（如本服务重启前的登录）只能登录，不验签名
			if ((u != null || mid == 0) && !md5(joins(raw, u == null ? "" : u.mtkey)).equals(sig)) {
				log(m + "." + p + " refused: bad sig");
				return error(-100, "sig error");
			}
			method = (String) api.get("method");
			param = api.get("param") instanceof Map ? (Map<String, Object>) api.get("param") : new TreeMap<String, Object>();
		} else {
			u = null;
			for (User x : users.values()) {
				if (x.sigRequest.equals(form.get("sigRequest"))) {
					u = x;
				}
			}
			param = new TreeMap<String, Object>(form);
		}
		String key = m != null ? m + "." + p : method;
		log((u == null ? "-" : String.valueOf(u.mid)) + " " + key + " " + param);
		if (key == null || key.startsWith("activities.")) {
			return activities(u, p, param);
		}
		switch (key) {
		case "core.androidGuest":
			return login(202, str(param, "sitemid"), "遊客");
		case "core.androidFacebook":
			return login(13, "fb" + md5(str(param, "access_token")).substring(0, 12), "Facebook用戶");
		case "core.androidTwitter":
			return login(250, str(param, "sitemid"), str(param, "screen_name"));
		case "core.androidLanveria": {
			String name = str(param, "username"), pwd = str(param, "password");
			String known = passwords.putIfAbsent(name, pwd);
			if (known != null && !known.equals(pwd)) {
				return error(101, "帳號或密碼錯誤");
			}
			return login(207, name, "通行證用戶");
		}
		case "push.androidpush":// 闹钟在新进程里拉取，那时还没有登录
			return ok(obj("message", (u != null ? u.nick + "，" : "") + "今天的簽到獎勵還在等你！", "nextTime", now() + 6 * 3600));
		}
		if (u == null) {
			return error(-1, "未登錄");
		}
		switch (key) {
		case "member.index":
			return ok(obj("money", u.money));
		case "member.sync":
			return ok(obj("mnick", u.nick, "sex", u.sex, "hometown", u.hometown, "icon", u.icon, "big", u.big));
		case "member.update":
			if (str(param, "mnick").trim().isEmpty()) {
				return error(1, "暱稱不能為空");
			}
			u.nick = str(param, "mnick");
			u.sex = Integer.parseInt(str(param, "sex"));
			u.hometown = str(param, "hometown");
			return ok(1);
		case "member.uploadicon":
			if (files.get("icon") == null) {
				return error(1, "沒有圖片");
			}
			u.head = files.get("icon");
			u.icon = u.big = base + "icon/" + u.mid + ".jpg?v=" + (nextId++);
			return ok(obj("icon", u.icon, "big", u.big));
		case "member.coininfo":
			return ok(list("每日簽到：最多 " + SIGN_REWARD[6] + " 金幣", "破產補助：每天 3 次，每次 " + BANKRUPT_RELIEF + " 金幣",
					"在線寶箱：每玩 " + CHEST_HANDS + " 局 " + CHEST_MONEY + " 金幣", "新手教程：" + TOUR_REWARD + " 金幣",
					"比賽：名次越高獎金越多"));
		case "member.wininfo":
			return ok(obj("sum", u.wins + u.losses, "win", u.wins, "loss", u.losses, "money", u.handMoney));
		case "member.reconnect": {
			RoomServer.Table t = RoomServer.unfinished(u.mid);
			return t == null ? error(1, "沒有未完成的牌局") : ok(obj("svid", RoomServer.SERVER_ID, "tid", t.roomId));
		}
		case "member.tourreward":
			if (u.tourRewarded) {
				return ok(-1);
			}
			u.tourRewarded = true;
			u.money += TOUR_REWARD;
			return ok(1);
		case "core.update":
			return ok(obj("version", str(param, "version").compareTo(LATEST_VERSION) < 0 ? obj("type", 0, "url", base + "download", "desc",
					"新版本 " + LATEST_VERSION + " 可以更新了", "content", "") : obj("type", -1, "url", "", "desc", "", "content", ""), "codeControl",
					obj("offLineTimes", 20, "springSwitch", 1, "faceSwitch", 1, "shopSwitch", 1, "paySwitch", 1, "playSwitch", 0,
							"isShowMorePay", 1, "antiAddictOpen", 0, "isShowFunProp", 1)));
		case "core.create_order":
			return ok(1);
		case "loginreward.checkloginreward":
		case "loginreward.getloginreward":
			return dayReward(u, p.startsWith("get"));
		case "bankrup.bankrup.init":
			return bankruptInit(u);
		case "bankrup.bankrup.reward":
			return bankruptReward(u);
		case "bankrup.bankrup.tips":
			return json(obj("bpay", product(0), "bcal", product(1), "blist", list(product(0), product(1), product(2))));
		case "openbox.openbox.init":
		case "openbox.openbox.reward":
			return chest(u, p.endsWith("reward"));
		case "pay.androidpaymore":
			return ok(obj("code", 1));
		case "pay.androidPayList":
			// 金币商品（ptype 0）和 VIP 商品（ptype 3，商城的 VIP 页）
			return ok(obj("list", list(product(0), product(1), product(2), obj("id", "vip_month", "pamount", 2.99, "usd", 2.99, "desc",
					json(obj("desc", "VIP 一個月")), "pcoins", "0", "pchips", 0, "getname", "VIP 一個月", "ptype", 3))));
		case "propsmall.goodslist": {
			Map<String, Object> goods = new LinkedHashMap<String, Object>();
			for (Object[] g : GOODS) {
				goods.put(String.valueOf(g[0]), obj("id", g[0], "title", g[2], "img", base + "img/" + g[1] + ".png", "price", g[3],
						"promotion", -1, "desc", g[2] + " x" + GOODS_TIMES, "days", 0, "times", GOODS_TIMES, "type", 2, "money", g[3]));
			}
			return ok(obj("list", goods));
		}
		case "propsmall.buyprop":
			return buyProp(u, Integer.parseInt(str(param, "id")));
		case "propsmall.useprop": {
			int id = Integer.parseInt(str(param, "id"));
			int left = u.props.getOrDefault(id, 0);
			if (left <= 0) {
				return error(1, "道具已用完");
			}
			u.props.put(id, left - 1);
			return ok(obj("flag", 1, "expired", left - 1, "systime", now()));
		}
		case "propsmall.propsstatus": {
			Map<String, Object> s = new LinkedHashMap<String, Object>();
			s.put("1", obj("expired", 0, "systime", now()));
			for (Object[] g : GOODS) {
				if (u.props.getOrDefault(g[0], 0) > 0) {
					s.put(g[1] + "_EXPRESSION", obj("expired", u.props.get(g[0]), "type", 2, "id", g[0], "systime", now(), "photo",
							base + "img/" + g[1] + ".png"));
				}
			}
			return ok(s);
		}
		case "vip.myright":
			return ok(obj("desc", "<p>" + (u.vip == 1 ? "VIP " + u.vipLevel + "：免費使用全部道具、踢人、防踢。" : "開通 VIP 即可享受特權。") + "</p>"));
		case "vip.introduce":
			return ok(obj("desc", "<p>VIP 會員：每日簽到雙倍、免費使用全部道具、踢人、防踢。</p>"));
		case "vip.info":
			return ok(vip(u));
		case "vip.init":
			return ok(obj("exp", obj("1", 100, "2", 300, "3", 600, "4", 1000, "5", 2000), "desc",
					list("每日簽到雙倍", "免費使用全部道具", "牌桌上踢人", "防止被踢", "專屬頭像框")));
		case "vip.checkupdate":
			return ok(obj("noticeUpdateTime", now(), "payUpdateTime", 0, "propUpdateTime", 0, "mcounts", 0, "webcountactnum", 1,
					"vipUpdateTime", 0, "clientWord", obj("contact", "客服：support@127.0.0.1", "copyright", "本機測試伺服器")));
		case "notice.list":
			return ok(list(obj("nid", 1, "ntitle", "歡迎", "ncontent", "歡迎來到本機測試伺服器，每日簽到可領金幣。", "nstart", CONFIG_DATE)));
		case "match.winners":
		case "mastermatch.winners": {// 房间 stand-in 打过的比赛，按场次编号
			Map<String, Object> runs = new LinkedHashMap<String, Object>();
			for (Object[] run : matchesRun) {
				if (((Integer) run[0] == 8) == m.equals("mastermatch")) {
					String id = String.valueOf(runs.size() + 1);
					runs.put(m.equals("match") ? id : run[1].toString().substring(0, 10) + ":" + id, run[2]);
				}
			}
			return json(obj("flag", 1, "time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "success", runs));
		}
		case "match.myprize":
		case "mastermatch.myprize": {
			List<Object> mine = new ArrayList<Object>();
			for (Map<String, Object> prize : u.prizes) {
				if (((Integer) prize.get("level") == 8) == m.equals("mastermatch")) {
					mine.add(prize);
				}
			}
			return ok(mine);
		}
		case "mastermatch.info":
			return ok(obj("open", 1, "start", MATCHES[1][3] + ":" + MATCHES[1][4], "end", MATCHES[1][5] + ":" + MATCHES[1][6]));
		case "mastermatch.rewardlist":
			return ok(list(MASTER_AWARDS[0], MASTER_AWARDS[1], MASTER_AWARDS[2], MASTER_AWARDS[3]));
		case "mastermatch.receivereward":
			for (Map<String, Object> prize : u.prizes) {
				if (prize.get("id").toString().equals(str(param, "id")) && (Integer) prize.get("status") == 0) {
					prize.put("status", 1);
					u.money += (Integer) prize.get("gold");
					return ok(prize.get("gold"));
				}
			}
			return ok(-1);
		case "Feedback.sendFeedback": {
			int fid = nextId++;
			u.feedbacks.add(0, obj("id", fid, "content", str(param, "fwords"), "reply", "已收到您的反饋，我們會盡快處理。", "time", now()));
			return json(obj("ret", obj("fid", fid)));
		}
		case "Feedback.getFeedbackList":
			return json(obj("ret", u.feedbacks));
		}
		return error(-2, "unknown call " + key);
	}

	// ---------------------------------------------------------------- answers

	static String login(int sid, String sitemid, String defaultNick) throws Exception {
		User u = accounts.get(sid + ":" + sitemid);
		if (u == null) {
			u = new User();
			u.mid = nextMid++;
			u.sitemid = sitemid;
			u.nick = defaultNick + (defaultNick.endsWith("用戶") || defaultNick.equals("遊客") ? u.mid : "");
			users.put(u.mid, u);
			accounts.put(sid + ":" + sitemid, u);
		}
		u.mtkey = md5("mtkey" + u.mid + System.nanoTime());
		u.sigRequest = md5("sig" + u.mid + System.nanoTime());
		RoomServer.Table t = RoomServer.unfinished(u.mid);
		return ok(obj("mid", u.mid, "sitemid", u.sitemid, "mtkey", u.mtkey, "sigRequest", u.sigRequest, "mnick", u.nick, "sex", u.sex,
				"hometown", u.hometown, "icon", u.icon, "big", u.big, "money", u.money, "level", level(u.exp), "exp", u.exp,
				"wintimes", u.wins, "losetimes", u.losses, "dropPercent", 0, "kickUser", u.vip == 1 ? 1 : 0, "unkick",
				u.vip == 1 ? 1 : 0, "useFreeFace", u.vip == 1 ? 1 : 0, "tid", t == null ? 0 : t.roomId, "svid",
				t == null ? 0 : RoomServer.SERVER_ID, "sys", CONFIG_DATE, "tablegz",
				base + "conf.xml.gz", "systemgz", base + "conf.xml.gz", "vip", vip(u)));
	}

	static int level(int exp) {
		int lid = 1;
		for (int i = 1; i < LEVEL_TITLES.length; i++) {
			if (exp >= i * i * 100) {
				lid = i + 1;
			}
		}
		return lid;
	}

	static Map<String, Object> vip(User u) {
		return obj("vip", u.vip, "level", u.vipLevel, "score", u.vipScore, "expire", 0);
	}

	static String dayReward(User u, boolean receive) throws Exception {
		long today = LocalDate.now().toEpochDay();
		boolean can = u.signDay != today;
		int days = can ? (u.signDay == today - 1 ? u.signDays + 1 : 1) : u.signDays;
		int money = SIGN_REWARD[Math.min(days, 6)];
		Map<String, Object> reward = new LinkedHashMap<String, Object>();
		for (int i = 1; i <= 6; i++) {
			reward.put(String.valueOf(i), String.valueOf(SIGN_REWARD[i]));
		}
		if (!receive) {
			return ok(obj("button", can ? 1 : 0, "days", days, "loginMoney", money, "reward", reward, "tips", "", "vipMoney", 0));
		}
		if (!can) {
			return ok(obj("flag", -1, "days", days, "loginMoney", 0, "tips", "今天已經簽到過了", "vipMoney", 0));
		}
		u.signDay = today;
		u.signDays = days;
		u.money += money;
		return ok(obj("flag", 1, "days", days, "loginMoney", money, "tips", "", "vipMoney", 0, "reward", obj(String.valueOf(Math.min(days, 6)), money)));
	}

	static String bankruptInit(User u) throws Exception {
		if (u.bankruptDay != LocalDate.now().toEpochDay()) {
			u.bankruptDay = LocalDate.now().toEpochDay();
			u.bankruptTimes = 0;
		}
		if (u.money >= BANKRUPT_MONEY) {
			return json(obj("flag", 0, "code", 1, "money", u.money));
		}
		if (u.bankruptTimes >= 3) {
			return json(obj("flag", 0, "code", 2));
		}
		u.bankruptReady = now() + BANKRUPT_WAIT;
		return json(obj("flag", 1, "code", 0, "step", u.bankruptTimes + 1, "money", BANKRUPT_RELIEF, "ntime", BANKRUPT_WAIT, "btime",
				3 - u.bankruptTimes));
	}

	static String bankruptReward(User u) throws Exception {
		if (u.money >= BANKRUPT_MONEY || u.bankruptReady == 0) {
			return json(obj("flag", 0, "money", 0, "msg", "未破產"));
		}
		if (now() < u.bankruptReady) {
			return json(obj("flag", 0, "money", 0, "msg", "還沒到領取時間"));
		}
		u.bankruptReady = 0;
		u.bankruptTimes++;
		u.money += BANKRUPT_RELIEF;
		return json(obj("flag", 1, "money", BANKRUPT_RELIEF, "msg", ""));
	}

	/** 宝箱：领过后再玩 CHEST_HANDS 局可领下一个 */
	static String chest(User u, boolean receive) throws Exception {
		int now = Math.min(CHEST_HANDS, u.chestHands);
		if (receive && now >= CHEST_HANDS && u.chestDone < CHEST_PER_DAY) {
			u.chestDone++;
			u.money += CHEST_MONEY;
			u.chestHands = 0;
			return json(obj("flag", 1, "stepcount", CHEST_HANDS, "nowcount", 0, "money", CHEST_MONEY, "steplimit",
					u.chestDone >= CHEST_PER_DAY ? 1 : 0));
		}
		return json(obj("flag", receive ? 0 : 1, "stepcount", CHEST_HANDS, "nowcount", now, "money", CHEST_MONEY, "steplimit",
				u.chestDone >= CHEST_PER_DAY ? 1 : 0));
	}

	static String buyProp(User u, int id) throws Exception {
		for (Object[] g : GOODS) {
			if ((Integer) g[0] == id) {
				int price = (Integer) g[3];
				if (u.money < price) {
					return error(102, "金幣不足");
				}
				u.money -= price;
				u.props.put(id, u.props.getOrDefault(id, 0) + GOODS_TIMES);
				return ok(obj("id", id, "money", u.money));
			}
		}
		return error(101, "沒有這個商品");
	}

	static Map<String, Object> product(int i) {
		int[] coins = { 50000, 120000, 300000 };
		double[] usd = { 0.99, 1.99, 4.99 };
		return obj("id", "coins_" + coins[i], "pamount", usd[i], "usd", usd[i], "desc", json(obj("desc", coins[i] + " 金幣")), "pcoins",
				String.valueOf(coins[i]), "pchips", coins[i], "money", coins[i], "getname", " 金幣", "orderid", "coins_" + coins[i],
				"sendmoney", 0, "paytype", 1, "ptype", 0, "forward", "", "hot", "", "new", "", "worth", "");
	}

	/** 活动：actrelated 给活动入口，index 是活动页，reward 领一次活动金币 */
	static String activities(User u, String p, Map<String, Object> param) throws Exception {
		if ("actrelated".equals(p)) {
			return json(obj("act_num", 1, "act_day", list(obj("act_url", base + "?m=activities&p=index", "act_title", "每日活動",
					"act_image", base + "img/act.png", "act_date", CONFIG_DATE)), "act_push", obj("url", base + "?m=activities&p=index", "rate", 1)));
		}
		String script = "";
		if ("reward".equals(p) && u != null && !u.actRewarded) {
			u.actRewarded = true;
			u.money += 500;
			script = "<script>AndroidClient.setMoney(" + u.money + ");</script>";
		}
		String link = "";
		if (u != null) {
			Map<String, Object> api = new TreeMap<String, Object>();
			api.put("mid", String.valueOf(u.mid));
			api.put("sig", md5(joins(api, u.mtkey)));
			link = "<a href=\"" + base + "?m=activities&p=reward&api=" + URLEncoder.encode(json(api), "UTF-8") + "\">領取 500 金幣</a>";
		}
		return "<html><body><h3>每日活動</h3><p>每位玩家可領一次 500 金幣。</p>" + link + script + "</body></html>";
	}

	// ---------------------------------------------------------------- config, images

	static String configXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><servers>");
		sb.append("<server svname=\"HALL\" svip=\"127.0.0.1\" svport=\"").append(hallPort).append("\"/></servers><basechips2>");
		StringBuilder challenge = new StringBuilder("<challengechips>");
		for (Object[] r : ROOMS) {
			String chip = String.format("<applechip2 level=\"%s\" value=\"%s\" require=\"%s\" uppermost=\"%s\" type=\"%s\" expend=\"%d\" "
					+ "reachnextroom=\"0\" place=\"0\" special=\"0\" spaceName=\"%s\" xunhuiMatch=\"0\" tiaozhanMatch=\"0\" zhadan=\"0\" "
					+ "kuaisu=\"0\" fastlower=\"%3$s\" fastupper=\"%4$s\" bNew=\"0\" dropLimit=\"0\" bopen=\"1\" lowrequire=\"%3$s\" area=\"%5$s\" gbei=\"1\"/>",
					r[0], r[1], r[2], r[3], r[4], (Integer) r[1] / 2, r[6]);
			(Boolean.TRUE.equals(r[5]) ? challenge : sb).append(chip);
		}
		sb.append(challenge).append("</challengechips></basechips2><levels>");
		for (int i = 0; i < LEVEL_TITLES.length; i++) {
			sb.append(String.format("<level lid=\"%d\" lexp=\"%d\" title=\"%s\"/>", i + 1, i * i * 100, LEVEL_TITLES[i]));
		}
		sb.append("</levels><intimegames>");
		for (Object[] m : MATCHES) {
			sb.append(String.format("<intimegame level=\"%s\" value=\"%s\" require=\"%s\" type=\"1\" place=\"0\" special=\"0\" zhadan=\"0\" "
					+ "kuaisu=\"0\" spaceName=\"%s\" bopen=\"1\" xunhuiMatch=\"0\" zhengbaMatch=\"0\" jinbiaoMatch=\"0\" xuanbaMatch=\"0\" "
					+ "starthour=\"%s\" startminute=\"%s\" endhour=\"%s\" endminute=\"%s\" expend=\"%d\" leastMoney=\"%3$s\"/>", m[0], m[1], m[2], m[7], m[3],
					m[4], m[5], m[6], (Integer) m[1] / 2));
		}
		// 分区（applechip2 的 area，即场次的 type）和滚动公告：壳的 getGameConfigData 读这两段
		sb.append("</intimegames><area>");
		String[] areas = { "初級區", "高級區" };
		for (int a = 1; a <= areas.length; a++) {
			int minin = Integer.MAX_VALUE, maxin = 0;
			for (Object[] r : ROOMS) {
				if ((Integer) r[4] == a && !Boolean.TRUE.equals(r[5])) {
					minin = Math.min(minin, (Integer) r[2]);
					maxin = Math.max(maxin, (Integer) r[3]);
				}
			}
			sb.append(String.format("<area id=\"%d\" title=\"%s\" minin=\"%d\" maxin=\"%d\" online=\"0\" subtitle=\"攜帶 %3$d 起\" desc=\"%2$s\" "
					+ "ishot=\"%d\" addonline=\"0\"/>", a, areas[a - 1], minin, maxin, a == 1 ? 1 : 0));
		}
		sb.append("</area><broadcast><binfo id=\"1\" content=\"每日簽到最多可領 ").append(SIGN_REWARD[6]).append(" 金幣\"/></broadcast>");
		return sb.append("</config>").toString();
	}

	static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(data);
		gz.close();
		return out.toByteArray();
	}

	/** 名字决定颜色的一张纯色图 */
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- json, sig

	static String ok(Object success) {
		return json(obj("flag", 1, "success", success, "time", now()));
	}

	static String error(int code, String msg) {
		return json(obj("flag", 0, "error", obj("code", code, "msg", msg), "time", now()));
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	static List<Object> list(Object... items) {
		List<Object> list = new ArrayList<Object>();
		for (Object o : items) {
			list.add(o);
		}
		return list;
	}

	static String str(Map<String, Object> param, String key) {
		Object v = param.get(key);
		return v == null ? "" : v.toString();
	}

	static String json(Object v) {
		if (v instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (v instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (List<?>) v) {
				sb.append(sb.length() > 1 ? "," : "").append(json(o));
			}
			return sb.append(']').toString();
		}
		if (v instanceof Number || v instanceof Boolean) {
			return v.toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : String.valueOf(v).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/** 与客户端 Joins.joins 相同：字符串只留字母数字，子对象递归，每层以 "T" 开头 */
	static String joins(Object v, String mtkey) {
		String temp = "T";
		if (v instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				temp = temp + e.getKey() + "=" + joins(e.getValue(), mtkey);
			}
		} else if (v instanceof List) {
			for (int i = 0; i < ((List<?>) v).size(); i++) {
				temp = temp + i + "=" + joins(((List<?>) v).get(i), mtkey);
			}
		} else if (v != null) {
			temp = temp + "T" + mtkey + v.toString().replaceAll("[^0-9a-zA-Z]", "");
		}
		return temp;
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** 读 MyJson 写出的 api：对象按键排序，值都是字符串；decode 为 false 时字符串保持原文（签名按原文算） */
	static class Json {
		final String s;
		final boolean decode;
		int i;

		Json(String s, boolean decode) {
			this.s = s;
			this.decode = decode;
		}

		Object value() {
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> map = new TreeMap<String, Object>();
				i++;
				while (skip() != '}') {
					String key = (String) value();
					skip();
					i++;
					map.put(key, value());
					if (skip() == ',') {
						i++;
					}
				}
				i++;
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<Object>();
				i++;
				while (skip() != ']') {
					list.add(value());
					if (skip() == ',') {
						i++;
					}
				}
				i++;
				return list;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char ch = s.charAt(i);
					if (ch == '\\' && decode) {
						ch = s.charAt(++i);
						if (ch == 'u') {
							ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						} else if (ch == 'n') {
							ch = '\n';
						}
					} else if (ch == '\\') {
						sb.append(ch);
						ch = s.charAt(++i);
					}
					sb.append(ch);
				}
				i++;
				return sb.toString();
			}
			int start = i;
			while (i < s.length() && ",}] ".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			return s.substring(start, i);
		}

		char skip() {
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			return s.charAt(i);
		}
	}
}
