/*
 * Button that turns automatic play back off: a click clears RoomData.selfAI and sends the off
 * state only while App reports the room socket alive.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ButtonCancelAI extends UIButton {
		
	public ButtonCancelAI() {
		super(0.0F, 0, ConfigUtil.getWidth(159), ConfigUtil.getHeight(81), UIView.Res.$(R.drawable.bt_cancel_ai));
		
		// The zero origin given to super is replaced once the size is known: centered
		// horizontally, one scaled 10-unit margin above the bottom edge.
		setX((ConfigUtil.screenWidth - getWidth()) / 2);
		setY(ConfigUtil.screenHeight - getHeight() - ConfigUtil.getHeight(10));
		
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				RoomData.selfAI = false;
				if (App.roomSocketAlive()) {
					App.roomSocket.sendAI(false);
				}
			}
		});
	}
}
