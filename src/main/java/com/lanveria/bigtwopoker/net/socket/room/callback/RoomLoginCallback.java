package com.lanveria.bigtwopoker.net.socket.room.callback;

import com.lanveria.bigtwopoker.bean.User;

/**
 * 登录房间结果回调，在读线程中调用，用一次后 RoomSocket 就丢掉它
 */
public interface RoomLoginCallback {
	/** 4103 登录成功；users 是房间里的其他玩家 */
	public void loginSuccess(int baseChip, int pokerType, int myServerSeatId, int myMoney, int roomId, int level,
			int expend, User[] users);

	/** 4101 其它错误码 */
	public void loginFail(int errType);

	/** 4101 错误 6：房间在另一台服务器上 */
	public void loginErrorRoom(int roomId, int serverId);

	/** 4101 错误 9：金币不足 */
	public void notEnoughMoney(int errType, int money);
}
