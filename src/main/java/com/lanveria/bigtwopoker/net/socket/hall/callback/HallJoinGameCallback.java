/*
 * Reports a quick join: the room id, server id and address, or an error code with type and money.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

/**
 * 快速进场（按场次等级分配房间）结果回调
 */
public interface HallJoinGameCallback {
	public void joinGameSuccess(int roomid, int serverid, String roomip, int roomport);

	public void joinGameFail(int errcode, int type, int money);
}
