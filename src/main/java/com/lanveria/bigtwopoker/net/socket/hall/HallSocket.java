/*
 * Speaks the binary hall protocol over a SocketBase connection. Each send method stores a one-shot
 * callback in a field, fills a pooled DataPacket between writeBegin and writeEnd, and sends it.
 * Replies arrive in processDataPacket, which picks a process method by command; that method reads
 * the fields in wire order, clears the matching callback and calls it. Online counts also go out
 * to HallOnlineNumsHandler observers, and invites, which have no callback field, go to
 * HallInviteHandler.
 */
package com.lanveria.bigtwopoker.net.socket.hall;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Room;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.net.socket.DataPacketPool;
import com.lanveria.bigtwopoker.net.socket.SocketBase;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallCreateRoomCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallEnterPrivateRoomCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallJoinGameCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallListPrivateCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallLoginCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallRequestIpCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallRequestOnlineNumCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallRequestOnlineNumImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅通信。回调在读线程中调用，每个请求的回调用一次后丢掉
 */
public class HallSocket extends SocketBase {
	private static final String TAG = "HallSocket";

	// 客户端 -> 大厅
	/** int mid, str mtkey, str userInfo, int api */
	public static final int CLI_LOGIN = 0x0101;
	/** 空 */
	public static final int CLI_LOGOUT = 0x0102;
	/** int n, n 个 int 场次等级 */
	public static final int CLI_ONLINE_NUMS = 0x0103;
	/** int level, int money, int tableId(0 由服务器分配) */
	public static final int CLI_JOIN_GAME = 0x0104;
	/** int serverId */
	public static final int CLI_REQUEST_IP = 0x0105;
	/** int roomType, int baseChip, str name, str password */
	public static final int CLI_CREATE_ROOM = 0x0106;
	/** int serverId, int roomId, str password */
	public static final int CLI_ENTER_PRIVATE_ROOM = 0x0107;
	/** 空 */
	public static final int CLI_LIST_PRIVATE_ROOM = 0x0108;
	/** int mid, int roomId, int level（告诉大厅已进房） */
	public static final int CLI_ENTER_ROOM = 0x0109;
	/** int mid（告诉大厅已离房） */
	public static final int CLI_LEAVE_ROOM = 0x010A;
	/** int friendId, int answer, str userInfo */
	public static final int CLI_RESPONSE_INVITE = 0x010B;

	// 大厅 -> 客户端，回复号 = 请求号 + 0x100
	/** int version, int n + n 个 int 在线人数(等级,人数), int m + m 个 int 好友id */
	public static final int SVR_LOGIN = 0x0201;
	/** int n + n 个 int (等级,人数) */
	public static final int SVR_ONLINE_NUMS = 0x0203;
	/** int ret; ret==0: int roomId, int serverId, str ip, int port; 否则: int type, int money */
	public static final int SVR_JOIN_GAME = 0x0204;
	/** str ip, int port */
	public static final int SVR_REQUEST_IP = 0x0205;
	/** int ret; ret==0: int serverId, int roomId */
	public static final int SVR_CREATE_ROOM = 0x0206;
	/** int ret; ret==0: str ip, int port */
	public static final int SVR_ENTER_PRIVATE_ROOM = 0x0207;
	/** int n, n 个 {int roomId, int roomType, int serverId, int baseChip, int userCount, int hasPassWord, str roomName} */
	public static final int SVR_LIST_PRIVATE_ROOM = 0x0208;
	/** 好友邀请: int friendId, int gameType, int baseChip, int roomId, str ip, int port, str userInfo, int level, int seatId */
	public static final int SVR_INVITE = 0x0210;

	/**
	 * Holds one pending callback per request kind. A second send of the same kind before its reply
	 * replaces the first, so only the latest caller is called back, and the field is null again
	 * once the reply is handled.
	 */
	private HallLoginCallback loginCallback;
	private HallJoinGameCallback joinGameCallback;
	private HallRequestIpCallback requestIpCallback;
	private HallCreateRoomCallback createRoomCallback;
	private HallEnterPrivateRoomCallback enterPrivateRoomCallback;
	private HallListPrivateCallback listPrivateCallback;
	private HallRequestOnlineNumCallback onlineNumCallback;

