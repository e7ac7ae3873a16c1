/*
 * Turns the hall's join-game answer into a room connection or an error. On success it first
 * rejects an unusable address: port 0, or an ip that is null, empty or "0". A rejection hides the
 * loader, exits any room screen and alerts on the hall. Otherwise, unless RoomData.cancelLoginRoom
 * is set, it advances the loader to 40%, stores the room's id, server id and address in RoomData,
 * connects a new RoomSocket and publishes it as App.roomSocket. Failure hides the loader, alerts
 * with the error code, type and money, and exits any room screen.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.socket.SocketEvent;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallJoinGameCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketEventImpl;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

public class HallJoinGameImpl implements HallJoinGameCallback {

    @Override
    public void joinGameSuccess(int roomid, int serverid, final String roomip, final int roomport) {
        Log.i("进入房间成功：" + roomid + "," + serverid + "," + roomip + "," + roomport);
        // Both screens are fetched before posting, so the UI runnable acts on the activities
        // present when the answer arrived.
        final HallActivity hall = App.getHallActivity();
        final RoomInterface room = App.getRoomActivity();
        // For example, roomip "0" with port 8000 takes this branch, as does any ip with port 0.
        if (roomport == 0 || roomip == null || "".equals(roomip) || "0".equals(roomip)) {
            App.post(new Runnable() {
                public void run() {
                    FullScreenLoading.hide();
                    if (room != null) {
                        room.exit();
                    }
                    if (hall != null) {
                        hall.dismissProgressdialog();
                        Util.showAlert(hall, true, null,
                                App.res.getString(R.string.game_enroom_failed1), null);
                    }
                }
            });
            return;
        }
        // A cancelled login skips both the loader update and the RoomData writes, and no room
        // socket is created.
        if (RoomData.cancelLoginRoom) {
            // 此时已经关闭房间界面，登录房间直接遗弃
        } else {
            App.post(new Runnable() {
                public void run() {
                    FullScreenLoading.setText(R.string.text_loading_conroom);
                    FullScreenLoading.setProgress(40);
                }
            });
            RoomData.roomId = roomid;
            RoomData.serverId = serverid;
            RoomData.roomIp = roomip;
            RoomData.roomPort = roomport;
            RoomSocketCallback roomSocketCallback = new RoomSocketCallbackImpl();
            SocketEvent socketEvent = new RoomSocketEventImpl();
            RoomSocket roomSocket = new RoomSocket(roomSocketCallback);
            roomSocket.setSocketEvent(socketEvent);
            roomSocket.setIpPort(roomip, roomport);
            roomSocket.connect();
            App.roomSocket = roomSocket;
        }
    }

    @Override
    public void joinGameFail(final int errcode, final int type, final int money) {
        Log.i("进入房间失败：" + errcode + "," + type + "," + money);
        App.post(new Runnable() {
            public void run() {
                FullScreenLoading.hide();
                HallActivity hall = App.getHallActivity();
                if (hall != null) {
                    hall.dismissProgressdialog();
                    // The alert text is the generic failure message followed by the three numbers;
                    // errcode 2, type 1 and money 500 append "2,1,500".
                    Util.showAlert(hall, true, null,
                            App.res.getString(R.string.game_enroom_failed) + errcode + "," + type + "," + money);
                }
                RoomInterface room = App.getRoomActivity();
                if (room != null) {
                    room.exit();
                }
            }
        });
    }

}
