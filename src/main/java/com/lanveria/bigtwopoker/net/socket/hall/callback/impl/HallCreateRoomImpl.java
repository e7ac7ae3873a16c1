/*
 * Handles the hall server's reply to a create-room request. On success it records the new room id
 * in RoomData, both as a number and as the private-room id string, along with the server id. It
 * then moves the full-screen loader to 20% on the UI thread and, if the hall socket is alive, asks
 * for that server's address through a HallRequestIpImpl. On failure it hides the loader and shows
 * a create-room failure alert on the hall activity.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.CreateRoomDialog;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallCreateRoomCallback;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

/**
 * 大厅创建房间，返回数据的回调
 */
public class HallCreateRoomImpl implements HallCreateRoomCallback {
    
    public CreateRoomDialog dlg;
    
	public HallCreateRoomImpl(CreateRoomDialog dlg) {
        this.dlg = dlg;
    }

    @Override
	public void createRoomSuccess(int serverid, int roomid) {
		Log.d(this, "HallCreateRoomImpl.createRoomSuccess:" + serverid + "," + roomid);
		RoomData.privateRoomId = String.valueOf(roomid);
		RoomData.roomId = roomid;
		RoomData.serverId = serverid;
		App.post(new Runnable() {
            public void run() {
                FullScreenLoading.setText(R.string.text_loading_conserver);
                FullScreenLoading.setProgress(20);
            }
        });
		if (App.hallSocketAlive()) {
			RoomData.serverId = serverid;
			RoomData.roomId = roomid;
			// The address request uses the serverid just received, so the room address comes from
			// the server that created the room.
			App.hallSocket.sendRequestIp(serverid, new HallRequestIpImpl());
		}
	}

	@Override
	public void createRoomFail(int errorcode) {
		Log.d(this, "HallCreateRoomImpl.createRoomFail:" + errorcode);
		App.post(new Runnable() {
			public void run() {
				FullScreenLoading.hide();
				Util.showAlert(App.getHallActivity(), true, App.res.getString(R.string.market_tips), App.res.getString(R.string.game_createroom_failed), null);
			}
		});
	}
}