	public HallSocket() {
		// 大厅连接没有心跳，空闲时读不超时
		setReadTimeOut(0);
	}

	/**
	 * Drops every pending callback. Replies that arrive later are still parsed but reach no
	 * caller, except online counts, which still reach the observers.
	 */
	public void removeAllCallbacks() {
		loginCallback = null;
		joinGameCallback = null;
		requestIpCallback = null;
		createRoomCallback = null;
		enterPrivateRoomCallback = null;
		listPrivateCallback = null;
		onlineNumCallback = null;
	}

	@Override
	protected void processDataPacket(DataPacket packet) {
		int cmd = packet.cmd();
		Log.d(TAG, "收到大厅命令：" + Integer.toHexString(cmd));
		// Positions the packet to read its body. Every process method below assumes this was done
		// before its first read.
		packet.readBegin();
		switch (cmd) {
		case SVR_LOGIN:// 登录成功
			processLogin(packet);
			break;
		case SVR_ONLINE_NUMS:// 在线人数
			processOnlineNums(packet);
			break;
		case SVR_JOIN_GAME:// 进场结果
			processJoinGame(packet);
			break;
		case SVR_REQUEST_IP:// 房间服务器地址
			processRequestIp(packet);
			break;
		case SVR_CREATE_ROOM:// 创建私人房结果
			processCreateRoom(packet);
			break;
		case SVR_ENTER_PRIVATE_ROOM:// 进入私人房结果
			processEnterPrivateRoom(packet);
			break;
		case SVR_LIST_PRIVATE_ROOM:// 私人房列表
			processListPrivateRoom(packet);
			break;
		case SVR_INVITE:// 好友邀请
			processInvite(packet);
			break;
		// Unknown commands are only logged, and their body is never read.
		default:
			Log.d(this, "命令未处理：" + Integer.toHexString(cmd));
			break;
		}
	}

	/**
	 * Reads a list of ints that starts with its length. For example, body ints 4, 1, 120, 2, 85
	 * give {1, 120, 2, 85}, which is two (level, count) pairs as the observer interface describes.
	 */
	private int[] readIntArray(DataPacket packet) {
		int[] array = new int[packet.readInt()];
		for (int i = 0; i < array.length; i++) {
			array[i] = packet.readInt();
		}
		return array;
	}

	/**
	 * Reads the version, the online counts and the friend ids in that order. The layout depends on
	 * position, so any change must match SVR_LOGIN on both ends.
	 */
	private void processLogin(DataPacket packet) {
		int version = packet.readInt();
		int[] onlinenums = readIntArray(packet);
		int[] friends = readIntArray(packet);
		// Takes and clears the field before calling it. A callback that sends a new login
		// therefore sets its own callback, and this method does not wipe it afterwards.
		HallLoginCallback cb = loginCallback;
		loginCallback = null;
		if (cb != null) {
			cb.loginSuccess(version, onlinenums, friends);
		}
	}

	/**
	 * The same array goes first to the one-shot callback, if there is one, and then to every
	 * registered observer. Observers get counts even when no request callback is waiting.
	 */
	private void processOnlineNums(DataPacket packet) {
		int[] onlinenums = readIntArray(packet);
		HallRequestOnlineNumCallback cb = onlineNumCallback;
		onlineNumCallback = null;
		if (cb != null) {
			cb.onReceiveOnlineNums(onlinenums);
		}
		HallOnlineNumsHandler.notifyObservers(onlinenums);
	}

	private void processJoinGame(DataPacket packet) {
		// ret decides the layout of the rest of the body. 0 carries room id, server id, ip and
		// port; any other value carries type and money, and ret itself goes to joinGameFail as the
		// failure code.
		int ret = packet.readInt();
		HallJoinGameCallback cb = joinGameCallback;
		joinGameCallback = null;
		if (ret == 0) {
			int roomId = packet.readInt();
			int serverId = packet.readInt();
			String ip = packet.readString();
			int port = packet.readInt();
			if (cb != null) {
				cb.joinGameSuccess(roomId, serverId, ip, port);
			}
		} else {
			int type = packet.readInt();
			int money = packet.readInt();
			if (cb != null) {
				cb.joinGameFail(ret, type, money);
			}
		}
	}

