/*
 * Plain holder with no behaviour; users is a List here, while the other reconnect holders use User
 * arrays.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.bean.User;

import java.util.List;

/**
 * 比赛断线重连的数据
 */
public class MatchReconnectData {
	public int serverSeatId;
	public int myMoney;
	public int myScore;
	public int time;
	/** 牌局状态 */
	public int status;
	public byte[] mycards;
	/** 当前出牌的服务器座位号 */
	public int outCardSeatId;
	public int lefttime;
	public List<User> users;
}
