/*
 * Handles the hall's reply to entering a private room. A success carries only the room address, so
 * it reuses HallJoinGameImpl.joinGameSuccess with the room and server ids already stored in
 * RoomData to open the room socket. A failure hides the loader and shows an alert on the hall
 * activity with a message chosen by firstType.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallEnterPrivateRoomCallback;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

public class HallEnterPrivateRoomImpl implements HallEnterPrivateRoomCallback{

	@Override
	public void enterPrivateRoomSuccess(String ip, int port) {
		Log.d(this, "HallEnterPrivateRoomImpl.enterPrivateRoomSuccess:" + ip + "," + port);
		new HallJoinGameImpl().joinGameSuccess(RoomData.roomId, RoomData.serverId, ip, port);
	}

	@Override
	public void enterPrivateRoomFail(final int firstType) {
		Log.d(this, "HallEnterPrivateRoomImpl.enterPrivateRoomFail:" + firstType);
		App.post(new Runnable() {
			public void run() {
				FullScreenLoading.hide();
				String content = App.res.getString(R.string.game_enroom_failed);
				// Any firstType other than 1, 2 or 3, for example 0, keeps the generic enter-room
				// failure text.
				switch (firstType) {
					case 1:
						// 房间不存在  
						content = App.res.getString(R.string.game_room_not_exist);
						break;
					case 2:
						// 房间满  
						content = App.res.getString(R.string.game_room_full);
						break;
					case 3:
						// 密码错误  
						content = App.res.getString(R.string.game_room_pswerror);
						break;
				}
				Util.showAlert(App.getHallActivity(), true, App.res.getString(R.string.market_tips), content, null);
			}
		});
	}
}