	private void processRequestIp(DataPacket packet) {
		String ip = packet.readString();
		int port = packet.readInt();
		HallRequestIpCallback cb = requestIpCallback;
		requestIpCallback = null;
		if (cb != null) {
			cb.receiveIp(ip, port);
		}
	}

	private void processCreateRoom(DataPacket packet) {
		int ret = packet.readInt();
		HallCreateRoomCallback cb = createRoomCallback;
		createRoomCallback = null;
		// With no pending callback, the body after ret is left unread and the reply is dropped.
		if (cb == null) {
			return;
		}
		if (ret == 0) {
			// On success, serverId comes before roomId here, the reverse of the order in the
			// join-game reply.
			int serverId = packet.readInt();
			int roomId = packet.readInt();
			cb.createRoomSuccess(serverId, roomId);
		} else {
			cb.createRoomFail(ret);
		}
	}

	private void processEnterPrivateRoom(DataPacket packet) {
		int ret = packet.readInt();
		HallEnterPrivateRoomCallback cb = enterPrivateRoomCallback;
		enterPrivateRoomCallback = null;
		if (cb == null) {
			return;
		}
		if (ret == 0) {
			String ip = packet.readString();
			int port = packet.readInt();
			cb.enterPrivateRoomSuccess(ip, port);
		} else {
			cb.enterPrivateRoomFail(ret);
		}
	}

	private void processListPrivateRoom(DataPacket packet) {
		// Rooms are parsed even when no callback is waiting. Each entry is seven fields in a fixed
		// order, and a count of 0 gives an empty list.
		int count = packet.readInt();
		List<Room> rooms = new ArrayList<Room>();
		for (int i = 0; i < count; i++) {
			Room room = new Room();
			room.roomId = packet.readInt();
			room.roomType = packet.readInt();
			room.serverId = packet.readInt();
			room.baseChip = packet.readInt();
			room.userCount = packet.readInt();
			room.hasPassWord = packet.readInt();
			room.roomName = packet.readString();
			rooms.add(room);
		}
		HallListPrivateCallback cb = listPrivateCallback;
		listPrivateCallback = null;
		if (cb != null) {
			cb.onReceivePrivateRooms(rooms);
		}
	}

	/**
	 * Invites have no callback field. All nine fields are read in wire order and handed straight
	 * to HallInviteHandler.
	 */
	private void processInvite(DataPacket packet) {
		int friendId = packet.readInt();
		int gameType = packet.readInt();
		int baseChip = packet.readInt();
		int roomId = packet.readInt();
		String roomIp = packet.readString();
		int roomPort = packet.readInt();
		String userInfo = packet.readString();
		int level = packet.readInt();
		int seatId = packet.readInt();
		HallInviteHandler.handleInvite(friendId, gameType, baseChip, roomId, roomIp, roomPort, userInfo, level, seatId);
	}

