/*
 * Signals that the room server answered a heartbeat; it carries no data.
 */
package com.lanveria.bigtwopoker.net.socket.room.callback;

/**
 * 心跳包回复回调
 */
public interface RoomEchoCallback {
	public void onReceiveEcho();
}
