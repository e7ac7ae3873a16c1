/*
 * A fixed-position button that opens the room settings popup through the room's dialog manager, or
 * logs an error when no room activity is available. Its bounds are design coordinates converted to
 * screen pixels by ConfigUtil.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ButtonSettings extends UIButton
{
	public final static int LEFT = ConfigUtil.getX(949);
	public final static int TOP = ConfigUtil.getY(227);
	public final static int WIDTH = ConfigUtil.getWidth(80);
	public final static int HEIGHT = ConfigUtil.getHeight(86);

	public ButtonSettings() {
		super(LEFT, TOP, WIDTH, HEIGHT, UIView.Res.$(R.drawable.bt_set));
		setClickListener(new ClickListener()
		{
			@Override
			public void onClick() {
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					room.getDialogManager().showRoomSettingsPopup();
				} else {
					Log.e("ButtonSettings", "room==null");
				}
			}
		});
	}
}
