/*
 * Plain holder with no behaviour; isMeReady starts false and users starts null until filled.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.bean.User;

/**
 * 非打牌阶段断线重连的数据
 */
public class ReConnectStopData {
	public boolean isMeReady;
	public int myServerSeatId;
	public User[] users;
}
