/*
 * Plain holder with no behaviour; the player to act is named by user id, whereas the previous
 * player is named by server seat number.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.bean.User;

/**
 * 打牌阶段断线重连的数据
 */
public class ReConnectPlayData {
	public int myServerSeatId;
	public User[] users;
	/** 自己的手牌 */
	public byte[] myCards;
	/** 当前出牌的用户id */
	public int outCardUserId;
	/** 当前出牌剩余时间 */
	public int leftTime;
	/** 上一手牌的服务器座位号，-1 没有 */
	public int lastServerSeatId;
	/** 上一手牌，没有时为空数组 */
	public byte[] lastCards;
	/** 是否首轮（要出方块3） */
	public boolean isFirst;
	public boolean isAI;
}
