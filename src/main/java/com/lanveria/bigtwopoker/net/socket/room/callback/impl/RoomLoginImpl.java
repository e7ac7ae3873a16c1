/*
 * Handles the room server's answers to a room login request. notEnoughMoney and loginFail detach
 * and close App.roomSocket, clear that global, and then through App.post hide the loading overlay,
 * exit any open room screen and show an alert in the hall. loginSuccess either rejects a room of
 * the wrong poker type, or writes the room details into RoomData and, unless
 * RoomData.cancelLoginRoom is set, starts RoomActivity and tells the hall socket about the entry.
 * loginErrorRoom points the login at another server through the hall socket's IP request, and
 * cancelLoginRoom sets the flag that makes a later loginSuccess only close the socket.
 */
package com.lanveria.bigtwopoker.net.socket.room.callback.impl;

import android.content.Intent;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.LoginRoomData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallReconnectRequestIpImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.callback.RoomLoginCallback;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RoomLoginImpl implements RoomLoginCallback {

	@Override
	public void notEnoughMoney(final int errType, final int money) {
		Log.i("进入房间失败，钱不够:" + errType + "," + money);
		// Listeners are cleared before close(), and App.roomSocket is set to null whether or not a
		// socket existed, so later code does not pick up this failed connection.
		RoomSocket roomSocket = App.roomSocket;
		if (roomSocket != null) {
			roomSocket.removeAllCallbacks();
			roomSocket.setSocketEvent(null);
			roomSocket.setRoomSocketCallback(null);
			roomSocket.close();
		}
		App.roomSocket = null;

		App.post(new Runnable() {
			@Override
			public void run() {
				// The overlay is hidden 500 ms after this runnable runs rather than at once.
				App.postDelayed(new Runnable() {
					@Override
					public void run() {
						FullScreenLoading.hide();
					}
				}, 500);
				HallActivity hall = App.getHallActivity();
				if (hall != null) {
					hall.dismissProgressdialog();
					// For example, money 2000 gives "需要 2000" followed by the game_money_notenough
					// text.
					String msg = "需要 " + money + App.res.getString(R.string.game_money_notenough);
					hall.showAlert(false, "提示", msg, null);
				}
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					room.exit();
				}
			}
		});
	}

	@Override
	public void loginSuccess(final int baseChip, final int pokerType, final int myServerSeatId, final int myMoney,
			final int roomId, final int level, int expend, final User[] users) {
		MobclickAgent.onEvent(App.getInstance(), "room_socket_login", "success");
		Log.d("RoomLoginImpl", "进入房间成功：" + "baseChip:" + baseChip + ",pokerType:" + pokerType + ",myServerSeatId;"
				+ myServerSeatId + ",myMoney:" + myMoney + ",roomId:" + roomId + ",roomLevel:" + level);
		for (User user : users) {
			Log.i(user);
		}

		// When the configured game type is 1, a room whose pokerType is not 1 is refused: the room
		// login is logged out, the hall socket reports leaving the room, and the enter_room_fail
		// alert is shown. RoomData is not touched on this path.
		if (Config.getGameType() == 1 && pokerType != 1) {
			App.post(new Runnable() {
				@Override
				public void run() {
					RoomSocket roomSocket = App.roomSocket;
					if (roomSocket != null) {
						roomSocket.sendLogout();
					}
					HallSocket hallSocket = App.hallSocket;
					if (hallSocket != null) {
						hallSocket.sendLeaveRoom(Me.getInstance().mid);
					}

					RoomInterface room = App.getRoomActivity();
					if (room != null) {
						room.exit();
					}
					App.postDelayed(new Runnable() {
						@Override
						public void run() {
							FullScreenLoading.hide();
						}
					}, 500);

					HallActivity hall = App.getHallActivity();
					if (hall != null) {
						hall.showAlert(R.string.enter_room_fail);
					}
				}
			});
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("gameType", "" + pokerType);
			map.put("roomLevel", "" + level);
			MobclickAgent.onEvent(App.getInstance().getApplicationContext(), "enterroom_success", map);
			// RoomData is filled before the cancel check, so these values are stored even when the
			// login is then abandoned.
			RoomData.roomId = roomId;
			RoomData.roomLevel = level;
			// The seat offset is set before the loop below updates each user's client ID.
			ConfigUtil.setPositionOffset(myServerSeatId);
			for (User user : users) {
				user.updateClientID();
			}

			// Levels 0 and 1 keep the room ID as text, so roomId 1234 at level 1 gives "1234". Any
			// other level clears privateRoomId to null.
			if (level == 0 || level == 1) {
				RoomData.privateRoomId = roomId + "";
			} else {
				RoomData.privateRoomId = null;
			}
			RoomData.isMatch = false;
			RoomData.gameState = RoomData.GameState.idle;
			RoomData.baseChip = baseChip;
			RoomData.pokerType = pokerType;
			LoginRoomData data = new LoginRoomData();
			data.myMoney = myMoney;
			data.users = users;
			data.myServerSeatId = myServerSeatId;
			RoomData.loginRoomData = data;

			// cancelLoginRoom sets this flag. When it is set, the newly opened room socket is
			// closed and no room screen is opened.
			if (RoomData.cancelLoginRoom) {
				Log.d(this, "取消进入房间");
				RoomSocket socket = App.roomSocket;
				if (socket != null) {
					socket.removeAllCallbacks();
					socket.setRoomSocketCallback(null);
					socket.setSocketEvent(null);
					socket.close();
				}
				App.roomSocket = null;
			} else {
				// Moves the overlay to 80% and hides its button. The next runnable opens
				// RoomActivity with no transition animation and does nothing if the hall screen is
				// gone.
				App.post(new Runnable() {
					@Override
					public void run() {
						FullScreenLoading.setProgress(80);
						FullScreenLoading.setButtonVisible(false);
						FullScreenLoading.setText(R.string.text_loading_joinroom);
					}
				});
				App.post(new Runnable() {
					@Override
					public void run() {
						HallActivity hallActivity = App.getHallActivity();
						if (hallActivity == null) {
							return;
						}
						hallActivity.dismissProgressdialog();
						hallActivity.startActivity(new Intent(hallActivity, RoomActivity.class));
						hallActivity.overridePendingTransition(0, 0);
					}
				});
				// This is sent at once, without waiting for the posted runnables. It uses the
				// roomId and level just stored in RoomData.
				App.hallSocket.sendEnterRoom(Me.getInstance().mid, RoomData.roomId, RoomData.roomLevel);
				HallActivity hall = App.getHallActivity();
				if (hall != null) {
					// Progress reaches 100% one second later, and only if a hall screen exists at
					// this point.
					hall.postDelay(new Runnable() {
						@Override
						public void run() {
							FullScreenLoading.setProgress(100);
						}
					}, 1000);
				}
				// Blocks the thread running this callback for at most 3000 ms, or less if another
				// thread notifies RoomData.lock. An interrupt only prints the stack trace before
				// the method returns.
				synchronized (RoomData.lock) {
					try {
						Log.d(this, "RoomLoginImpl.loginSuccess.lock.wait");
						RoomData.lock.wait(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void loginFail(final int errType) {
		Log.d("RoomLoginImpl", "loginFail");
		Log.d("RoomLoginImpl", "进入房间失败：" + errType);
		MobclickAgent.onEvent(App.getInstance(), "room_socket_login", "fail_" + errType);

		RoomSocket roomSocket = App.roomSocket;
		if (roomSocket != null) {
			roomSocket.removeAllCallbacks();
			roomSocket.setSocketEvent(null);
			roomSocket.setRoomSocketCallback(null);
			roomSocket.close();
		}
		App.roomSocket = null;
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.hide();
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					room.exit();
				}
				HallActivity hall = App.getHallActivity();
				Log.d("RoomLoginImpl", "hall==null?" + (hall == null));
				if (hall != null) {
					hall.dismissProgressdialog();
					// Error type 21 opens the hall's reconnect dialog instead of an alert.
					if (errType == 21) {
						showReconnectMatchDialog();
					} else {
					    // errType 5, for example, looks up the string resource enter_room_fail_5.
					    // getIdentifier returns 0 when no such resource exists, so the generic
					    // enter_room_fail text is used.
					    int resid = App.res.getIdentifier("enter_room_fail_" + errType, "string",
					            App.getInstance().getPackageName());
                        if (resid <= 0) {
                            resid = R.string.enter_room_fail;
                        }
						hall.showAlert(false, "提示", App.res.getString(resid), null);
					}
				}
			}
		});
	}

	/**
	 * Looks up the hall again and queues the dialog through hall.post. Nothing is shown if the
	 * hall screen is gone.
	 */
	private void showReconnectMatchDialog() {
		final HallActivity hall = App.getHallActivity();
		if (hall != null) {
			hall.post(new Runnable() {
				@Override
				public void run() {
					hall.showReconnectDialog();
				}
			});
		}
	}

	@Override
	public void loginErrorRoom(final int roomId, final int serverId) {
		Log.i("进入房间错误，原房间:" + roomId + "," + serverId);
		Log.i("计算serverid:" + (roomId >> 16));
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.setText(R.string.text_loading_reenroom);
			}
		});
		RoomData.roomId = roomId;
		// The server ID is the room ID shifted right by 16 bits. For example, roomId 196613
		// (0x30005) gives serverId 3, because the low 16 bits are dropped.
		RoomData.serverId = (roomId >> 16);

		RoomSocket roomSocket = App.roomSocket;
		if (roomSocket != null) {
			roomSocket.removeAllCallbacks();
			roomSocket.setSocketEvent(null);
			roomSocket.setRoomSocketCallback(null);
			roomSocket.close();
		}
		App.roomSocket = null;
		// With a live hall socket, the IP for serverId is requested and HallReconnectRequestIpImpl
		// carries the login on. Otherwise the login is cancelled and the overlay is hidden.
		if (App.hallSocketAlive()) {
			App.post(new Runnable() {
				@Override
				public void run() {
					FullScreenLoading.setText(R.string.text_loading_conserver);
					FullScreenLoading.setProgress(60);
				}
			});
			App.hallSocket.sendRequestIp(RoomData.serverId, new HallReconnectRequestIpImpl());
		} else {
			cancelLoginRoom();
			App.post(new Runnable() {
				@Override
				public void run() {
					FullScreenLoading.hide();
				}
			});
		}
	}

	/**
	 * Sets the flag that loginSuccess checks, closes any room socket, and removes every callback
	 * registered on the hall socket.
	 */
	private void cancelLoginRoom() {
		RoomData.cancelLoginRoom = true;
		RoomSocket room = App.roomSocket;
		if (room != null) {
			room.setSocketEvent(null);
			room.setRoomSocketCallback(null);
			room.removeAllCallbacks();
			room.close();
		}
		App.roomSocket = null;

		HallSocket hall = App.hallSocket;
		if (hall != null) {
			hall.removeAllCallbacks();
		}
	}
}