	/**
	 * 登录大厅
	 */
	public void sendLogin(int mid, String mtkey, String userInfo, HallLoginCallback cb) {
		Log.d(TAG, "HallSocket.sendLogin:" + mid);
		// The callback is stored before sending so that a reply handled on the read thread can
		// already find it.
		loginCallback = cb;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(CLI_LOGIN);
		packet.writeInt(mid);
		packet.writeString(mtkey);
		packet.writeString(userInfo);
		// Config.API is the fourth field, after mid, mtkey and userInfo, as CLI_LOGIN lays out.
		packet.writeInt(Config.API);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 登出大厅
	 */
	public void sendLogout() {
		Log.d(TAG, "HallSocket.sendLogout");
		// Sends a packet with no body through sendEmptyCmd. No callback is stored, so nothing here
		// waits for a reply.
		sendEmptyCmd(CLI_LOGOUT);
	}

	/**
	 * 请求各场次在线人数；cb 为空时人数写入 HallData 的游戏列表
	 */
	public void sendRequestOnlineNums(List<Integer> levels, HallRequestOnlineNumCallback cb) {
		// A null cb is replaced by HallRequestOnlineNumImpl. The field is never null after this
		// call, so the reply always has a handler.
		onlineNumCallback = cb != null ? cb : new HallRequestOnlineNumImpl();
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(CLI_ONLINE_NUMS);
		// Writes the count first and then each level, so levels [1,2] send 2, 1, 2 and an empty
		// list sends only 0.
		packet.writeInt(levels.size());
		for (int level : levels) {
			packet.writeInt(level);
		}
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 按场次等级进场，大厅分配房间
	 */
	public void sendJoinGame(int level, int money, int tableId, HallJoinGameCallback cb) {
		Log.d(TAG, "HallSocket.sendJoinGame:" + level + "," + money + "," + tableId);
		// The result comes back once through joinGameSuccess or joinGameFail. A tableId of 0 asks
		// the server to choose the table.
		joinGameCallback = cb;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(CLI_JOIN_GAME);
		packet.writeInt(level);
		packet.writeInt(money);
		packet.writeInt(tableId);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 请求房间服务器地址
	 */
	public void sendRequestIp(int serverId, HallRequestIpCallback cb) {
		Log.d(TAG, "HallSocket.sendRequestIp:" + serverId);
		// The server's reply carries ip and port, which processRequestIp hands to this callback.
		requestIpCallback = cb;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(CLI_REQUEST_IP);
		packet.writeInt(serverId);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 创建私人房
	 */
	public void sendCreateRoom(int roomType, int baseChip, String name, String password, HallCreateRoomCallback cb) {
		Log.d(TAG, "HallSocket.sendCreateRoom:" + roomType + "," + baseChip + "," + name);
		// The two ints come before name and password; this order must match CLI_CREATE_ROOM.
		createRoomCallback = cb;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(CLI_CREATE_ROOM);
		packet.writeInt(roomType);
		packet.writeInt(baseChip);
		packet.writeString(name);
		packet.writeString(password);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 进入私人房
	 */
	public void sendEnterPrivateRoom(int serverId, int roomId, String password, HallEnterPrivateRoomCallback cb) {
		Log.d(TAG, "HallSocket.sendEnterPrivateRoom:" + serverId + "," + roomId);
		// The reply comes back through enterPrivateRoomSuccess with ip and port, or through
		// enterPrivateRoomFail with the nonzero ret.
		enterPrivateRoomCallback = cb;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(CLI_ENTER_PRIVATE_ROOM);
		packet.writeInt(serverId);
		packet.writeInt(roomId);
		packet.writeString(password);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 请求私人房列表
	 */
	public void sendListPrivateRoom(HallListPrivateCallback cb) {
		Log.d(TAG, "HallSocket.sendListPrivateRoom");
		// Is stored before the empty request goes out, for the same reason as in sendLogin.
		listPrivateCallback = cb;
		sendEmptyCmd(CLI_LIST_PRIVATE_ROOM);
	}

	/**
	 * 告诉大厅已进入房间
	 */
	public void sendEnterRoom(int mid, int roomId, int level) {
		// Only informs the hall. No callback is stored and no SVR constant answers it.
		Log.d(TAG, "HallSocket.sendEnterRoom:" + mid + "," + roomId + "," + level);
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(CLI_ENTER_ROOM);
		packet.writeInt(mid);
		packet.writeInt(roomId);
		packet.writeInt(level);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 告诉大厅已离开房间
	 */
	public void sendLeaveRoom(int mid) {
		// Like sendEnterRoom, this only informs the hall and stores no callback.
		Log.d(TAG, "HallSocket.sendLeaveRoom:" + mid);
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(CLI_LEAVE_ROOM);
		packet.writeInt(mid);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 回复好友邀请
	 */
	public void sendResponseInvite(int friendId, int answer, String userInfo) {
		// answer is sent through unchanged, and userInfo follows the two ints.
		Log.d(TAG, "HallSocket.sendResponseInvite:" + friendId + "," + answer);
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(CLI_RESPONSE_INVITE);
		packet.writeInt(friendId);
		packet.writeInt(answer);
		packet.writeString(userInfo);
		packet.writeEnd();
		send(packet);
	}
}
