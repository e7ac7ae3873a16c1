package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.HallActivity;

/**
 * 关闭大厅/房间 socket 的公共步骤
 */
public class SocketHelper {

	/** 大厅 socket 的关闭步骤在 HallActivity.closeHallSocket */
	public static void closeHallSocket() {
		HallActivity.closeHallSocket();
	}

	/** 取消房間登入：HallActivity.cancelLogin */
	public static void cancelLoginRoom() {
		HallActivity.cancelLogin();
	}

	/** The teardown of RoomSocketEventImpl.onFail: runs only when a socket still exists; otherwise nothing is released. */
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
