/*
 * Holds the current table's state as static fields shared across the app: connection details, game
 * phase, turn and card data, task multipliers and match standings. The nested GameState enum names
 * the phases and holds the reset routines that clear per-game fields and the room activity's
 * widgets. MatchData keeps the ranked match roster, and the query helpers derive exit permission,
 * seat count and room kind from these fields.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.GameLevelHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RoomData {

	/**
	 * Declaration order matters: isCanExitGame uses compareTo and treats every state after idle as
	 * a game in progress.
	 */
	public enum GameState {
		idle, // 初始状态
		readying, // 开始状态
		calling, // 做任务状态，友盘斗，中级以上，有特殊牌型
		playing; // 游戏状态

		/**
		 * Uses App.getRoomActivity() without a null check, unlike resetMatchGameState, so it must
		 * run only while a room activity exists. It also resets the sort mode to by-value and
		 * hides every seat's leftover count, small-card and AI markers.
		 */
		public static void resetGameState() {// 游戏结束
			RoomData.selfAI = false;
			RoomData.gameOver = null;
			RoomData.lastCards = null;
			RoomData.isNewTurn = false;
			resetTaskGameState();
			RoomData.isSwap = false;
			RoomData.swapCardCount = 0;
			RoomData.isCanOutCard=false;
			RoomData.isHasOutCard=false;
			RoomData.setSortCardType(SORT_BY_VALUE);
			RoomInterface room = App.getRoomActivity();
			// 隐藏收起任务悬浮窗
			room.getTaskManager().hide();
			// 隐藏时钟
			room.getClockManager().hideClock();
			// 清楚准备标志
			room.getUserManager().clearAllReady();
			// 隐藏出牌按钮,显示准备按钮
			room.getActionManager().hideActionButton();
			room.getActionManager().bt_ready.setVisible(true);
			// 清除桌面所有牌
			room.getCardManager().clearAllOutCards();
			room.getCardManager().clearAllMyCards();
			room.getUserManager().hideAllOutno();
			// 不托管
			room.getCancelAIManager().onDeAI();
			room.getToolBarManager().bt_ai.setEnabled(false);
			// 隐藏剩余牌数、小牌和托管状态
			for (int i = 0; i < 4; i++) {
				User user = room.getUserManager().getUserByClientSeatId(i);
				if (user != null && user.ui_leftnumber != null) {
					user.ui_leftnumber.setVisible(false);
				}
				if (user != null) {
					user.ui_smallcard.setVisible(false);
					room.getUserManager().setUserAI(user.userId, false);
					if (user.ui_chao != null) {
						user.ui_chao.setVisible(false);
					}
				}
			}
		}

		public static void resetTaskGameState() {
			RoomData.hasTask = false;
			RoomData.tasks = null;
			RoomData.hasZDTask = false;
			RoomData.zdtaskIsOver = false;
			RoomData.zdtaskTimes = 1;
			RoomData.zdtaskType = -1;
			RoomData.zdMulitTask = null;
			RoomData.allTimes = 1;
		}

		public static void resetMatchGameState() {
			RoomData.matchBaseValue = 0;
			RoomData.matchCurrentUserNum = 0;
			RoomData.matchReconnectData = null;
			RoomData.matchRound = 0;
			RoomData.matchTableCount = 0;
			RoomData.matchTimes = 0;
			MatchData.clearAllUsers();
			RoomInterface room = App.getRoomActivity();
			// With no room activity, only the static match fields and the roster are reset.
			if (room != null) {
				room.getDialogManager().dismissAll();
				room.getToolBarManager().hideMatchPosition();
				room.getToolBarManager().hideMatchTableCount();
				room.getToolBarManager().hideMatchWaiting();
				User me = room.getUserManager().getUserByClientSeatId(3);
				if (me != null) {
					me.matchScore = 10000;
					me.matchStatus = 4;
				}
			}
		}
	}

	/*房间id*/
	public static int roomId;
	/**
	 * 服务器id
	 */
	public static int serverId;
	/**
	 * 好友房间id
	 */
	public static String privateRoomId = null;
	/**
	 * ip
	 */
	public static String roomIp;
	/**
	 * 端口
	 */
	public static int roomPort;
	/**
	 * 底注
	 */
	public static int baseChip;
	/**
	 * 牌桌数量
	 */
	public static int matchTableCount = 0;
	/**
	 * 进入房间返回数据，包含房间id，ip，端口，底注，等
	 */
	public static LoginRoomData loginRoomData;
	/**
	 * 房间等级
	 */
	public static int roomLevel;
	/**
	 * 结算结果
	 */
	public static GameOver gameOver;
	/**
	 * 用于查看游戏结算界面，中级以上游戏准备时将游戏结算赋值给他
	 */
	public static GameOver reviewGameOver;

	/**
	 * 上一个打出的牌
	 */
	public static byte[] lastCards;
	/** 自己已在本地打出、等服务器确认的牌 */
	public static byte[] readyOutCards;
	public static GameState gameState = GameState.idle;
	public static ReConnectStopData reConnectStopData;
	public static ReConnectPlayData reConnectPlayData;
	public static int lastTurn = 0, currentTurn = 0;
	public static boolean isNewTurn = false;
	public static boolean roomRunning = false;
	public static boolean isFirst = false;
	/** 是否有任务 */
	public static boolean hasTask = false;
	/** 任务是什么 */
	public static int[] tasks;
	/** 战地 */
	public static int zdMulitTask[] = null;
	public static boolean hasZDTask = false;
	/** 战地是否成功 */
	public static boolean zdtaskIsOver = false;
	public static int zdtaskType;
	/** 任务加倍 */
	public static int zdtaskTimes;
	public static int allTimes = 1;

	public static boolean isTour = false; // 游戏桌是否是巡回赛

	public static boolean isMatch = false;// 游戏桌是否是比赛

	public static boolean isPrivateRoomKicked = false;// 邀请好友，被房主踢了

	public static int currentPlayTime;// 当前的操作时间
	public static int landlordTimeOut;// 切牌超时時間
	public static int landlordUserId;// 首个出牌的用户id
	public static int outCardTimeOut;// 出牌超时时间
	public static MatchReconnectData matchReconnectData;// 比赛重连数据

	public static int matchCurrentUserNum = 0;
	public static int matchRound = 0;
	public static int matchTimes = 0;

	public static int matchBaseValue = 0;

	public static boolean shouldChangeRoom = false;
	public static boolean cancelLoginRoom = false;
	/** 进房的 socket 线程在此等待 RoomActivity 就绪 */
	public static final Object lock = new Object();

	public static int pokerType = 1;
	public static boolean serverRetire = false;// 服务器该用户是否异常(true,异常)
	public static boolean selfAI = false;
	public static boolean wasAI = false;// 为true,表示换桌也是AI
	public static int preferServerSeatId = -1;
	/** 是否在游戏中 */
	public static boolean isInPlay = false;

	/** 这两个用于换牌 **/
	public static int swapCardCount = 0;
	public static boolean isSwap = false;

	public static boolean isCanOutCard = false;//是否有牌可以出，比必起或过要小，则true 不进行提示 
	public static boolean isHasOutCard = false;//是否已经出过一手牌，如果Ture，那么就不用提示出余牌
	public static boolean isGenerCards = false;//手牌正在重新排列，此时不接受点选
	
	public static int tipCount = 0;
	/** 分牌配置 */
	public static final int SORT_BY_VALUE = 1;
	public static final int SORT_BY_COLOR = 2;

	private static int sortCardType = SORT_BY_VALUE;
	
	public static boolean isChanageRoomChip = false;

	/**
	 * Outside a match, exit is allowed only while gameState is idle. In a match, exit is allowed
	 * only while matchTimes is 0 and the state is idle; matchTimes above 0 forbids it, and a
	 * negative matchTimes falls through to true. Example: isMatch true, matchTimes 0 and gameState
	 * readying give false.
	 */
	public static boolean isCanExitGame() {
		if (RoomData.isMatch) {// 比赛模式
			if (RoomData.matchTimes == 0) { // 未开始
				if (RoomData.gameState.compareTo(GameState.idle) > 0) {// 不退出
					return false;
				} else {// 可以退出
					return true;
				}
			} else if (RoomData.matchTimes > 0) {
				return false;
			}

		} else {// 非比赛
			if (RoomData.gameState.compareTo(GameState.idle) > 0) {// 不退出
				return false;
			} else {// 可以退出
				return true;
			}
		}
		return true;
	}

	/**
	 * Keeps the match roster between server updates: matchStart replaces it wholesale,
	 * updateStatus merges round results, and getMyPosition ranks it.
	 */
	public static class MatchData {
		private static List<MatchUser> users = new ArrayList<MatchUser>();

		public static void matchStart(List<MatchUser> allusers) {
			users.clear();
			users.addAll(allusers);
		}

		/**
		 * Adds each incoming score to the stored total rather than replacing it. Each matched
		 * entry is removed from allusers, so the caller's list is consumed and any entries left
		 * over were not in the roster. Users whose new status is 1 are dropped from the roster.
		 */
		public static void updateStatus(List<MatchUser> allusers) {
			for (int i = 0; i < users.size(); i++) {
				MatchUser user = users.get(i);
				Iterator<MatchUser> iterator = allusers.iterator();
				while (iterator.hasNext()) {
					MatchUser u = iterator.next();
					if (u.userid == user.userid) {
						user.score = user.score + u.score;
						user.status = u.status;
						iterator.remove();
						if (user.status == 1) { // 观战中的用户
							users.remove(user);
							// 移除后下一个用户移到当前下标
							i--;
						}
						break;
					}
				}
			}
		}

		public static void clearAllUsers() {
			users.clear();
		}

		/**
		 * Sorts the roster in place by descending score and returns the local player's 1-based
		 * rank. For example, scores 300, 200 and 100 with the player on 200 give 2. Returns 1 if
		 * the player is absent, the same as first place.
		 */
		public static int getMyPosition() {
			Collections.sort(users);
			int position = 1;

			for (MatchUser u : users) {
				if (u.userid == Me.getInstance().mid) {
					return position;
				}
				position++;
			}
			return 1;
		}

		public static int total() {
			return users.size();
		}

		public static class MatchUser extends Object implements
				Comparable<MatchUser> {
			public int userid;
			public int status;
			public int score;

			/**
			 * Higher scores sort first; equal scores compare as 0, and they keep their existing
			 * order because Collections.sort is stable.
			 */
			public int compareTo(MatchUser another) {
				return (this.score == another.score ? 0
						: (this.score > another.score ? -1 : 1));
			}
		}
	}

	public static int getSortCardType() {
		return RoomData.sortCardType;
	}

	/**
	 * Any value other than the two constants falls back to SORT_BY_VALUE, so the private
	 * sortCardType only ever holds 1 or 2.
	 */
	public static void setSortCardType(int sortCardType) {
		switch (sortCardType) {
		case SORT_BY_VALUE:
			RoomData.sortCardType = SORT_BY_VALUE;
			break;
		case SORT_BY_COLOR:
			RoomData.sortCardType = SORT_BY_COLOR;
			break;
		default:
			RoomData.sortCardType = SORT_BY_VALUE;
			break;
		}

	}

	/**
	 * Only a room at level 26 that is neither a tour nor a match counts as three-player;
	 * getRoomNumOfPeople turns this into 3 and otherwise 4.
	 */
	public static boolean isThreeMan() {
		if (isTour) {
			return false;
		} else if (isMatch) {
			return false;
		} else {
			if (roomLevel == 26) {
				return true;
			}
			return false;
		}
	}

	public static int getRoomNumOfPeople() {
		if (isThreeMan()) {
			return 3;
		}
		return 4;
	}

	public static boolean isChallageRoom() {
		return GameLevelHelper.isChallageGame(roomLevel);
	}

	/**
	 * 判断是不是好友房间
	 * 
	 * @return
	 */
	public static boolean isPrivateRoom() {
		// Levels 0 and 1 count as private even without an id; otherwise a non-empty privateRoomId
		// is required, so null and "" both mean not private.
		if (RoomData.roomLevel == 0
				|| (RoomData.roomLevel == 1)
				|| (RoomData.privateRoomId != null && !RoomData.privateRoomId
						.equals(""))) {
			return true;
		} else {
			return false;
		}
	}
}
