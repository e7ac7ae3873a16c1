/*
 * Builds the lobby's two room lists from all stored games, skipping challenge games. Type 1 games
 * go to chugames and type 2 to dagames; any other type is dropped.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.db.GameDbUtil;

import java.util.ArrayList;
import java.util.List;

public class HallData {
	public final static List<Game> chugames = new ArrayList<Game>();// 初级房间列表
	public final static List<Game> dagames = new ArrayList<Game>();// 中级房间列表
	public static final Object lock = new Object();
	public static boolean joinGame = false;
	public static int level = 0;

	public static void initGames() {// 初始化游戏列表
		Log.d(HallData.class.getSimpleName(), "initGames");
		// Loads only once: if either list already has entries nothing is reloaded, so newly stored
		// games appear only after both lists have been emptied.
		if (HallData.chugames.size() != 0 || HallData.dagames.size() != 0) {
			Log.d(HallData.class.getSimpleName(), "chugames和dagames都不为空，不更新");
			return;
		}
		synchronized (dagames) {
			dagames.clear();
		}
		synchronized (chugames) {
			chugames.clear();
		}
		List<Game> games = GameDbUtil.getAll(false);
		for (Game game : games) {
			if (game.isChallage) {
				continue;
			}
			// 类型 2 为中级，1 为初级
			if (game.type == 2) {
				synchronized (dagames) {
					dagames.add(game);
				}
			} else if (game.type == 1) {
				synchronized (chugames) {
					chugames.add(game);
				}
			}
		}
		Log.d(HallData.class.getSimpleName(), "initgames完成，da.size:"
				+ dagames.size() + ",chu.size:" + chugames.size());
	}

}
