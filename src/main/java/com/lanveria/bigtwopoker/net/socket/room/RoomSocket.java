/*
 * Decodes packets from the room server by command code and passes their fields to listeners, and
 * builds the commands the client sends back. processDataPacket switches on each packet's command
 * and hands it to one parser per command. Each parser reads the fields in the exact wire order,
 * then calls the room callback if one is set. Login replies go to a one-shot login callback, which
 * is cleared once it reports. Heartbeat replies go to the listener registered by sendEcho.
 * Outgoing methods take a packet from DataPacketPool, write the command and its fields between
 * writeBegin and writeEnd, then send it.
 */
package com.lanveria.bigtwopoker.net.socket.room;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.ExChangeCardInfo;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.net.socket.DataPacketPool;
import com.lanveria.bigtwopoker.net.socket.SocketBase;
import com.lanveria.bigtwopoker.net.socket.room.callback.RoomEchoCallback;
import com.lanveria.bigtwopoker.net.socket.room.callback.RoomLoginCallback;
import com.lanveria.bigtwopoker.net.socket.room.callback.RoomLogoutCallback;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间通信
 */
public class RoomSocket extends SocketBase {
	private static final String TAG = "RoomSocket";
	/**
	 * Receives most decoded room events. It may be replaced through setRoomSocketCallback or
	 * cleared by removeAllCallbacks at any moment, so every handler null-checks it right before
	 * each call.
	 */
	private RoomSocketCallback cb;
	/** 登陆回调对象，用完后会自动销毁 */
	private RoomLoginCallback loginCallback;
	private RoomLogoutCallback logoutCallback;
	/**
	 * Set by sendEcho and kept after a reply arrives, so each later CMD_ECHO reply notifies the
	 * most recently registered listener until it is replaced or removed.
	 */
	private RoomEchoCallback echoCallback;

	/**
	 * The callback may be null here; every dispatch checks for null, and setRoomSocketCallback can
	 * supply it later.
	 */
	public RoomSocket(RoomSocketCallback cb) {
		this.cb = cb;
		int offlineTimes = Prefs.getOffLineTimes();// 得到离线时长(s)
		// The stored offline time is in seconds. A stored 3 is raised to the 20-second default and
		// becomes a 20000 ms read timeout, while a stored 30 gives 30000 ms.
		if (offlineTimes < 5) {// 如果时长小于5秒，则默认设置为 20秒
			offlineTimes = 20;
		}
		setReadTimeOut(offlineTimes * 1000);// 读取超时(毫秒)
	}

	public void setRoomSocketCallback(RoomSocketCallback cb) {
		this.cb = cb;
	}

	public RoomSocketCallback getRoomSocketCallback() {
		return cb;
	}

	/**
	 * After this call, incoming packets are still parsed, but the null checks stop any delivery. A
	 * login reply that is still pending will then go unreported.
	 */
	public void removeAllCallbacks() {
		loginCallback = null;
		logoutCallback = null;
		cb = null;
		echoCallback = null;
	}

