/*
 * Holds one room-list entry's settings as public fields and orders entries by level, so sorting a
 * list puts lower levels first.
 */
package com.lanveria.bigtwopoker.bean;

/**
 * 房间列表的数据信息
 */
public class Game implements Comparable<Game>{
	public int onlinenums;
	public int lowrequire;
	public int fastlower;
	public int fastupper;
	public int require;
	public int uppermost;
	public int level;
	public int reachnextroom;
	public int dropLimit;
	public boolean isChallage;
	public int type;
	public int value;

	public int bNew;
	public int bopen;
	public String expend;
	public String spaceName;

	public int place;
	public int kuaisu; //速度指数
	public int zhadan; //炸蛋指数
	public int special; //特殊玩法用户
	
	public int xunhuiMatch; //轮回赛占比
	public int tiaozhanMatch; //挑战赛占比

	/**
	 * A new entry starts with no drop limit and as a non-challenge room; other fields keep Java's
	 * 0 or null defaults.
	 */
	public Game() {
		dropLimit = 0;
		isChallage = false;
	}

	/**
	 * Ascending by level. Two games with equal levels compare as 0.
	 */
	@Override
	public int compareTo(Game another) {	
		if(this.level>another.level)
		{
			return 1;
		}
		else if(this.level<another.level)
			return -1;
		return 0;
	}

}
