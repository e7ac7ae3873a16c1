/*
 * A room button that either sends a ready signal on the current room connection or asks the hall
 * connection to join a fresh game. The click handler reads shared static flags in RoomData. When
 * serverRetire is set, it tears down the room socket, tells the hall the player left and forces
 * shouldChangeRoom. When shouldChangeRoom is set or the room socket is not live, control goes to
 * requestNewRoom. requestNewRoom is static and needs no instance. It resets the game state to
 * idle, hides the ready button, picks a game level, and exits the room when there is no hall
 * connection or no level.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallJoinGameImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.cdd.R;

public class ButtonReady extends UIButton
{
	public static int WIDTH = ConfigUtil.getWidth(148);
	public static int HEIGHT = ConfigUtil.getHeight(86);
	// action button position
	public static int X = UserManager.CENTER - WIDTH / 2;
	/**
	 * Y is the row height that the other action buttons reuse; this button itself sits at BUTTONY,
	 * which is lower because it subtracts 50 rather than 126 design units from the card row.
	 */
	public static int Y = CardManager.MYCARD_Y - ConfigUtil.getHeight(126);
	public static int BUTTONY = CardManager.MYCARD_Y - ConfigUtil.getHeight(50);

	public ButtonReady() {
		super(X, BUTTONY, WIDTH, HEIGHT, UIView.Res.$(R.drawable.bt_ready));
		setClickListener(new ClickListener()
		{
			@Override
			public void onClick() {
				RoomInterface room = App.getRoomActivity();
				if (room == null) return;
				// When a chip-driven room change is pending and the level check returns true, the
				// click stops here without readying or changing room.
				if (RoomData.isChanageRoomChip && GameLevelHelper.isChangeRoomLevel(false)) {
					return;
				}
				if (RoomData.serverRetire) {
					// The flag is cleared before the teardown, so a later click does not repeat
					// it.
					RoomData.serverRetire = false;
					Log.d("ButtonReady", "需要换线");
					// 把 用户数据清空，只留正在玩的用户
					room.getUserManager().clearOtherUsers();
					// 关闭原有套接字
					closeRoomSocket();
					if (App.hallSocketAlive()) {
						App.hallSocket.sendLeaveRoom(Me.getInstance().mid);
					}
					// Setting this makes the branch just below call requestNewRoom within this
					// same click.
					RoomData.shouldChangeRoom = true;
				}
				if (RoomData.shouldChangeRoom) {
					requestNewRoom();
				} else {
					// 发送准备命令
					RoomSocket roomSok = App.roomSocket;
					// A missing or disconnected room socket also falls back to requestNewRoom, so
					// the click always ends in either a ready signal or a join request.
					if (roomSok != null && roomSok.isConnected()) {
						roomSok.sendReady();
					} else {
						requestNewRoom();
					}
				}
			}
		});
	}
	
	/**
	 * Detaches every callback and the event listener before closing. It then sets App.roomSocket
	 * to null even when it was already null, so later code sees no room connection.
	 */
	private void closeRoomSocket() {
		RoomSocket socket = App.roomSocket;
		if (socket != null) {
			socket.removeAllCallbacks();
			socket.setRoomSocketCallback(null);
			socket.setSocketEvent(null);
			socket.close();
		}
		App.roomSocket = null;
	}
	

	public static void requestNewRoom() {
		Log.d("ButtonReady", "requestNewRoom");
		// The flag is reset first, so one change request is consumed per call.
		RoomData.shouldChangeRoom = false;
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			RoomData.gameState = RoomData.GameState.idle;
			room.getActionManager().bt_ready.setVisible(false);
			((RoomActivity) room).isRequestNewRoom = true;
			HallSocket hallSocket = App.hallSocket;
			if (hallSocket != null && hallSocket.isConnected()) {
				// The current roomLevel is tried first; when it maps to no game, a level is chosen
				// from the poker type and the player's money.
				Game game = GameLevelHelper.getGameByLevel(RoomData.roomLevel);
				if (game == null) {
					game = GameLevelHelper.getPerperGameLevel(RoomData.pokerType, Me.getInstance().getMoney(), true);
				}
				if (game != null) {
					// Sends the player's current money with the request; the reply is handled by a
					// new HallJoinGameImpl.
					hallSocket.sendJoinGame(game.level, Me.getInstance().getMoney(), 0, new HallJoinGameImpl());
				} else {
					room.exit();
				}
			} else {
				room.exit();
			}
		}
	}

}
