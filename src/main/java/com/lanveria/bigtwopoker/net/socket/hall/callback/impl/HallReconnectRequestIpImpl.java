/*
 * Receives a room server address during a reconnect and opens the room connection. It posts the
 * connecting-to-room text and 80% progress to the loader, then stores ip and port in RoomData. It
 * builds a RoomSocket with a new callback and event handler, connects it and publishes it as
 * App.roomSocket. Room and server ids stay as already set, and RoomData.cancelLoginRoom is not
 * checked.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallRequestIpCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketEventImpl;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.cdd.R;

public class HallReconnectRequestIpImpl implements HallRequestIpCallback {

	@Override
	public void receiveIp(String ip, int port) {
		Log.d(this, "HallReconnectRequestIpImpl.receiveIp:" + ip + "," + port);
        App.post(new Runnable() {
            public void run() {
                FullScreenLoading.setText(R.string.text_loading_conroom);
                FullScreenLoading.setProgress(80);
            }
        });
        RoomData.roomIp = ip;
        RoomData.roomPort = port;
        RoomSocketCallback callback = new RoomSocketCallbackImpl();
        RoomSocket socket = new RoomSocket(callback);
        socket.setSocketEvent(new RoomSocketEventImpl());
        socket.setIpPort(ip, port);
        socket.connect();
        App.roomSocket = socket;
    }
}
