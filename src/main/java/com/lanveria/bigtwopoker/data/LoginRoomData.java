/*
 * Plain holder filled after a room login; fields stay zero and null until set.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.bean.User;

/**
 * 登录房间成功的数据，RoomActivity 进房时读取
 */
public class LoginRoomData {
	public int myMoney;
	public int myServerSeatId;
	/** 房间里的其他玩家 */
	public User[] users;
}
