/*
 * Caches the game rooms read from the local database and picks rooms by stake, by level or by a
 * player's money. The static list is filled once when the class loads and again on reload(). Every
 * lookup scans it in stored order, or in reversed order when asked, and returns the first match.
 * The money-based pickers treat require as an inclusive lower bound and uppermost as an exclusive
 * upper bound, where zero means no upper bound. fit() reports the same test as a direction, and
 * isChangeRoomLevel() combines these checks with the player's state to decide whether a
 * challenge-room player should move.
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.db.GameDbUtil;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 通过该类集中获取初始化数据
 * 
 */

public class GameLevelHelper {

	private static final List<Game> list = new ArrayList<Game>(20);
	static {
		init();
	}

	/**
	 * Clears the list first so rows are not added twice.
	 */
	public static void reload() {
		list.clear();
		init();
	}

	private static void init() {
		List<Game> localList = (List<Game>) GameDbUtil.getAll(true);

		for (Game data : localList) {
			// Game type 1 keeps only rooms of type 1, game type 2 keeps every room, and any other
			// game type leaves the list empty.
			if (Config.getGameType() == 1 && data.type == 1) {
				list.add(data);
			} else if (Config.getGameType() == 2) {
				list.add(data);
			}
		}
		// Only the temporary list is emptied; the kept Game objects stay referenced by list.
		localList.clear();
	}

	/**
	 * 通过底注获取场次数据
	 * 
	 * @param value
	 * @return
	 */
	public static Game getGame(int value) {
		int len = list.size();
		Game levelData;
		for (int i = 0; i < len; i++) {// 找第一个符合条件的
			levelData = list.get(i);
			if (levelData.value == value)
				return levelData;
		}
		return null;
	}

	/**
	 * 通过场次值获取场次数据
	 * 
	 * @param level
	 * @return
	 */
	public static Game getGameByLevel(int level) {
		int len = list.size();
		Game game;
		for (int i = 0; i < len; i++) {// 找第一个符合条件的
			game = list.get(i);
			if (game.level == level)
				return game;
		}
		return null;
	}

	/**
	 * 通过底注获取场次数据
	 * 
	 * @param basechip
	 * @return
	 */
	public static Game getGameByBaseChip(int basechip) {
		int len = list.size();
		Game levelData;
		for (int i = 0; i < len; i++) {// 找第一个符合条件的
			levelData = list.get(i);
			if (levelData.value == basechip)
				return levelData;
		}
		return null;
	}

	/**
	 * 判断配置供后台下发的场次是否为挑战卡场次
	 * 
	 * @param level
	 * @return
	 */
	public static boolean isChallageGame(int level) {
		Game game = getGameByLevel(level);
		if (game != null) {
			return game.isChallage;
		}
		return false;
	}

	/**
	 * Copies list before reversing it so the shared cache keeps its order. A room with require
	 * 1000 and uppermost 5000 matches money from 1000 through 4999, while a room with uppermost 0
	 * matches any money from its require up. Challenge rooms are skipped, and type 0 accepts every
	 * room type.
	 */
	public static Game getPerperGameLevel(int type, long money, boolean isReverse) {
		Game Game = null;
		List<Game> localList = new ArrayList<Game>(list);
		if (isReverse) {
			Collections.reverse(localList);
		}

		for (Game data : localList) {
			if (!data.isChallage
					&& (type == 0 || data.type == type)) {

				// 美金限制场(理论上不存在同一区间有多个场次)
				if (money >= data.require && money < data.uppermost
						&& data.uppermost != 0) {
					Game = data;
					break;
				} else if (money >= data.require
						&& data.uppermost == 0) { // 美金不受限(理论上不存在同一区间有多个场次)
					Game = data;
					break;
				}
			}
		}
		return Game;
	}

	// 推荐匹配场次时候要用快速开始时候的底注规则
	public static Game getFastPerperGameLevel(int type, long money, boolean isReverse) {
		Game Game = null;
		List<Game> localList = new ArrayList<Game>(list);

		if (isReverse) {
			Collections.reverse(localList);
		}

		for (Game data : localList) {
			// Same search using fastlower and fastupper, except that an open-ended room also needs
			// a nonzero fastlower, so rooms with no fast bounds never match here.
			if (!data.isChallage && (type == 0 || data.type == type)) {
				// 美金限制场(理论上不存在同一区间有多个场次)
				if (money >= data.fastlower && money < data.fastupper && data.fastupper != 0) {
					Game = data;
					break;
				} else if (money >= data.fastlower && data.fastupper == 0	&& data.fastlower != 0) {
					Game = data;
					break;
				}
			}
		}
		
		// Falls back to the require/uppermost rule when no room has fast bounds that fit the
		// money.
		if (Game == null) {
			Game = getPerperGameLevel(type, money, isReverse);
		} 
		
		return Game;
	}

	/*
	 * 获取时候适合进入该场次(主页面) 1.返回：｛-1:不合适变大; 0:刚好进入; 1:不适合变小 ｝
	 */
	public static int fit(Game level, long money) {
		// With require 1000 and uppermost 5000, money 3000 gives 0, money 5000 gives 1 and money
		// 500 gives -1; a null room also gives -1. With uppermost 0, money below require gives -1
		// and any other amount gives 0.
		int res = -1;
		if (level == null)
			return res;

		if (money >= level.require && money < level.uppermost
				&& level.uppermost != 0) {
			res = 0; // 合适
		} else if (money >= level.require && level.uppermost == 0) {
			res = 0;// 合适
		} else if (money >= level.uppermost && level.uppermost != 0) {
			res = 1; // 刚好高一场(不合适小)
		} else if (money < level.require) {
			// 钱太少(不合适大)
		}
		return res;
	}

	/*
	 * 获取挑战卡场次
	 */
	public static Game getChallageGameLevel(int type, long money, boolean isReverse) {
		Game game = null;
		// Same rule as getPerperGameLevel, but only challenge rooms are considered.
		List<Game> localList = new ArrayList<Game>(list);
		if (isReverse) {
			Collections.reverse(localList);
		}

		for (Game data : localList) {
			if (data.isChallage
					&& (type == 0 || data.type == type)) {
				int requireMoney = data.require;
				// 美金限制场(理论上不存在同一区间有多个场次)
				if (money >= requireMoney && money < data.uppermost
						&& data.uppermost != 0) {
					game = data;
					break;
				} else if (money >= requireMoney
						&& data.uppermost == 0) { // 美金不受限(理论上不存在同一区间有多个场次)
					game = data;
					break;
				}
			}
		}
		return game;
	}

	/**
	 * 用户是否符合换房条件
	 * @param isFirst
	 * @return
	 */
	public static boolean isChangeRoomLevel(boolean isFirst) {
		// A bankrupt player is never moved.
		if(Me.getInstance().isBankrupt()){
			return false;
		}
		
		boolean isChange = false;
		// Applies only while the current room is a challenge room; in any other room the answer is
		// false.
		if (isChallageGame(RoomData.roomLevel)) {
			Game curRoom = getGameByLevel(RoomData.roomLevel);
			if (!isFirst && (curRoom != null && curRoom.lowrequire > Me.getInstance().getMoney())) { // 用户的美金小于当前场次的最低限制,都要返回
				isChange = true;
			} else {
				// The search runs from the end of the list. A move is advised only if the room
				// found has a higher stake value than the current room; when isFirst is true, this
				// is the only check made.
				Game game = getChallageGameLevel(0, Me.getInstance().getMoney(), true);
				if (game != null && curRoom != null && game.value > curRoom.value) {
					isChange = true;
				}
			}
		}
		return isChange;
	}
	
}
