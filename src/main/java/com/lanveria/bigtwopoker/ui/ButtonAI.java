/*
 * Room button that turns on automatic play for the local player. A click sets the shared
 * RoomData.selfAI flag, tells the server when a room socket exists, and cancels the room clock's
 * pending auto-pass.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ButtonAI extends UIButton {
	
	/**
	 * Design-space values scaled by ConfigUtil; ButtonChat and ButtonExit use the same column and
	 * size and differ only in TOP.
	 */
	public static final int LEFT = ConfigUtil.getX(949);
	public static final int TOP = ConfigUtil.getY(312);
	
	public static final int WIDTH = ConfigUtil.getWidth(80);
	public static final int HEIGHT = ConfigUtil.getHeight(86);
	
	
	public ButtonAI() {
		super(LEFT, TOP, WIDTH, HEIGHT, UIView.Res.$(R.drawable.bt_ai));
		
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				// The local flag is set before the socket check, so it switches to AI even with no
				// socket.
				RoomData.selfAI = true;
				RoomSocket socket = App.roomSocket;
				if (socket != null) {
					socket.sendAI(true);
				}
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					room.getClockManager().cancelAutoPass();
				}
			}
		});
	}
}
