/*
 * Reports a private-room creation: server and room ids, or an error code.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

/**
 * 创建私人房结果回调
 */
public interface HallCreateRoomCallback {
	public void createRoomSuccess(int serverid, int roomid);

	public void createRoomFail(int errorcode);
}
