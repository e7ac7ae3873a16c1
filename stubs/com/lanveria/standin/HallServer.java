/*
 * Stand-in for the game's hall socket server (lobby: login, online counts, room assignment,
 * private rooms; not rebuilt, there is none to reach). Listens on 127.0.0.1 only, frames packets
 * with the project's own DataPacket/Encrypt and speaks the command ids HallSocket defines. It
 * starts the room stand-in (RoomServer) in the same process and opens its tables there, so the
 * room addresses it answers are 127.0.0.1:ROOM_PORT and the private room list, online counts and
 * passwords come from those tables. Some seconds after a hall login, while the user is in the hall,
 * a friend's invite (SVR_INVITE) comes once from a robot seated at a table it opens in the room
 * stand-in; a declined invite closes that table, an accepted one is a room login there.
 * Usage: java com.lanveria.standin.HallServer HALL_PORT ROOM_PORT [LEVEL=BASECHIP,...]
 * (base chip per room level; levels not listed get RoomServer.DEFAULT_BASE_CHIP).
 */
package com.lanveria.standin;

import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HallServer {
	private static final String ROOM_IP = "127.0.0.1";
	private static int roomPort;
	private static final Map<Integer, Integer> baseChips = new HashMap<Integer, Integer>();
	/** 登录大厅后几秒发好友邀请 */
	static final int INVITE_DELAY = 5;
	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

	public static void main(String[] args) throws IOException {
		int hallPort = Integer.parseInt(args[0]);
		roomPort = Integer.parseInt(args[1]);
		if (args.length > 2) {
			for (String pair : args[2].split(",")) {
				String[] kv = pair.split("=");
				baseChips.put(Integer.parseInt(kv[0].trim()), Integer.parseInt(kv[1].trim()));
			}
		}
		RoomServer.start(roomPort);
		ServerSocket server = new ServerSocket(hallPort, 50, InetAddress.getByName("127.0.0.1"));
		RoomServer.log("hall", "listening on 127.0.0.1:" + hallPort);
		while (true) {
			final Socket socket = server.accept();
			new Thread("hall-conn") {
				public void run() {
					serve(socket);
				}
			}.start();
		}
	}

	private static void serve(final Socket socket) {
		int mid = 0;
		// 在房间里(ENTER_ROOM 到 LEAVE_ROOM)；邀请用的桌子
		final boolean[] inRoom = { false };
		final int[] invited = { -1 };
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			final OutputStream out = socket.getOutputStream();
			while (true) {
				DataPacket p = RoomServer.readPacket(in);
				int cmd = p.cmd();
				RoomServer.log("hall", "<- 0x" + Integer.toHexString(cmd) + (mid != 0 ? " from " + mid : ""));
				DataPacket r = null;
				switch (cmd) {
				case HallSocket.CLI_LOGIN: {
					mid = p.readInt();
					r = RoomServer.packet(HallSocket.SVR_LOGIN);
					r.writeInt(1);// version
					writeCounts(r, null);
					r.writeInt(0);// 好友
					final int user = mid;
					timer.schedule(new Runnable() {
						public void run() {
							if (!socket.isClosed() && !inRoom[0]) {
								invited[0] = invite(out, user);
							}
						}
					}, INVITE_DELAY, TimeUnit.SECONDS);
					break;
				}
				case HallSocket.CLI_ONLINE_NUMS: {
					List<Integer> levels = new ArrayList<Integer>();
					int n = p.readInt();
					for (int i = 0; i < n; i++) {
						levels.add(p.readInt());
					}
					r = RoomServer.packet(HallSocket.SVR_ONLINE_NUMS);
					writeCounts(r, levels);
					break;
				}
				case HallSocket.CLI_JOIN_GAME: {
					int level = p.readInt();
					Integer chip = baseChips.get(level);
					int roomId = RoomServer.newTable(level, chip != null ? chip : RoomServer.DEFAULT_BASE_CHIP, 1, "", "");
					r = RoomServer.packet(HallSocket.SVR_JOIN_GAME);
					r.writeInt(0);
					r.writeInt(roomId);
					r.writeInt(RoomServer.SERVER_ID);
					r.writeString(ROOM_IP);
					r.writeInt(roomPort);
					break;
				}
				case HallSocket.CLI_REQUEST_IP:
					r = RoomServer.packet(HallSocket.SVR_REQUEST_IP);
					r.writeString(ROOM_IP);
					r.writeInt(roomPort);
					break;
				case HallSocket.CLI_CREATE_ROOM: {
					int roomType = p.readInt();
					int baseChip = p.readInt();
					String name = p.readString();
					String password = p.readString();
					// 私人房等级：出大的 0，出小的(高倍) 1
					int roomId = RoomServer.newTable(roomType == 2 ? 1 : 0, baseChip, roomType, name, password);
					r = RoomServer.packet(HallSocket.SVR_CREATE_ROOM);
					r.writeInt(0);
					r.writeInt(RoomServer.SERVER_ID);
					r.writeInt(roomId);
					break;
				}
				case HallSocket.CLI_ENTER_PRIVATE_ROOM: {
					p.readInt();// serverId
					RoomServer.Table t = RoomServer.tables.get(p.readInt());
					String password = p.readString();
					r = RoomServer.packet(HallSocket.SVR_ENTER_PRIVATE_ROOM);
					if (t == null) {
						r.writeInt(1);// 房间不存在
					} else if (t.human() != null) {
						r.writeInt(2);// 房间满
					} else if (!t.password.equals(password)) {
						r.writeInt(3);// 密码错误
					} else {
						r.writeInt(0);
						r.writeString(ROOM_IP);
						r.writeInt(roomPort);
					}
					break;
				}
				case HallSocket.CLI_LIST_PRIVATE_ROOM: {
					List<RoomServer.Table> rooms = new ArrayList<RoomServer.Table>();
					for (RoomServer.Table t : RoomServer.tables.values()) {
						if (t.level == 0 || t.level == 1) {
							rooms.add(t);
						}
					}
					r = RoomServer.packet(HallSocket.SVR_LIST_PRIVATE_ROOM);
					r.writeInt(rooms.size());
					for (RoomServer.Table t : rooms) {
						r.writeInt(t.roomId);
						r.writeInt(t.roomType);
						r.writeInt(RoomServer.SERVER_ID);
						r.writeInt(t.baseChip);
						r.writeInt(t.count());
						r.writeInt(t.password.length() > 0 ? 1 : 0);
						r.writeString(t.name);
					}
					break;
				}
				case HallSocket.CLI_ENTER_ROOM:
				case HallSocket.CLI_LEAVE_ROOM:
					inRoom[0] = cmd == HallSocket.CLI_ENTER_ROOM;
					break;
				case HallSocket.CLI_RESPONSE_INVITE: {
					p.readInt();// friendId
					int answer = p.readInt();
					RoomServer.Table t = RoomServer.tables.get(invited[0]);
					RoomServer.log("hall", "invite answer " + answer);
					if (t != null && t.human() == null) {// 不来：邀请的桌子关掉
						RoomServer.tables.remove(t.roomId);
					}
					break;
				}
				case HallSocket.CLI_LOGOUT:
					break;// 只记日志
				default:
					RoomServer.log("hall", "not handled: 0x" + Integer.toHexString(cmd));
					break;
				}
				if (r != null) {
					send(out, r);
				}
			}
		} catch (IOException e) {
			RoomServer.log("hall", "connection closed" + (mid != 0 ? ": " + mid : ""));
		}
	}

	private static void send(OutputStream out, DataPacket r) throws IOException {
		r.writeEnd();
		synchronized (out) {
			out.write(r.getBuffer(), 0, r.length());
			out.flush();
		}
	}

	/** 好友邀请：按用户的钱开一张合适的桌子，一个机器人坐下来邀请；返回 roomId */
	private static int invite(OutputStream out, int mid) {
		PhpServer.User u = PhpServer.users.get(mid);
		int level = 20;
		for (Object[] room : PhpServer.ROOMS) {
			int require = (Integer) room[2], uppermost = (Integer) room[3];
			if (u != null && !(Boolean) room[5] && u.money >= require && (uppermost == 0 || u.money < uppermost)) {
				level = (Integer) room[0];
				break;
			}
		}
		Integer chip = baseChips.get(level);
		RoomServer.Table t = RoomServer.tables.get(RoomServer.newTable(level, chip != null ? chip : RoomServer.DEFAULT_BASE_CHIP, 1, "", ""));
		RoomServer.Player friend = RoomServer.robot();
		t.seats[0] = friend;
		DataPacket r = RoomServer.packet(HallSocket.SVR_INVITE);
		r.writeInt(friend.uid);
		r.writeInt(t.roomType);
		r.writeInt(t.baseChip);
		r.writeInt(t.roomId);
		r.writeString(ROOM_IP);
		r.writeInt(roomPort);
		r.writeString(friend.info);
		r.writeInt(t.level);
		r.writeInt(t.seatOf(null));
		try {
			send(out, r);
		} catch (IOException e) {
			RoomServer.log("hall", "invite: " + e);
		}
		RoomServer.log("hall", "invite to " + mid + " from " + friend.uid + " at table " + t.roomId);
		return t.roomId;
	}

	/** 在线人数：int n + n 个 int，(等级, 人数) 成对；levels 为 null 时给所有有人的等级 */
	private static void writeCounts(DataPacket r, List<Integer> levels) {
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (RoomServer.Table t : RoomServer.tables.values()) {
			Integer c = counts.get(t.level);
			counts.put(t.level, (c == null ? 0 : c) + t.count());
		}
		if (levels == null) {
			levels = new ArrayList<Integer>(counts.keySet());
		}
		r.writeInt(levels.size() * 2);
		for (int level : levels) {
			Integer c = counts.get(level);
			r.writeInt(level);
			r.writeInt(c == null ? 0 : c);
		}
	}
}