	@Override
	protected void processDataPacket(final DataPacket packet) {
		int cmd = packet.cmd();
		Log.d(TAG, "收到房间命令：" + Integer.toHexString(cmd));
		switch (cmd) {
		// The heartbeat reply has no payload read here.
		case RoomCommand.CMD_ECHO:// 服务器心跳回复
			processEcho();
			break;
		case RoomCommand.SERVER_COMMAND_LOGIN_SUCCESS:// 登陆成功
			processLoginSuccess(packet);
			break;
		case RoomCommand.SERVER_COMMAND_LOGOUT_SUCCESS:// 登出成功
			processLogoutSuccess(packet);
			break;
		case RoomCommand.SERVER_COMMAND_LOGIN_ERR:// 登陆失败
			processLoginFail(packet);
			break;
		case RoomCommand.CLIENT_COMMAND_USER_CHAT:// 用户聊天
			processUserChat(packet);
			break;
		case RoomCommand.CLIENT_COMMAND_SEND_FACE:// 用户发送表情
			processUserSendFace(packet);
			break;
		case RoomCommand.SERVER_CLIENT_COMMNAD_SEND_FACE2:// 玩家收到了发送的表情
			processReciveFace2(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_USER_READY:// 用户准备
			processUserReady(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_OUT_CARD:// 用户出牌
			processUserOutCards(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_USER_PASS:// 用户不出
			processUserPass(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_USER_AI:// 用户托管
			processUserAI(packet);
			break;
		// The reconnect reply has two layouts, chosen by a status field read part way through the
		// packet.
		case RoomCommand.SERVER_COMMAND_RECONNECT_SUCCESS:// 尝试重连
			processReconnect(packet);
			break;
		case RoomCommand.SERVER_COMMAND_OTHER_ERR:// 其它命令错误
			processOtherCmdErr(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_START_GAME:// 开始游戏
			processStartGame(packet);
			break;
		case RoomCommand.SERVER_COMMAND_DEAL_CARD:// 发牌
			processDealCards(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_START_PLAY:// 开始出牌
			processStartPlay(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_GAME_OVER:// 牌局结束
			processGameOver(packet);
			break;
		case RoomCommand.SERVER_COMMAND_KICK_OUT:// 踢掉此用户
			processKickOut(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_TASK_GAME:// 每局游戏开始前通知本局活动任务
			processTaskGame(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_TASK_OVER:// 任务结束
			processTaskOver(packet);
			break;
		case RoomCommand.SERVER_COMMAND_OUT_CARD_ERROR:// 出牌错误
			processOutCardErr(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_USER_LOGIN:// 用户登陆
			processUserLogin(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_USER_LOGOUT:// 用户登出
			processUserLogout(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_ZD_TASK_GAME:// 炸弹任务开始
			processZDTaskStart(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_ZD_TASK_OVER:// 炸弹任务结束
			processZDTaskOver(packet);
			break;
		case RoomCommand.ERVER_DEND_USERTIME:// 当前牌局产生的时间
			processCurrentPlayTime(packet);
			break;
		case RoomCommand.SERVER_COMMAND_BROADCAST_INFO_MATCH:// 比赛消息广播
			processBroadMatch(packet);
			break;
		case RoomCommand.CLIENT_COMMAND_SIGNUP:// 用户报名
			processMatchSignup(packet);
			break;
		case RoomCommand.SERVER_COMMAND_NOTIFY_USERCOUNT:// 获取某比赛人数
			processMatchUserCount(packet);
			break;
		case RoomCommand.SERVER_COMMAND_NOTIFY_MATCHSTART:// 比赛开始
			processMatchStart(packet);
			break;
		case RoomCommand.SERVER_COMMAND_TABLE_COUNT:// 进入比赛成功后，连续错过三局以后发送所有桌子的状态
			processTableCount(packet);
			break;
		case RoomCommand.SERVER_COMMAND_TABLE_GAME_OVER:// 比赛游戏结束
			processMatchGameOver(packet);
			break;
		case RoomCommand.SERVER_COMMAND_USER_RECONNECT_TABLE:// 比赛进入的room server在比赛开始之后有一个断线重连接口
			processMatchReconnect(packet);
			break;
		case RoomCommand.SERVER_COMMAND_NOTIFY_USER_STATUS:// 比赛广播用户出局，或者报名之类的
			processNotifyUserStatus(packet);
			break;
		case RoomCommand.SERVER_COMMAND_LOGOUT_MATCH:// 退出比赛
			processLogoutMatch(packet);
			break;
		case RoomCommand.SERVER_COMMAND_START_MATCH_GAME:
			processMatchStartGame(packet);
			break;
		// This command has no fields read here, so the packet is not passed on.
		case RoomCommand.MATCH_SERVER_TABLE_COMPLETE_ROUND:
			processCompleteRound();
			break;
		case RoomCommand.SERVER_COMMAND_START_NEW_MATCH:
			processNewMatch(packet);
			break;
		case RoomCommand.SERVER_COMMAND_NOTIFY_UPDATEUSERINFO:
			processNotifyUpdatedUserInfo(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_BOMB_TASK_COMPELETE:// 玩家已完成任务
			processBombTaskCompleted(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_BOMB_AND_STAND_TASK_TIMES:
			processBroadcastTaskTimes(packet);
			break;
		// The packet body is ignored; only the event itself is reported.
		case RoomCommand.SEND_SERVER_RETIRE:
			processServerRetire();
			break;
		case RoomCommand.SERVER_COMMAND_ADD_CARD:
			processAddCardForUser(packet);
			break;
		case RoomCommand.SERVER_COMMAND_TABLE_VIPUSER_INFO:
			processOtherUserVip(packet);
			break;
		case RoomCommand.SERVER_COMMAND_VIPINFO:
			processVipInfo(packet);
			break;
		case RoomCommand.SERVER_COMMAND_VIPKICKUSER:
			processVipKickUser(packet);
			break;
		case RoomCommand.SERVER_COMMAND_VIPKICKRESULT:
			processVipKickResult(packet);
			break;
		case RoomCommand.SERVER_COMMAND_FOUR_ROUNDS_GAME_OVER:
			processFourRoundsGameOver(packet);
			break;
		case RoomCommand.SERVER_COMMAND_FOUR_ROUNDS_DATA:
			processFourRoundsData(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_EXCHANG_CARD_TIME:
			processExchCardTime(packet);
			break;
		case RoomCommand.SERVER_BROADCAST_TABLE_USER_CARD:
			processTableUserCard(packet);
			break;
		case RoomCommand.SERVER_CLIENT_COMMAND_EXCHANG_CARD:
			processOtherUserCard(packet);
			break;
		case RoomCommand.SERVER_ADDICATION_GOLD_STATUS:
			processAddicationGold(packet);
			break;
		default:
			Log.d(this, "命令未处理：" + Integer.toHexString(cmd));
			break;
		}
	}

	// 游戏服务器退出
	private void processServerRetire() {
		Log.d(TAG, "processServerRetire");
		if (cb != null) {
			cb.serverRetire();
		}
	}

	/**
	 * 房间内vip广播
	 * @param packet
	 */
	private void processOtherUserVip(DataPacket packet) {
		// Unlike most handlers, this one updates the room's UserManager directly instead of
		// calling the room callback. The payload is an int count, then for each user an int id, an
		// int VIP level and a one-byte flag.
		packet.readBegin();
		int count = packet.readInt();
		for (int j = 0; j < count; j++) {
			int userId = packet.readInt();
			int vipLevel = packet.readInt();
			int isVip = packet.readByte();
			// All three fields are read before the try. So if the lookup or the UI update throws,
			// the read position still lines up for the next user. The exception is only printed
			// and the loop goes on.
			try {
				UserManager userManager = App.getRoomActivity().getUserManager();
				if (userManager != null) {
					User user = userManager.getUserByUserId(userId);
					// A user not found in the manager is skipped with no error, but their fields
					// have already been consumed.
					if (user != null) {
						user.isVip = isVip;
						user.vipLevel = vipLevel;
						userManager.showUserVip(user);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(this, "RoomSocket.processOtherUserVip,VipInfo userId:" + userId + "  isVip:" + isVip + " vipLevel:" + vipLevel);
		}

	}

	// vip踢人结果
	private void processVipKickResult(DataPacket packet) {
		packet.readBegin();
		int userId = packet.readInt();// vip踢人的用户Id
		int kickId = packet.readInt();// 被踢的用户Id
		// The result is a short, while the fields around it are ints. Changing its read width
		// would shift the level that follows it.
		short result = packet.readShort();// 踢人结果
		int kickedUserLevel = packet.readInt();
		Log.d(TAG, "踢人:userId:" + userId + "被踢id:" + kickId + "  result:" + result + "kickedUserVLevel" + kickedUserLevel);
		if (cb != null) {
			cb.VipKickResult(userId, kickId, result, kickedUserLevel);
		}
	}

	// vip踢人
	private void processVipKickUser(DataPacket packet) {
		packet.readBegin();
		// Wire order is the kicked player's id, then the kicker's id, then the kicker's level. The
		// callback receives them in that same order.
		int strUserID = packet.readInt();// 被踢的玩家Id
		int vipKickUserID = packet.readInt();// vip踢人玩家Id
		int vipKickUserLevel = packet.readInt();// vip踢人时候的等级
		Log.d(TAG, "被踢玩家Id:" + strUserID + "vip踢人玩家Id：" + vipKickUserID + "vip踢人玩家等级:" + vipKickUserLevel);
		if (cb != null) {
			cb.vipKickUser(strUserID, vipKickUserID, vipKickUserLevel);
		}
	}

	// vip玩家信息
	private void processVipInfo(DataPacket packet) {
		packet.readBegin();
		int userId = packet.readInt();
		String vipInfo = packet.readString();
		// The VIP info string is forwarded only when the packet names the local player's mid.
		// Packets for other users are read and then dropped.
		if (userId == Me.getInstance().mid) {
			if (cb != null) {
				Log.d(this, "vipInfo" + vipInfo);
				cb.ReLoadVipInfo(vipInfo);
			}
		}
	}

	/**
	 * 通知用户信息
	 */
	private void processNotifyUpdatedUserInfo(DataPacket packet) {
		Log.d(TAG, "processNotifyUpdatedUserInfo");
		List<Object[]> users = new ArrayList<Object[]>();
		packet.readBegin();
		// The user count is one byte. Each entry becomes an Object[] of id, score and status in
		// that order, and the callback must index it the same way.
		int numofUsers = packet.readByte();
		for (int i = 0; i < numofUsers; i++) {
			int userid = packet.readInt();
			int userscore = packet.readInt();
			int userstatus = packet.readByte();
			Object[] user = new Object[] { userid, userscore, userstatus };
			users.add(user);
		}
		if (cb != null) {
			cb.matchUpdatedUserInfo(users);
		}
	}

	// 比赛断线重连
	private void processMatchReconnect(DataPacket packet) {
		Log.d(TAG, "processMatchReconnect");
		List<Object[]> users = new ArrayList<Object[]>();
		packet.readBegin();
		// The layout is a header for the local player, then an int-counted list of seated users,
		// then the out time, the player's remaining hand, the previous seat and the time left.
		int pokerType = packet.readByte();
		int userId = packet.readInt();
		int meServerSeatId = packet.readShort();// 自己位置
		String nick = packet.readString();
		int money = packet.readInt();
		int myScore = packet.readInt();
		int bChip = packet.readInt();
		int multiple = packet.readInt();
		int time = packet.readInt();
		int state = packet.readByte();// 牌局状态
		int count = packet.readInt();// 房间人数
		for (int i = 0; i < count; i++) {
			int id = packet.readInt();
			int userServerSeatId = packet.readShort();
			int isAi = packet.readByte();
			int leftCards = packet.readShort();
			String userName = packet.readString();
			int userMoney = packet.readInt();
			int userScore = packet.readInt();
			// Each user becomes an Object[] holding id, seat, AI flag, cards left, name, money and
			// score, in that order.
			users.add(new Object[] { id, userServerSeatId, isAi, leftCards, userName, userMoney, userScore });
		}
		int outTime = packet.readInt();
		int leftCardsNum = packet.readInt();
		// The hand length is an int prefix. A length of 0 gives an empty array, not null.
		byte[] leftCards = new byte[leftCardsNum];
		for (int i = 0; i < leftCardsNum; i++) {
			byte card = packet.readByte();
			leftCards[i] = card;
		}
		int preSeatId = packet.readInt();
		int leftTime = packet.readInt();
		if (cb != null) {
			cb.matchReconnect(pokerType, userId, meServerSeatId, nick, money, myScore, bChip, multiple, time, state, users, outTime,
					leftCards, preSeatId, leftTime);
		}
	}

	// 比赛广播用户出局，或者报名之类的
	private void processNotifyUserStatus(DataPacket packet) {
		Log.d(TAG, "processNotifyUserStatus");
		packet.readBegin();
		// Status and award are one byte each, and the user id arrives as a string here, unlike the
		// int ids in other commands.
		int matchStatus = packet.readByte();
		int award = packet.readByte();
		int matchPrice = packet.readInt();
		String userID = packet.readString();
		if (cb != null) {
			cb.matchNotifyUserStatus(matchStatus, award, matchPrice, userID);
		}
	}

	// 退出比赛
	private void processLogoutMatch(DataPacket packet) {
		packet.readBegin();
		// The one-byte success flag is passed on as a raw int, not turned into a boolean.
		int success = packet.readByte();
		if (cb != null) {
			cb.matchLogoutMatch(success);
		}
	}

	// 进入比赛成功后，连续错过三局以后发送所有桌子的状态
	private void processTableCount(DataPacket packet) {
		Log.d(TAG, "processTableCount");
		packet.readBegin();
		int tableCount = packet.readInt();
		if (cb != null) {
			cb.matchTableCount(tableCount);
		}
	}

	// 比赛游戏结束
	private void processMatchGameOver(DataPacket packet) {
		Log.d(TAG, "processMatchGameOver");
		List<Object[]> users = new ArrayList<Object[]>();
		packet.readBegin();
		// Each player becomes an Object[] of id, last score, total score, end cards, match status
		// and experience. The experience slot starts at 0 and is filled from a later section.
		int baseScore = packet.readInt();
		int multiple = packet.readInt();
		int usersCount = packet.readInt();
		for (int i = 0; i < usersCount; i++) {
			int userId = packet.readInt();
			int lastScore = packet.readInt();
			int allScore = packet.readInt();
			// The per-player card count is a short, while the player count is an int.
			int endcardsCount = packet.readShort();
			byte[] endcards = new byte[endcardsCount];
			for (int j = 0; j < endcardsCount; j++) {
				byte card = packet.readByte();
				endcards[j] = card;
			}
			int userMatchStatus = packet.readByte();
			users.add(new Object[] { userId, lastScore, allScore, endcards,  userMatchStatus, 0});
		}
		// bigNo sits between the player blocks and the experience section, so it must be read here
		// to keep the later reads aligned.
		int bigNo = packet.readInt();

		// The experience section has one uid/exp pair per player. Pairs are matched by id, not by
		// position. For example, the pair (1002, 35) sets slot 5 of the entry whose id is 1002. A
		// uid that matches no entry is consumed but leaves every slot at 0.
		for (int i = 0; i < users.size(); i++) {
			int uid = packet.readInt();
			int exp = packet.readInt();	
			
			for(int j=0;j<users.size();j++)
			{
				if(uid==(Integer)((Object[] )users.get(j))[0])
				{
				((Object[] )users.get(j))[5] = exp; 
				}
			}
			
		}
		if (cb != null) {
			cb.matchGameOver(baseScore, multiple, users, bigNo);
		}
	}

	private void processCompleteRound() {
		Log.d(TAG, "processCompleteRound");
		if (cb != null) {
			cb.matchCompleteRound();
		}
	}

	// 广播牌局开始
	private void processMatchStartGame(DataPacket packet) {
		Log.d(TAG, "processMatchStartGame");
		packet.readBegin();
		List<Object[]> users = new ArrayList<Object[]>();
		// Reads two timers, then an int-counted list where the seat and nick come between id and
		// score on the wire. The Object[] stores them as id, seat, score, money, nick, which is a
		// different order.
		int bidTime = packet.readInt();// select time
		int playTime = packet.readInt();// out cards time
		int numofUsers = packet.readInt();
		for (int i = 0; i < numofUsers; i++) {
			int userid = packet.readInt();
			int serverseatid = packet.readInt();
			String nick = packet.readString();
			int score = packet.readInt();
			int money = packet.readInt();
			users.add(new Object[] { userid, serverseatid, score, money, nick });
		}
		int multiple = packet.readInt();
		int givingup_money = packet.readInt();

		// 找到自己的座位号，设置位置偏移
		int serverseatid = 0;
		// Finds the local player's server seat for the position offset. If the local mid is
		// absent, the offset stays 0. For example, a local player at server seat 2 leads to
		// setPositionOffset(2), and this is done before matchGameStart is called.
		for (Object[] localObject : users) {
			int id = (Integer) localObject[0];
			int seatid = (Integer) localObject[1];
			if (id == Me.getInstance().mid) {
				serverseatid = seatid;
				break;
			}
		}
		ConfigUtil.setPositionOffset(serverseatid);

		List<User> users2 = new ArrayList<User>();
		// Rebuilds each row as a User, unpacking the slots in the Object[] order set above, not
		// the wire order.
		for (Object[] obj : users) {
			int userId = (Integer) obj[0];
			int userServerSeatId = (Integer) obj[1];
			int userScore = (Integer) obj[2];
			int userMoney = (Integer) obj[3];
			String userPhoto = (String) obj[4];
			User user = new User(userId, userServerSeatId, userScore, userMoney, userPhoto);
			users2.add(user);
		}
		if (cb != null) {
			cb.matchGameStart(bidTime, playTime, multiple, givingup_money, users2);
		}
	}

	private void processNewMatch(DataPacket packet) {
		Log.d(TAG, "processNewMatch");
		packet.readBegin();
		int matchCount = packet.readInt();
		int matchIndex = packet.readInt();
		if (cb != null) {
			cb.newMatch(matchCount, matchIndex);
		}
	}

	private void processMatchStart(DataPacket packet) {
		Log.d(TAG, "processMatchStart");
		List<Object[]> users = new ArrayList<Object[]>();
		packet.readBegin();
		// The player count is a short. Each entry is id, money, then nick, both on the wire and in
		// the Object[].
		int numofUsers = packet.readShort();
		for (int i = 0; i < numofUsers; i++) {
			int userId = packet.readInt();
			int money = packet.readInt();

			String nick = packet.readString();

			users.add(new Object[] { userId, money, nick });
		}
		if (cb != null) {
			cb.matchStart(users);
		}
	}

	// 比赛中-获取比赛人数
	private void processMatchUserCount(DataPacket packet) {
		Log.d(TAG, "processMatchUserCount");
		packet.readBegin();
		// The player count is one byte here, unlike the wider counts in other match commands.
		int userCount = packet.readByte();
		if (cb != null) {
			cb.matchUserCount(userCount);
		}
	}

	// 比赛中-用户报名
	private void processMatchSignup(DataPacket packet) {
		Log.d(TAG, "processMatchSignup");
		packet.readBegin();
		// The sign-up flag is one byte and the running sign-up count is an int. Both are passed on
		// unchanged.
		int isSignUped = packet.readByte();
		int signupUserCount = packet.readInt();
		if (cb != null) {
			cb.matchSignup(isSignUped, signupUserCount);
		}
	}

	/**
	 * 心跳包回复
	 */
	private void processEcho() {
		// echoCallback is left set, so the next heartbeat reply reaches the same listener.
		if (echoCallback != null) {
			echoCallback.onReceiveEcho();
		}
	}

	/**
	 * 登陆成功
	 */
	private void processLoginSuccess(DataPacket packet) {
		// The header mixes field widths: the poker type is a short and the other header fields are
		// ints. The user list is int-counted, with id, seat, ready flag, info string and money for
		// each user.
		packet.readBegin();
		int baseScore = packet.readInt();// 底倍
		int pokerType = packet.readShort();// 纯牌
		int meServerSeatId = packet.readInt();// 自己的位置
		int myMoney = packet.readInt();// 自己的金币
		int usersCount = packet.readInt();// 总人数
		User[] users = new User[usersCount];
		for (int i = 0; i < usersCount; i++) {
			int userId = packet.readInt();
			int userServerSeatId = packet.readInt();

			int isReady = packet.readInt();
			String userPhoto = packet.readString();
			int money = packet.readInt();
			// A user counts as ready only when the flag equals 1; any other value means not ready.
			User user = new User(userId, userServerSeatId, isReady == 1, userPhoto, money);
			users[i] = user;
		}


		// This extra int is present only when Config.getPlatform() is 2 or 3. Otherwise it stays
		// 0, and the min-money and max-ante ints are read straight after the user list. Client and
		// server must agree on this layout, or the last reads shift.
		int freeStartNum = 0; //附加金币
		if (Config.getPlatform() == 2 || Config.getPlatform() == 3) {
			freeStartNum = packet.readInt();
		}		
		
		int minmoney = packet.readInt();
		int maxanti = packet.readInt();

		Log.d(this, "RoomSocket.processLoginSuccess,myServerSeatId:" + meServerSeatId + ";playerCount:" + usersCount);
		// The login callback is one-shot. It is cleared after it reports, so a later duplicate
		// reply is parsed but not passed on.
		if (loginCallback != null) {
			loginCallback.loginSuccess(baseScore, pokerType, meServerSeatId, myMoney, minmoney, maxanti, freeStartNum, users);
			loginCallback = null;
		}
	}

	/**
	 * 退出，Socket登出
	 */
	private void processLogoutSuccess(DataPacket packet) {
		// Socket登出
		if (cb != null) {
			// The packet body is not read. Logout success goes to the general room callback, not
			// to logoutCallback.
			cb.logoutSuccess();
		}
	}

	/**
	 * 登录进房间失败
	 */
	private void processLoginFail(DataPacket packet) {
		packet.readBegin();
		// Error 6 is followed by a minimum money and a maximum ante, and error 9 by a first-entry
		// flag and a recommended money. Any other code is passed on alone. Each branch clears
		// loginCallback after reporting, so only the first failure reaches it.
		int error = packet.readInt();
		if (error == 6) {
			int minMoney = packet.readInt();
			int maxAnti = packet.readInt();
			if (loginCallback != null) {
				loginCallback.loginErrorRoom(minMoney, maxAnti);
				loginCallback = null;
			}
		} else if (error == 9) {
			// 金币不足
			int isFirstTime = packet.readInt();// 是否首次进入
			int recommendMoney = packet.readInt();
			if (loginCallback != null) {
				loginCallback.notEnoughMoney(isFirstTime, recommendMoney);
				loginCallback = null;
			}
		} else {
			if (loginCallback != null) {
				loginCallback.loginFail(error);
				loginCallback = null;
			}
		}
	}

	/**
	 * 聊天信息
	 */
	private void processUserChat(DataPacket packet) {
		packet.readBegin();
		int userId = packet.readInt();
		String msg = packet.readString();
		if (cb != null) {
			cb.userChat(userId, msg);
		}
	}

	/**
	 * 用户发送表情
	 */
	private void processUserSendFace(DataPacket packet) {
		packet.readBegin();
		int userId = packet.readInt();
		int faceId = packet.readInt();
		if (cb != null) {
			cb.userSendFace(userId, faceId);
		}
	}

	/**
	 * 用户准备
	 */
	private void processUserReady(DataPacket packet) {
		packet.readBegin();
		int userId = packet.readInt();
		if (cb != null) {
			cb.userReady(userId);
		}
	}

	/**
	 * 用户出牌
	 */
	private void processUserOutCards(DataPacket packet) {
		packet.readBegin();
		// The left-card count is an int, but the card type and card count are single bytes. The
		// cards follow at one byte each, so a pair arrives as count 2 followed by two card bytes.
		int userId = packet.readInt();
		int leftCardCount = packet.readInt();
		int cardType = packet.readByte();
		int cardCount = packet.readByte();
		byte[] cards = new byte[cardCount];
		for (int i = 0; i < cardCount; i++) {
			byte card = packet.readByte();
			cards[i] = card;
		}
		if (cb != null) {
			cb.outCard(userId, leftCardCount, cardType, cards);
		}
	}

	/**
	 * 用户不出
	 */
	private void processUserPass(DataPacket packet) {
		packet.readBegin();
		// Reads three ints. The first-round flag becomes a boolean by comparing it with 1, then
		// come the passing user and another flag, which is passed on as an int.
		int isFirstRound = packet.readInt();
		int userId = packet.readInt();
		int isYouPai = packet.readInt();
		if (cb != null) {
			cb.userPass(isFirstRound == 1, userId, isYouPai);
		}
	}

	/**
	 * 用户托管
	 */
	private void processUserAI(DataPacket packet) {
		packet.readBegin();
		int userId = packet.readInt();
		// AI counts as on only for the value 1.
		int ai = packet.readInt();
		if (cb != null) {
			cb.userAI(userId, ai == 1);
		}
	}

	/**
	 * 尝试重连
	 */
	private void processReconnect(DataPacket packet) {
		packet.readBegin();
		// Header fields and the per-user seat, robot flag, card count and ready flag are shorts,
		// while user ids are ints. A width mismatch in any of them shifts every read after it.
		int pokerType = packet.readShort();
		int meServerSeatId = packet.readShort();
		int meIsReady = packet.readShort();// 自己的准备状态
		int usersCount = packet.readShort();
		User[] users = new User[usersCount];
		for (int i = 0; i < usersCount; i++) {
			int userId = packet.readInt();
			int userServerSeatId = packet.readShort();
			int isRobot = packet.readShort();
			int cardCount = packet.readShort();
			String userPhoto = packet.readString();
			int isReady = packet.readShort();
			// Robot and ready are true only when their flags equal 1.
			User user = new User(userId, userServerSeatId, isReady == 1, userPhoto, isRobot == 1, cardCount);
			users[i] = user;
		}
		int baseScore = packet.readInt();
		int timeoutTime = packet.readShort();
		int status = packet.readShort();

		// Status 1 means the disconnect happened during play. The packet then carries the hand,
		// whose turn it is, the time left, the last play and its player, and the flags. Any other
		// status carries only two ints: for example, status 0 reads stopTimes and noPlayTimeCard,
		// then calls reConnectStop.
		if (status == 1) {// 玩牌阶段断线
			int leftCardsCount = packet.readShort();
			byte[] leftCards = new byte[leftCardsCount];
			for (int i = 0; i < leftCardsCount; i++) {
				byte card = packet.readByte();
				leftCards[i] = card;
			}
			int turnServerSeatId = packet.readInt();// 当前出牌的用户
			int lastTime = packet.readShort();
			int lastPlayedUserServerSeatId = packet.readInt();
			int lastPlayedCardsCount = packet.readShort();
			byte[] lastPlayedCards = new byte[lastPlayedCardsCount];
			for (int i = 0; i < lastPlayedCardsCount; i++) {
				byte card = packet.readByte();
				lastPlayedCards[i] = card;
			}
			// Both flags are single bytes, and only 1 counts as true.
			boolean isFirstRound = packet.readByte() == 1;
			boolean aiFlag = packet.readByte() == 1;
			int noPlayTimeCard = packet.readInt();
			int multiple = packet.readInt();
			if (cb != null) {
				cb.reConnectPlaying(pokerType, meServerSeatId, meIsReady == 1, users, baseScore, timeoutTime, leftCards, turnServerSeatId, lastTime,
						lastPlayedUserServerSeatId, lastPlayedCards, isFirstRound, aiFlag, noPlayTimeCard, multiple);
			}
		} else {// 非玩牌阶段 断线
			int stopTimes = packet.readInt();
			int noPlayTimeCard = packet.readInt();
			if (cb != null) {
				cb.reConnectStop(pokerType, meServerSeatId, meIsReady == 1, stopTimes, noPlayTimeCard, users);
			}
		}
	}

	/**
	 * 其它命令错误
	 */
	private void processOtherCmdErr(DataPacket packet) {
		packet.readBegin();
		if (cb != null) {
			// The single int error code is passed on with no interpretation.
			cb.otherCmdErr(packet.readInt());
		}
	}

	/**
	 * 发牌
	 */
	private void processDealCards(DataPacket packet) {
		packet.readBegin();
		// The card count is a short, and each card is one byte.
		int cardCount = packet.readShort();
		byte[] cards = new byte[cardCount];
		for (int i = 0; i < cardCount; i++) {
			byte card = packet.readByte();
			cards[i] = card;
		}
		if (cb != null) {
			cb.dealCards(cards);
		}
	}

	/**
	 * 出牌错误
	 */
	private void processOutCardErr(DataPacket packet) {
		// The packet body is not read; only the event is reported.
		if (cb != null) {
			cb.outCardErr();
		}
	}

	/**
	 * 踢掉此用户
	 */
	private void processKickOut(DataPacket packet) {
		// No fields are read, and the kick is passed on as a bare event.
		if (cb != null) {
			cb.kickOut();
		}
	}

	/**
	 * 用户登陆
	 */
	private void processUserLogin(DataPacket packet) {
		packet.readBegin();
		int userId = packet.readInt();
		int serverSeatId = packet.readInt();
		int isReady = packet.readInt();
		String userInfo = packet.readString();
		int money = packet.readInt();
		// Builds the same form of User as the login-success list: ready only when the flag is 1,
		// and money taken from the packet.
		User user = new User(userId, serverSeatId, isReady == 1, userInfo, money);
		if (cb != null) {
			cb.userLogin(user);
		}
	}

	/**
	 * 用户登出
	 */
	private void processUserLogout(DataPacket packet) {
		packet.readBegin();
		int userId = packet.readInt();
		if (cb != null) {
			cb.userLogout(userId);
		}
	}

	/**
	 * 开始游戏
	 */
	private void processStartGame(DataPacket packet) {
		packet.readBegin();
		int multiple = packet.readInt();
		int end_timer = packet.readInt();
		if (cb != null) {
			cb.startGame(multiple, end_timer);
		}
	}

	/**
	 * 开始出牌
	 */
	private void processStartPlay(DataPacket packet) {
		packet.readBegin();
		int userId = packet.readInt();
		int type = packet.readByte();
		if (cb != null) {
			cb.startPlay(userId, type == 1);
		}
	}

	/**
	 * 牌局结束
	 */
	private void processGameOver(DataPacket packet) {
		// The player count is not sent; every section is sized by RoomData.getRoomNumOfPeople(),
		// so that value must match the server's table. With four players, the reads are: base
		// score, four player blocks, noTopID, four online times, eight skipped ints, four uid/exp
		// pairs and four win/loss counts.
		packet.readBegin();
		int baseScore = packet.readInt();
		GameOverUserInfo[] users = new GameOverUserInfo[RoomData.getRoomNumOfPeople()];
		for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
			int userId = packet.readInt();
			int lastScore = packet.readInt();
			int allScore = packet.readInt();
			int loop = packet.readInt();
			int userLevel = packet.readInt();
			users[i] = new GameOverUserInfo();
			users[i].userId = userId;
			users[i].score = lastScore;
			users[i].allScore = allScore;
			// isOnline is true only when the loop flag is 1.
			users[i].isOnline = loop == 1;
			users[i].userLevel = userLevel;

			int cardCount = packet.readShort();
			byte[] cards = new byte[cardCount];
			for (int j = 0; j < cardCount; j++) {
				byte card = packet.readByte();
				cards[j] = card;
			}
			users[i].cards = cards;
		}
		// noTopID sits between the player blocks and the online times, so it must be read here to
		// keep alignment.
		int noTopID = packet.readInt();
		for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
			int onlinetime = packet.readInt();
			users[i].onlineTime = onlinetime;
		}

		// 跳过每人两个未使用的字段
		for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
			// These values are thrown away, but they must still be read to reach the experience
			// pairs.
			packet.readInt();
			packet.readInt();
		}
		// 获取经验
		for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
			// Pairs are matched to users by id, not by position. A uid that matches nobody leaves
			// every exp untouched by this loop.
			int uid = packet.readInt();
			int exp = packet.readInt();

			for (int j = 0; j < RoomData.getRoomNumOfPeople(); j++) {
				if (uid == users[j].userId) {
					users[j].exp = exp;
				}
			}

		}
		for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
			// Win/loss counts are assigned in table order, unlike the experience pairs, which are
			// matched by id.
			users[i].winOrLostCount = packet.readInt();
		}
		if (cb != null) {
			cb.gameOver(baseScore, noTopID, users);
		}
	}

	/**
	 * 每局游戏开始前通知本局活动任务
	 */
	private void processTaskGame(DataPacket packet) {
		packet.readBegin();
		// Six task values, each a short, stored in wire order.
		int[] array = new int[6];
		array[0] = packet.readShort();
		array[1] = packet.readShort();
		array[2] = packet.readShort();
		array[3] = packet.readShort();
		array[4] = packet.readShort();
		array[5] = packet.readShort();
		if (cb != null) {
			cb.taskGame(array);
		}
	}

	/**
	 * 任务结束
	 */
	private void processTaskOver(DataPacket packet) {
		packet.readBegin();
		int succ = packet.readShort();
		// Values above 1 mean success; they are followed by a short task type and five card bytes.
		// A value of 0 or 1 reads nothing more and reports failure with type 0 and null cards. For
		// example, succ 2 calls taskOver(true, 2, type, cards).
		if (succ > 1) {
			int taskType = packet.readShort();
			byte[] cards = new byte[3 + 2];
			for (int i = 0; i < 3 + 2; i++) {
				byte taskCard = packet.readByte();
				cards[i] = taskCard;
			}

			if (cb != null) {
				cb.taskOver(true, succ, taskType, cards);
			}
		} else {
			if (cb != null) {
				cb.taskOver(false, 0, 0, null);
			}
		}
	}

	/**
	 * 炸弹任务开始
	 */
	private void processZDTaskStart(DataPacket packet) {
		packet.readBegin();
		// The special card and the open flag are both shorts here.
		int teshuCard = packet.readShort();
		int opened = packet.readShort();
		if (cb != null) {
			cb.zdTaskStart(teshuCard, opened);
		}
	}

	/**
	 * 炸弹任务结束
	 */
	private void processZDTaskOver(DataPacket packet) {
		packet.readBegin();
		// The open flag is an int here, not the short used in the start packet.
		int opened = packet.readInt();
		if (cb != null) {
			cb.zdTaskOver(opened);
		}
	}

	/**
	 * 当前牌局产生的时间
	 */
	private void processCurrentPlayTime(DataPacket packet) {
		packet.readBegin();
		int time = packet.readInt();
		if (cb != null) {
			cb.currentPlayTime(time);
		}
	}

	/**
	 * 比赛消息广播
	 */
	private void processBroadMatch(DataPacket packet) {
		packet.readBegin();
		int matchId = packet.readInt();
		int matchTag = packet.readInt();
		int userid = packet.readInt();
		int score = packet.readInt();
		int reward = packet.readInt();
		// Six ints are forwarded exactly as read, including the last one, unkown.
		int unkown = packet.readInt();
		if (cb != null) {
			cb.matchBroadCastInfo(matchId, matchTag, userid, score, reward, unkown);
		}
	}

	/**
	 * 通知牌局结束
	 */
	private void processFourRoundsGameOver(DataPacket packet) {
		packet.readBegin();
		int winType = packet.readInt();
		// This int is read and discarded only to reach the player count.
		packet.readInt();
		// The player count is a short. Each entry is uid, exp, score, card count, a one-byte
		// online flag and total money, and that money fills allScore.
		int numsOfPeople = packet.readShort();
		GameOverUserInfo users[] = new GameOverUserInfo[numsOfPeople];
		for (int i = 0; i < numsOfPeople; i++) {
			int uid = packet.readInt();
			int exp = packet.readInt();
			int score = packet.readInt();
			int countCard = packet.readInt();
			int isOnline = packet.readByte();
			int allMoney = packet.readInt();
			users[i] = new GameOverUserInfo();
			users[i].userId = uid;
			users[i].score = score;
			users[i].exp = exp;
			users[i].countCard = countCard;
			users[i].isOnline = isOnline == 1;
			users[i].allScore = allMoney;
		}

		if (cb != null) {
			// The base chip comes from RoomData, not from this packet.
			cb.gameOverInContinueRoom(winType, RoomData.baseChip, users);
		}

	}

	/**
	 * 本次牌局详情
	 */
	private void processFourRoundsData(DataPacket packet) {
		packet.readBegin();
		// The game type is one byte, followed by two ints for the count and the number of games.
		int gameType = packet.readByte();
		int count = packet.readInt();
		int gameTimes = packet.readInt();
		Log.d(TAG, "gameType:" + gameType + "|count:" + count + "|gameTimes:" + gameTimes);
		if (cb != null) {
			cb.gameDataInContinueRoom(gameType, count, gameTimes);
		}
	}

	/**
	 * 交换牌轮数
	 */
	private void processExchCardTime(DataPacket packet) {
		packet.readBegin();
		int time = packet.readInt();
		// The exchange card count is read as a signed byte and passed on as is.
		byte exch = packet.readByte();
		Log.d(TAG, "times:" + time + "|cardCount:" + exch);
		if (cb != null) {
			cb.broadcastExchageCardInfo(time, exch);
		}
	}

	/**
	 * 获取所有玩家交牌结果
	 */
	private void processTableUserCard(DataPacket packet) {
		packet.readBegin();
		// The player count is a short and each card count is one byte. Each player gets a separate
		// array, which is empty when its count is 0.
		int count = packet.readShort();
		ExChangeCardInfo info[] = new ExChangeCardInfo[count];
		for (int i = 0; i < count; i++) {
			int uid = packet.readInt();
			info[i] = new ExChangeCardInfo();
			info[i].userid = uid;
			int cardCount = packet.readByte();
			byte[] cardArray = new byte[cardCount];
			for (int j = 0; j < cardCount; j++) {
				cardArray[j] = packet.readByte();
			}
			info[i].cards = cardArray;
		}
		if (cb != null) {
			cb.broadcastTableUserCard(info);
		}
	}

	/**
	 * 广播其他玩家交换结果
	 */
	private void processOtherUserCard(DataPacket packet) {
		packet.readBegin();
		// Only the card count is passed on, not the cards. The callback takes the user id before
		// the table id, the reverse of the wire order.
		int tableID = packet.readInt();
		int userID = packet.readInt();
		int cardCount = packet.readByte();
		Log.d(TAG, "userID:" + userID + "|tableID:" + tableID + "|cardCount:" + cardCount);
		if (cb != null) {
			cb.broadcastOtherUserExChg(userID, tableID, cardCount);
		}
	}

	/**
	 * 每局指定牌局本局 每局牌局有 6 次不换牌的任务 回调函数
	 */
	private void processAddicationGold(DataPacket packet) {
		packet.readBegin();
		// The single int result is forwarded unchanged.
		int result = packet.readInt();
		Log.e(TAG, "msgType:" + result);
		if (cb != null) {
			cb.doAddicationGold(result);
		}
	}

	/**
	 * 每一局指定牌局本局发牌 回调函数
	 * @param packet
	 */
	private void processAddCardForUser(DataPacket packet) {
		packet.readBegin();
		// The wire order is times then user id, but the callback receives the user id first. The
		// card array length is an int prefix.
		int times = packet.readInt();
		int userID = packet.readInt();
		int arrayLen = packet.readInt();
		byte[] cardArr = new byte[arrayLen];
		for (int i = 0; i < arrayLen; i++) {
			cardArr[i] = packet.readByte();
		}
		if (cb != null) {
			cb.doAddCardAction(userID, times, cardArr);
		}
	}

	/**
	 * 玩家收到了发送的表情
	 * 
	 * @param packet
	 */
	private void processReciveFace2(DataPacket packet) {
		packet.readBegin();
		// Reads three ints: sender, target user and face id.
		int sendUid = packet.readInt();
		int byUserId = packet.readInt();
		int faceId = packet.readInt();
		if (cb != null) {
			cb.doUserReciveFace2(sendUid, byUserId, faceId);
		}
	}

	/**
	 * 活动广播
	 */
	private void processBombTaskCompleted(DataPacket packet) {
		packet.readBegin();
		// The task count is one byte and each task is a short. maxCount follows the task list.
		int count = packet.readByte();
		int[] tasks = new int[count];
		for (int i = 0; i < count; i++) {
			tasks[i] = packet.readShort();
		}
		int maxCount = packet.readInt();
		if (cb != null) {
			cb.zdBroadCastCompleted(tasks, maxCount);
		}
	}

	/**
	 * 活动广播
	 * 
	 * @param packet
	 */

	private void processBroadcastTaskTimes(DataPacket packet) {
		packet.readBegin();
		int times = packet.readInt();
		if (cb != null) {
			cb.broadcastCurrentTimes(times);
		}
	}

	/**
	 * 发送心跳包
	 */
	public void sendEcho(RoomEchoCallback cb) {
		// The listener is registered before sending, so even a quick reply finds it. It stays
		// registered for later replies as well.
		echoCallback = cb;
		sendEmptyCmd(RoomCommand.CMD_ECHO);
	}

	/**
	 * 登陆
	 */
	public void sendLogin(int roomId, int userId, String mtkey, String userData, int serverSeatId, RoomLoginCallback cb) {
		Log.d(TAG, "RoomSocket.sendLogin");
		Log.d(TAG, "roomId:" + roomId + ",userId:" + userId + ",userInfo:" + userData + ",serverSeatId:" + serverSeatId);
		// The callback is stored before the packet goes out, so the reply cannot arrive ahead of
		// it. A second sendLogin before any reply replaces the first callback.
		this.loginCallback = cb;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(RoomCommand.CLIENT_COMMAND_LOGIN);
		packet.writeInt(roomId);
		packet.writeInt(userId);
		packet.writeString(mtkey);
		packet.writeString(userData);
		// The fields are roomId, userId, mtkey, user data, Config.API and seat, in that order.
		packet.writeInt(Config.API);
		packet.writeInt(serverSeatId);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 登出房间
	 */
	public void sendLogout() {
		Log.d(this, "RoomSocket.sendLogout");
		// A logout-success reply reaches the general room callback through processLogoutSuccess.
		sendEmptyCmd(RoomCommand.CLIENT_COMMAND_LOGOUT);
	}

	/**
	 * 发送聊天
	 */
	public void sendChat(String msg) {
		Log.d(this, "RoomSocket.sendChat:" + msg);
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(RoomCommand.CLIENT_COMMAND_USER_CHAT);
		// Newlines become spaces before the message is written.
		packet.writeString(msg.replace("\n", " "));
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 发送表情
	 */
	public void sendFace(int faceId) {
		Log.d(this, "RoomSocket.sendFace:" + faceId);
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(RoomCommand.CLIENT_COMMAND_SEND_FACE);
		packet.writeInt(faceId);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 发送立体表情到服务器
	 * 
	 * @param faceId
	 *            表情ID
	 * @param userID
	 *            目标玩家ID
	 */
	public void sendFace2(int faceId, int userID) {
		Log.d(this, "sendFace2.faceId:" + faceId + ",userID:" + userID);
		DataPacket packet = DataPacketPool.get();
		// Uses the same command code that processReciveFace2 handles when that command comes from
		// the server.
		packet.writeBegin(RoomCommand.SERVER_CLIENT_COMMNAD_SEND_FACE2);
		packet.writeInt(faceId);
		packet.writeInt(userID);
		packet.writeEnd();
		send(packet);
	}

	public void sendAddChestMoney(int money) {
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(RoomCommand.CLIENT_COMMAND_ADD_MONEY);
		// The amount is written as a single int after the command.
		packet.writeInt(money);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 准 备
	 */
	public void sendReady() {
		Log.d(this, "RoomSocket.sendReady");
		sendEmptyCmd(RoomCommand.CLIENT_COMMAND_READY);
	}

	/**
	 * 出 牌
	 */
	public void sendOutCard(byte[] cardIds) {
		Log.d(this, "RoomSocket.sendOutCard,length:" + cardIds.length);
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(RoomCommand.CLIENT_COMMAND_OUTCARD);
		int count = cardIds.length;
		// The card count is written as a single byte, mirroring the one-byte count read in
		// processUserOutCards. For example, three cards write 3, then three card bytes.
		packet.writeByte((byte) count);
		for (int i = 0; i < count; i++) {
			packet.writeByte(cardIds[i]);
		}
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 卡牌交换
	 * @param cardArray
	 * 		交换卡牌，如果不交换卡牌，需传null
	 */
	public void sendExchCard(byte[] cardArray) {
		// A null array is logged as length 0 and sent as a zero count with no cards.
		if (cardArray != null) {
			Log.d(this, "RoomSocket.sendExchageCard,length:" + cardArray.length);
			Log.d(this, new String(cardArray));
		} else {
			Log.d(this, "RoomSocket.sendExchageCard,length:" + 0);
		}
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(RoomCommand.SERVER_CLIENT_COMMAND_EXCHANG_CARD);
		// The local mid and RoomData.roomId are written before the card count.
		packet.writeInt(Me.getInstance().mid);
		packet.writeInt(RoomData.roomId);
		if (cardArray != null) {
			byte count = (byte) cardArray.length;
			packet.writeByte(count);
			// The loop bound is the byte-cast count, so exactly as many cards are written as the
			// count announces.
			for (int i = 0; i < count; i++) {
				packet.writeByte(cardArray[i]);
			}
		} else {
			packet.writeByte((byte) 0);
		}
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 过牌要不起
	 */
	public void sendPass() {
		Log.d(this, "RoomSocket.sendPass");
		sendEmptyCmd(RoomCommand.CLIENT_COMMAND_PASS);
	}

	/**
	 * 托管
	 */
	public void sendAI(boolean openOrClose) {
		Log.d(this, "RoomSocket.snedAI:" + openOrClose);
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(RoomCommand.CLIENT_COMMAND_REQUEST_AI);
		// Sends 1 to turn AI on and 0 to turn it off.
		packet.writeInt(openOrClose ? 1 : 0);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 领取奖励
	 */
	public void sendAcceptAward() {
		sendEmptyCmd(RoomCommand.CLIENT_COMMAND_SEND_GIFE);
	}

	/**
	 * 退出比赛
	 */
	public void sendLogoutMatch(int matchId) {
		Log.d(TAG, "sendLogoutMatch");
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(RoomCommand.CLIENT_COMMAND_LOGOUT_MATCH);
		// The match id goes before the local player's mid.
		packet.writeInt(matchId);
		packet.writeInt(Me.getInstance().mid);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * vip踢人
	 * 
	 * @param userid
	 */
	public void sendVipKickUser(int userid) {
		// Sends the kicker's own mid and VIP level along with the target. Replies to this request
		// are parsed by processVipKickResult.
		Log.d(TAG, "sendVipKickUser被踢User:" + userid);
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(RoomCommand.CLIENT_COMMAND_VIPKICKUSER);
		packet.writeInt(Me.getInstance().mid);// 踢人玩家id
		packet.writeInt(userid);// 被踢玩家id
		packet.writeInt(Me.getInstance().getVipInfo().getLevel());// vip等级
		packet.writeEnd();
		send(packet);
	}
}
