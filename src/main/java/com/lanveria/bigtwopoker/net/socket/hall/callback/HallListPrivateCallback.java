/*
 * Delivers the private rooms from the hall server as a list of Room beans.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

import com.lanveria.bigtwopoker.bean.Room;

import java.util.List;

/**
 * 私人房列表回调
 */
public interface HallListPrivateCallback {
	public void onReceivePrivateRooms(List<Room> rooms);
}
