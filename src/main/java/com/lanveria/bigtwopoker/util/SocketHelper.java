package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;

/**
 * 关闭大厅/房间 socket 的公共步骤
 */
public class SocketHelper {

	/**
	 * Callbacks and the event handler are detached before close, so closing does not reach them.
	 * joinReadThread waits for the read thread to end before the field is cleared.
	 */
	public static void closeHallSocket() {
		HallSocket oldSocket = App.hallSocket;
		if (oldSocket != null) {
			oldSocket.removeAllCallbacks();
			oldSocket.setSocketEvent(null);
			oldSocket.close();
			oldSocket.joinReadThread();
			App.hallSocket = null;
		}
	}

	/** 取消房間登入: 設定取消登入房間，並關閉房間SOCKET */
	public static void cancelLoginRoom() {
		RoomData.cancelLoginRoom = true;
		RoomSocket room = App.roomSocket;
		if (room != null) {
			room.setRoomSocketCallback(null);
			room.setSocketEvent(null);
			room.close();
		}
		App.roomSocket = null;
		HallSocket hall = App.hallSocket;
		if (hall != null) {
			hall.removeAllCallbacks();
		}
	}

	/** Teardown runs only when a socket still exists; otherwise nothing is released. */
	public static void closeRoomSocket() {
		if (App.roomSocketAlive()) {
			App.roomSocket.removeAllCallbacks();
			App.roomSocket.setRoomSocketCallback(null);
			App.roomSocket.setSocketEvent(null);
			App.roomSocket.close();
			App.roomSocket = null;
		}
	}
}
