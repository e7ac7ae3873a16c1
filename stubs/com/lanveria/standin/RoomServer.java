/*
 * Stand-in for the game's room socket server (the table server; not rebuilt, there is none to
 * reach). Listens on 127.0.0.1 only. Packets are framed with the project's own DataPacket/Encrypt
 * and hands are judged with the project's own GameLogic, so the rules are the client's.
 * One app user per table, robots in the other seats. It answers login 4097 with 4103, takes ready,
 * deals a shuffled deck, names the first player (the holder of the diamond three), takes plays and
 * passes, plays for robots, for the user in trusteeship and when the user's clock runs out, and
 * ends the hand with game over 24584 when a hand is empty. Level 26 seats three and keeps a draw
 * pile (16392): a player who passes draws a card. A user who logs in again during a hand gets the
 * reconnect 4105 (a dropped user keeps the seat; the PHP stand-in's login and member.reconnect name
 * that table). Private tables (levels 0, 1) stay when their user leaves; the seat is emptied.
 * Match levels 107 and 8 answer the login with the sign-up 4114 (fee through the PHP stand-in),
 * then 4116/4117, and play MATCH_HANDS hands (4120, 4122, deal, 4123) against the table's robots;
 * the ranking goes to the PHP stand-in (winners, prizes) and the award to the user (4119).
 * Also: heartbeat 4144, chat 4099, faces 4100/4111, leave 4098 -> 4104.
 * Usage: java com.lanveria.standin.RoomServer PORT   (HallServer starts one in its own process.)
 */
package com.lanveria.standin;

