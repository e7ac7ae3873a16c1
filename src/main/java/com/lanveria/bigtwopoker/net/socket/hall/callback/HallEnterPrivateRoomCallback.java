/*
 * Reports an attempt to enter a private room: an address or a failure type.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

/**
 * 进入私人房结果回调：成功时返回房间服务器地址
 */
public interface HallEnterPrivateRoomCallback {
	public void enterPrivateRoomSuccess(String ip, int port);

	/** 1 房间不存在，2 房间满，3 密码错误 */
	public void enterPrivateRoomFail(int firstType);
}
