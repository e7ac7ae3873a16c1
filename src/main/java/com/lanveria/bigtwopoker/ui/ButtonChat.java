/*
 * Room button that opens chat. Each click first records a "room_chat_btn" analytics event with
 * MobclickAgent, then asks the current room activity's dialog manager for the chat dialog; with no
 * room activity only the event is logged.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

public class ButtonChat extends UIButton {
	public static final int LEFT = ConfigUtil.getX(949);
	/**
	 * Same column and size as ButtonAI and ButtonExit, one row lower through TOP.
	 */
	public static final int TOP = ConfigUtil.getY(412);
	
	public static final int WIDTH = ConfigUtil.getWidth(80);
	public static final int HEIGHT = ConfigUtil.getHeight(86);
	
	public ButtonChat() {
		super(LEFT, TOP, WIDTH, HEIGHT, UIView.Res.$(R.drawable.bt_chat));
		
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				MobclickAgent.onEvent(App.getInstance(), "room_chat_btn");
				
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					room.getDialogManager().showChatdialog();
				}
			}
		});
	}
}