import com.lanveria.bigtwopoker.cardlogic.CardType;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.socket.Converter;
import com.lanveria.bigtwopoker.net.socket.DataPacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoomServer {
	static final int SERVER_ID = 1;
	static final int DEFAULT_BASE_CHIP = 100;
	/** 首家思考时间和出牌时间(秒) */
	static final int THINK_TIME = 15, PLAY_TIME = 15;
	/** 机器人和托管的玩家出牌前等的毫秒数（-Dstandin.autoMs，测试里调快） */
	static final long AUTO_MS = Long.getLong("standin.autoMs", 1500);
	private static final int ROBOT_MONEY = 50000;
	/** 比赛场（新手赛 107、大师赛 8）：报名满 16 人开赛，本桌打 MATCH_HANDS 局（一轮一局，底注逐轮上升），起始积分 */
	static final int MATCH_PLAYERS = 16, MATCH_HANDS = 3, MATCH_SCORE = 10000, MATCH_FEE = 2000;
	private static final String[] ROBOT_NAMES = { "Ada", "Bruno", "Chloe", "Dario", "Elin", "Farid", "Grace", "Hiro" };

	/** 桌子，roomId -> Table；HallServer 在同一进程里开桌 */
	static final Map<Integer, Table> tables = new ConcurrentHashMap<Integer, Table>();
	/** 所有牌局逻辑都在这一个线程里跑 */
	private static final ScheduledExecutorService game = Executors.newSingleThreadScheduledExecutor();
	private static final Random random = new Random();
	private static int nextRobotId = 1000000;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	static void start(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		log("room", "listening on 127.0.0.1:" + port);
		new Thread("room-accept") {
			public void run() {
				while (true) {
					try {
						new Conn(server.accept()).start();
					} catch (IOException e) {
						log("room", "accept: " + e);
					}
				}
			}
		}.start();
	}

	/** 开一张桌子，返回 roomId：服务器id<<16 | 等级<<8 | 序号 */
	static synchronized int newTable(int level, int baseChip, int roomType, String name, String password) {
		int roomId = SERVER_ID << 16 | (level & 0xff) << 8;
		while (tables.containsKey(roomId)) {
			roomId++;
		}
		tables.put(roomId, new Table(roomId, level, baseChip, roomType, name, password));
		log("room", "table " + roomId + " level " + level + " baseChip " + baseChip);
		return roomId;
	}

	// ============================= 连接 =============================

	static class Conn extends Thread {
		final Socket socket;
		OutputStream out;
		Table table;
		Player player;

		Conn(Socket socket) {
			super("room-conn");
			this.socket = socket;
		}

		public void run() {
			try {
				out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					final DataPacket packet = readPacket(in);
					game.execute(new Runnable() {
						public void run() {
							handle(Conn.this, packet);
						}
					});
				}
			} catch (IOException e) {
				game.execute(new Runnable() {
					public void run() {
						disconnected(Conn.this);
					}
				});
			}
		}

		void send(DataPacket packet) {
			packet.writeEnd();
			try {
				synchronized (this) {
					out.write(packet.getBuffer(), 0, packet.length());
					out.flush();
				}
			} catch (IOException e) {
				log("room", "send: " + e);
			}
		}
	}

	/** 读一个包：2 字节长度 + 包体，解密后返回 */
	static DataPacket readPacket(DataInputStream in) throws IOException {
		DataPacket packet = new DataPacket();
		byte[] buffer = packet.getBuffer();
		in.readFully(buffer, 0, 2);
		int length = Converter.byte2short(buffer, 0) & 0xffff;
		in.readFully(buffer, 2, length);
		packet.readBegin();
		return packet;
	}

	static DataPacket packet(int cmd) {
		DataPacket packet = new DataPacket();
		packet.writeBegin(cmd);
		return packet;
	}

	// ============================= 桌子 =============================

	static class Player {
		int uid;
		String info;
		int money;
		int level;
		/** 比赛积分 */
		int score;
		boolean robot;
		boolean ready;
		boolean ai;
		Conn conn;
		final List<Byte> hand = new ArrayList<Byte>();
	}

	static class Table {
		final int roomId, level, baseChip, roomType;
		final String name, password;
		final Player[] seats;
		final List<Byte> pile = new ArrayList<Byte>();
		boolean playing;
		/** 本局第一手，要出方块3 */
		boolean first;
		/** 比赛中的第几局，0 为不在比赛中 */
		int round;
		int turn;
		int lastSeat = -1;
		/** 桌面上要压的牌，新一轮为 null */
		byte[] lastCards;
		int moves;
		ScheduledFuture<?> timer;

		Table(int roomId, int level, int baseChip, int roomType, String name, String password) {
			this.roomId = roomId;
			this.level = level;
			this.baseChip = baseChip;
			this.roomType = roomType;
			this.name = name;
			this.password = password;
			seats = new Player[level == 26 ? 3 : 4];
		}

		Player human() {
			for (Player p : seats) {
				if (p != null && !p.robot) {
					return p;
				}
			}
			return null;
		}

		int seatOf(Player player) {
			for (int i = 0; i < seats.length; i++) {
				if (seats[i] == player) {
					return i;
				}
			}
			return -1;
		}

		int count() {
			int n = 0;
			for (Player p : seats) {
				if (p != null) {
					n++;
				}
			}
			return n;
		}

		void toHuman(DataPacket packet) {
			Player h = human();
			if (h != null && h.conn != null) {
				h.conn.send(packet);
			}
		}
	}

	private static void handle(Conn c, DataPacket p) {
		int cmd = p.cmd();
		if (cmd != 4144) {
			log("room", "<- " + cmd + (c.player != null ? " from " + c.player.uid : ""));
		}
		if (cmd == 4097) {
			login(c, p);
			return;
		}
		Table t = c.table;
		Player me = c.player;
		if (t == null || me == null) {
			return;
		}
		switch (cmd) {
		case 4144:// 心跳
			c.send(packet(4144));
			break;
		case 4098:// 离开
			c.send(packet(4104));
			leave(t, me);
			break;
		case 8193:// 准备
			ready(t, me);
			break;
		case 8195: {// 出牌
			byte[] cards = new byte[p.readByte()];
			for (int i = 0; i < cards.length; i++) {
				cards[i] = p.readByte();
			}
			if (t.playing && t.seats[t.turn] == me && valid(t, me, cards)) {
				play(t, cards);
			} else {
				c.send(packet(16386));
			}
			break;
		}
		case 8196:// 不出；新一轮首家不能不出
			if (t.playing && t.seats[t.turn] == me && t.lastCards != null) {
				pass(t);
			}
			break;
		case 8198: {// 托管
			me.ai = p.readInt() == 1;
			DataPacket r = packet(24583);
			r.writeInt(me.uid);
			r.writeInt(me.ai ? 1 : 0);
			c.send(r);
			if (t.playing && t.seats[t.turn] == me) {
				scheduleTurn(t);
			}
			break;
		}
		case 4099: {// 聊天
			DataPacket r = packet(4099);
			r.writeInt(me.uid);
			r.writeString(p.readString());
			c.send(r);
			break;
		}
		case 4100: {// 表情
			DataPacket r = packet(4100);
			r.writeInt(me.uid);
			r.writeInt(p.readInt());
			c.send(r);
			break;
		}
		case 4111: {// 对某人发互动表情
			int faceId = p.readInt();
			int target = p.readInt();
			DataPacket r = packet(4111);
			r.writeInt(me.uid);
			r.writeInt(target);
			r.writeInt(faceId);
			c.send(r);
			break;
		}
		default:
			log("room", "not handled: " + cmd);
			break;
		}
	}

	private static void login(Conn c, DataPacket p) {
		int roomId = p.readInt();
		int mid = p.readInt();
		p.readString();// mtkey
		String info = p.readString();
		p.readInt();// api
		int prefer = p.readInt();
		Table t = tables.get(roomId);
		if (t == null) {// 单独运行时按 roomId 里的等级开桌
			t = new Table(roomId, roomId >> 8 & 0xff, DEFAULT_BASE_CHIP, 1, "", "");
			tables.put(roomId, t);
		}
		c.table = t;
		Player me = null;
		for (Player q : t.seats) {
			if (q != null && q.uid == mid) {
				me = q;
			}
		}
		if (me != null && t.playing) {// 牌局中重新登录：断线重连
			me.conn = c;
			c.player = me;
			sendReconnect(t, me);
			scheduleTurn(t);
			return;
		}
		if (me != null) {
			t.seats[t.seatOf(me)] = null;
		}
		int seat = prefer >= 0 && prefer < t.seats.length && t.seats[prefer] == null ? prefer : t.seatOf(null);
		if (seat >= 0 && isMatch(t.level) && !PhpServer.matchFee(mid, t.level == 107 ? MATCH_FEE : 0)) {// 报名费不够
			DataPacket r = packet(4101);
			r.writeInt(9);
			r.writeInt(0);
			r.writeInt(MATCH_FEE);
			c.send(r);
			return;
		}
		if (seat < 0) {
			DataPacket r = packet(4101);
			r.writeInt(1);
			c.send(r);
			return;
		}
		me = new Player();
		me.uid = mid;
		me.info = info;
		me.money = jsonInt(info, "money");
		me.level = jsonInt(info, "level");
		me.conn = c;
		c.player = me;
		t.seats[seat] = me;
		for (int i = 0; i < t.seats.length; i++) {
			if (t.seats[i] == null) {
				t.seats[i] = robot();
			}
		}
		if (isMatch(t.level)) {
			signup(t, c);
			return;
		}
		DataPacket r = packet(4103);
		r.writeInt(t.baseChip);
		r.writeShort(1);// pokerType
		r.writeInt(seat);
		r.writeInt(me.money);
		r.writeInt(t.seats.length - 1);
		for (int i = 0; i < t.seats.length; i++) {
			Player q = t.seats[i];
			if (q != me) {
				r.writeInt(q.uid);
				r.writeInt(i);
				r.writeInt(q.ready ? 1 : 0);
				r.writeString(q.info);
				r.writeInt(q.money);
			}
		}
		if (Config.getPlatform() == 2 || Config.getPlatform() == 3) {
			r.writeInt(0);
		}
		r.writeInt(t.roomId);
		r.writeInt(t.level);
		c.send(r);
	}

	static Player robot() {
		Player r = new Player();
		r.robot = true;
		r.ready = true;
		r.uid = nextRobotId++;
		r.money = ROBOT_MONEY;
		r.level = 1 + random.nextInt(10);
		r.info = robotInfo(r);
		return r;
	}

	private static String robotInfo(Player r) {
		return "{\"nickName\":\"" + ROBOT_NAMES[r.uid % ROBOT_NAMES.length] + "\",\"big\":\"\",\"middle\":\"\",\"icon\":\"\""
				+ ",\"winCount\":0,\"loseCount\":0,\"level\":" + r.level + ",\"sex\":" + (r.uid % 2) + ",\"money\":"
				+ r.money + ",\"vip\":0,\"vipLevel\":0}";
	}

	private static void leave(Table t, Player me) {
		if (t.playing) {// 牌局中离开：留在座位上由服务器代打
			me.conn = null;
			return;
		}
		t.seats[t.seatOf(me)] = null;
		me.conn = null;
		if (!isPrivate(t)) {// 私人房留着，座位空出来
			tables.remove(t.roomId);
		}
	}

	private static void disconnected(Conn c) {
		log("room", "connection closed" + (c.player != null ? ": " + c.player.uid : ""));
		if (c.table != null && c.player != null && c.player.conn == c) {
			leave(c.table, c.player);
			if (c.table.playing && c.table.seats[c.table.turn] == c.player) {
				scheduleTurn(c.table);
			}
		}
	}

	private static DataPacket userPacket(int cmd, int uid) {
		DataPacket r = packet(cmd);
		r.writeInt(uid);
		return r;
	}

	private static void ready(final Table t, Player me) {
		if (t.playing || me.ready) {
			return;
		}
		me.ready = true;
		t.toHuman(userPacket(24577, me.uid));
		for (Player q : t.seats) {
			if (q.robot && !q.ready) {
				q.ready = true;
				t.toHuman(userPacket(24577, q.uid));
			}
		}
		game.schedule(new Runnable() {
			public void run() {
				startHand(t);
			}
		}, 500, TimeUnit.MILLISECONDS);
	}

	// ============================= 牌局 =============================

	private static void startHand(Table t) {
		Player h = t.human();
		if (t.playing || h == null || h.conn == null || !h.ready) {
			return;
		}
		List<Byte> deck = new ArrayList<Byte>();
		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 1; rank <= 13; rank++) {
				deck.add((byte) (suit << 4 | rank));
			}
		}
		Collections.shuffle(deck, random);
		int n = t.seats.length;
		int three = deck.indexOf((byte) 0x03);
		if (three >= n * 13) {// 方块3 不能留在牌堆里
			Collections.swap(deck, three, 0);
		}
		int firstSeat = 0;
		for (int i = 0; i < n; i++) {
			Player q = t.seats[i];
			q.hand.clear();
			q.hand.addAll(deck.subList(i * 13, i * 13 + 13));
			q.ai = false;
			if (q.hand.contains((byte) 0x03)) {
				firstSeat = i;
			}
		}
		t.pile.clear();
		t.pile.addAll(deck.subList(n * 13, 52));
		t.playing = true;
		t.first = true;
		t.lastCards = null;
		t.lastSeat = -1;
		t.turn = firstSeat;

		if (t.round == 0) {// 比赛的开局是 4122
			DataPacket start = packet(24578);
			start.writeInt(THINK_TIME);
			start.writeInt(PLAY_TIME);
			t.toHuman(start);
		}
		DataPacket deal = packet(16385);
		deal.writeShort(13);
		for (byte card : h.hand) {
			deal.writeByte(card);
		}
		t.toHuman(deal);
		if (n == 3) {// 牌堆张数
			DataPacket pile = packet(16392);
			pile.writeInt(t.pile.size());
			pile.writeInt(0);
			pile.writeInt(0);
			t.toHuman(pile);
		}
		DataPacket first = packet(24580);
		first.writeInt(t.seats[firstSeat].uid);
		first.writeByte((byte) 1);
		t.toHuman(first);
		log("room", "table " + t.roomId + " dealt, first seat " + firstSeat);
		scheduleTurn(t);
	}

	/** 机器人和托管的玩家 AUTO_MS 后出；用户（掉线的也一样，座位留给重连）超时后由服务器代打，首家的时间是思考加出牌时间 */
	private static void scheduleTurn(final Table t) {
		if (t.timer != null) {
			t.timer.cancel(false);
		}
		Player p = t.seats[t.turn];
		boolean auto = p.robot || p.ai;
		long delay = auto ? AUTO_MS : ((t.first ? THINK_TIME + PLAY_TIME : PLAY_TIME) + 3) * 1000L;
		final int moves = ++t.moves;
		t.timer = game.schedule(new Runnable() {
			public void run() {
				if (t.playing && t.moves == moves) {
					byte[] cards = choose(t, t.seats[t.turn].hand);
					if (cards == null) {
						pass(t);
					} else {
						play(t, cards);
					}
				}
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	private static void play(Table t, byte[] cards) {
		Player p = t.seats[t.turn];
		for (byte card : cards) {
			p.hand.remove((Byte) card);
		}
		t.lastCards = cards;
		t.lastSeat = t.turn;
		t.first = false;
		int next = (t.turn + 1) % t.seats.length;
		DataPacket r = packet(24581);
		r.writeInt(p.uid);
		r.writeInt(t.seats[next].uid);
		r.writeByte((byte) GameLogic.getCardType(toList(cards)).ordinal());
		r.writeByte((byte) cards.length);
		for (byte card : cards) {
			r.writeByte(card);
		}
		t.toHuman(r);
		if (p.hand.isEmpty()) {
			gameOver(t, t.turn);
			return;
		}
		t.turn = next;
		scheduleTurn(t);
	}

	private static void pass(Table t) {
		Player p = t.seats[t.turn];
		int next = (t.turn + 1) % t.seats.length;
		boolean newRound = next == t.lastSeat;
		if (newRound) {
			t.lastCards = null;
		}
		DataPacket r = packet(24582);
		r.writeInt(newRound ? 1 : 0);
		r.writeInt(p.uid);
		r.writeInt(t.seats[next].uid);
		t.toHuman(r);
		if (t.seats.length == 3 && !t.pile.isEmpty()) {// 三人场：不出的人摸一张
			byte card = t.pile.remove(0);
			p.hand.add(card);
			if (!p.robot) {
				DataPacket draw = packet(16392);
				draw.writeInt(t.pile.size());
				draw.writeInt(p.uid);
				draw.writeInt(1);
				draw.writeByte(card);
				t.toHuman(draw);
			}
		}
		t.turn = next;
		scheduleTurn(t);
	}

	private static boolean valid(Table t, Player p, byte[] cards) {
		List<Byte> list = toList(cards);
		if (cards.length == 0 || !p.hand.containsAll(list) || list.size() != new HashSet<Byte>(list).size()) {
			return false;
		}
		if (GameLogic.getCardType(list) == CardType.ERROR) {
			return false;
		}
		if (t.first && !list.contains((byte) 0x03)) {
			return false;
		}
		return t.lastCards == null || GameLogic.compare(list, toList(t.lastCards));
	}

	/** 选一手牌：首出时出含最小牌的最大一组，跟牌时出能压住的最小一手，压不住返回 null */
	private static byte[] choose(Table t, List<Byte> hand) {
		List<List<Byte>> candidates = new ArrayList<List<Byte>>();
		for (int size : new int[] { 1, 2, 3, 5 }) {
			combinations(hand, size, 0, new ArrayList<Byte>(), candidates);
		}
		List<Byte> best = null;
		if (t.lastCards == null) {
			byte low = hand.get(0);
			for (byte card : hand) {
				if (GameLogic.compareCard(low, card)) {
					low = card;
				}
			}
			if (t.first) {
				low = 0x03;
			}
			for (List<Byte> c : candidates) {
				if (c.contains(low) && (best == null || c.size() > best.size()
						|| c.size() == best.size() && GameLogic.compare(best, c))) {
					best = c;
				}
			}
		} else {
			List<Byte> last = toList(t.lastCards);
			for (List<Byte> c : candidates) {
				if (c.size() == last.size() && GameLogic.compare(c, last) && (best == null || GameLogic.compare(best, c))) {
					best = c;
				}
			}
		}
		if (best == null) {
			return null;
		}
		byte[] cards = new byte[best.size()];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = best.get(i);
		}
		return cards;
	}

	private static void combinations(List<Byte> hand, int size, int from, List<Byte> picked, List<List<Byte>> out) {
		if (picked.size() == size) {
			if (GameLogic.getCardType(picked) != CardType.ERROR) {
				out.add(new ArrayList<Byte>(picked));
			}
			return;
		}
		for (int i = from; i < hand.size(); i++) {
			picked.add(hand.get(i));
			combinations(hand, size, i + 1, picked, out);
			picked.remove(picked.size() - 1);
		}
	}

	/** 输家按剩余张数付底注（10 张以上翻倍，13 张三倍），赢家全收 */
	private static void gameOver(final Table t, int winner) {
		t.playing = false;
		if (t.timer != null) {
			t.timer.cancel(false);
		}
		if (t.round > 0) {
			matchGameOver(t, winner);
			return;
		}
		int n = t.seats.length;
		int[] delta = new int[n];
		for (int i = 0; i < n; i++) {
			if (i != winner) {
				int left = t.seats[i].hand.size();
				int times = left >= 13 ? 4 : left >= 10 ? 3 : left >= 8 ? 2 : 1;
				int pay = Math.min(t.seats[i].money, t.baseChip * left * times);
				delta[i] = -pay;
				delta[winner] += pay;
			}
		}
		DataPacket r = packet(24584);
		r.writeInt(t.baseChip);
		for (int i = 0; i < n; i++) {
			Player q = t.seats[i];
			q.money += delta[i];
			if (!q.robot) {
				PhpServer.handResult(q.uid, delta[i]);
			}
			r.writeInt(q.uid);
			r.writeInt(delta[i]);
			r.writeInt(q.money);
			r.writeInt(1);// 在线
			r.writeInt(q.level);
			r.writeShort(q.hand.size());
			for (byte card : q.hand) {
				r.writeByte(card);
			}
		}
		r.writeInt(0);// noTopId
		for (int i = 0; i < n; i++) {
			r.writeInt(0);// 在线时长
		}
		for (int i = 0; i < n; i++) {
			r.writeInt(0);
			r.writeInt(0);
		}
		for (int i = 0; i < n; i++) {
			r.writeInt(t.seats[i].uid);
			r.writeInt(i == winner ? 10 : 2);// 经验
		}
		int lost = 0;
		for (Player q : t.seats) {
			lost += q.hand.size();
		}
		for (int i = 0; i < n; i++) {// 输家剩余张数，赢家为输家张数之和
			r.writeInt(i == winner ? lost : t.seats[i].hand.size());
		}
		t.toHuman(r);
		log("room", "table " + t.roomId + " game over, winner seat " + winner);
		for (Player q : t.seats) {
			q.ready = false;
			q.ai = false;
			if (q.robot && q.money < t.baseChip * 39) {
				q.money = ROBOT_MONEY;
				q.info = robotInfo(q);
			}
		}
		Player h = t.human();
		if (h != null && h.conn == null) {// 用户已离开
			if (isPrivate(t)) {
				t.seats[t.seatOf(h)] = null;
			} else {
				tables.remove(t.roomId);
			}
			return;
		}
		game.schedule(new Runnable() {// 机器人稍后再准备
			public void run() {
				if (!t.playing) {
					for (Player q : t.seats) {
						if (q != null && q.robot && !q.ready) {
							q.ready = true;
							t.toHuman(userPacket(24577, q.uid));
						}
					}
				}
			}
		}, 3, TimeUnit.SECONDS);
	}

	// ============================= 比赛 =============================

	static boolean isMatch(int level) {
		return level == 107 || level == 8;
	}

	/** 私人房：等级 0、1 */
	static boolean isPrivate(Table t) {
		return t.level == 0 || t.level == 1;
	}

	/** 报名 4114（已报名人数、交了报名费后的钱）；3 秒后报满 16 人（4116），本桌的机器人陪打，开赛 */
	private static void signup(final Table t, Conn c) {
		DataPacket r = packet(4114);
		r.writeByte((byte) 1);
		r.writeInt(PhpServer.money(c.player.uid, c.player.money));
		c.send(r);
		game.schedule(new Runnable() {
			public void run() {
				if (t.human() == null || t.round > 0) {
					return;
				}
				DataPacket count = packet(4116);
				count.writeByte((byte) MATCH_PLAYERS);
				t.toHuman(count);
				DataPacket start = packet(4117);// 比赛开始：本桌选手
				start.writeShort(t.seats.length);
				for (Player q : t.seats) {
					q.score = MATCH_SCORE;
					start.writeInt(q.uid);
					start.writeInt(q.score);
					start.writeString(jsonString(q.info, "nickName"));
				}
				t.toHuman(start);
				matchHand(t);
			}
		}, 3, TimeUnit.SECONDS);
	}

	/** 比赛的一局：4120 第几轮，4122 开局（选手、积分、本轮底注），然后照常发牌 */
	private static void matchHand(Table t) {
		t.round++;
		DataPacket round = packet(4120);
		round.writeInt(t.round);
		round.writeInt(1);
		t.toHuman(round);
		DataPacket r = packet(4122);
		r.writeInt(THINK_TIME);
		r.writeInt(PLAY_TIME);
		r.writeInt(t.seats.length);
		for (int i = 0; i < t.seats.length; i++) {
			Player q = t.seats[i];
			q.ready = true;
			r.writeInt(q.uid);
			r.writeInt(i);
			r.writeString(q.info);
			r.writeInt(q.score);
			r.writeInt(q.money);
		}
		r.writeInt(t.baseChip * t.round);
		r.writeInt(1);
		t.toHuman(r);
		startHand(t);
	}

	/** 比赛一局结束 4123：积分按剩余张数（倍数同普通场）乘本轮底注；打满 MATCH_HANDS 局后按积分排名，4119 发奖 */
	private static void matchGameOver(final Table t, int winner) {
		int n = t.seats.length, base = t.baseChip * t.round;
		int[] delta = new int[n];
		for (int i = 0; i < n; i++) {
			if (i != winner) {
				int left = t.seats[i].hand.size();
				delta[i] = -base * left * (left >= 13 ? 4 : left >= 10 ? 3 : left >= 8 ? 2 : 1);
				delta[winner] -= delta[i];
			}
		}
		DataPacket r = packet(4123);
		r.writeInt(base);
		r.writeInt(1);
		r.writeInt(n);
		for (int i = 0; i < n; i++) {
			Player q = t.seats[i];
			q.score += delta[i];
			r.writeInt(q.uid);
			r.writeInt(delta[i]);
			r.writeInt(q.score);
			r.writeShort(q.hand.size());
			for (byte card : q.hand) {
				r.writeByte(card);
			}
			r.writeByte((byte) 4);// 比赛中
		}
		r.writeInt(0);
		for (int i = 0; i < n; i++) {
			r.writeInt(t.seats[i].uid);
			r.writeInt(i == winner ? 10 : 2);
		}
		t.toHuman(r);
		log("room", "table " + t.roomId + " match hand " + t.round + " over, winner seat " + winner);
		game.schedule(new Runnable() {
			public void run() {
				Player h = t.human();
				if (h == null) {
					return;
				}
				if (t.round < MATCH_HANDS) {
					matchHand(t);
					return;
				}
				List<Player> ranking = new ArrayList<Player>();
				Collections.addAll(ranking, t.seats);
				Collections.sort(ranking, (a, b) -> b.score - a.score);
				t.round = 0;
				DataPacket award = packet(4119);
				award.writeByte((byte) 1);
				award.writeByte((byte) (ranking.indexOf(h) + 1));
				award.writeInt(PhpServer.matchOver(t.level, ranking, h.uid));
				award.writeString(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
				t.toHuman(award);
				log("room", "table " + t.roomId + " match over, user position " + (ranking.indexOf(h) + 1));
			}
		}, 3, TimeUnit.SECONDS);
	}

	/** 正在打牌、坐着用户 mid 的桌子（未完成的牌局），没有时 null */
	static Table unfinished(int mid) {
		for (Table t : tables.values()) {
			Player h = t.human();
			if (t.playing && h != null && h.uid == mid) {
				return t;
			}
		}
		return null;
	}

	/** 4105 打牌阶段重连 */
	private static void sendReconnect(Table t, Player me) {
		DataPacket r = packet(4105);
		r.writeShort(1);// pokerType
		r.writeShort(t.seatOf(me));
		r.writeShort(1);// 已准备
		r.writeShort(t.seats.length - 1);
		for (int i = 0; i < t.seats.length; i++) {
			Player q = t.seats[i];
			if (q != me) {
				r.writeInt(q.uid);
				r.writeShort(i);
				r.writeShort(q.ai ? 1 : 0);
				r.writeShort(q.hand.size());
				r.writeString(q.info);
				r.writeShort(1);
			}
		}
		r.writeInt(t.baseChip);
		r.writeShort(PLAY_TIME);
		r.writeShort(1);// 打牌阶段
		r.writeShort(me.hand.size());
		for (byte card : me.hand) {
			r.writeByte(card);
		}
		r.writeInt(t.seats[t.turn].uid);
		r.writeShort(PLAY_TIME);
		r.writeInt(t.lastCards == null ? -1 : t.lastSeat);
		byte[] last = t.lastCards == null ? new byte[0] : t.lastCards;
		r.writeShort(last.length);
		for (byte card : last) {
			r.writeByte(card);
		}
		r.writeByte((byte) (t.first ? 1 : 0));
		r.writeByte((byte) (me.ai ? 1 : 0));
		r.writeInt(t.roomId);
		r.writeInt(t.level);
		me.conn.send(r);
	}

	// ============================= 工具 =============================

	private static List<Byte> toList(byte[] cards) {
		List<Byte> list = new ArrayList<Byte>();
		for (byte card : cards) {
			list.add(card);
		}
		return list;
	}

	static String jsonString(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	static int jsonInt(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?\\d+)").matcher(json);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	static void log(String who, String msg) {
		System.out.println("[" + who + "] " + msg);
	}
}
