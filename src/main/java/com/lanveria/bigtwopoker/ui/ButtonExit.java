package com.lanveria.bigtwopoker.ui;

import android.annotation.SuppressLint;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ButtonExit extends UIButton {
	public static final int LEFT = ConfigUtil.getX(949);
	public static final int TOP = ConfigUtil.getY(130);
	
	public static final int WIDTH = ConfigUtil.getWidth(80);
	public static final int HEIGHT = ConfigUtil.getHeight(86);
	public ButtonExit() {
		super(LEFT, TOP, WIDTH, HEIGHT, UIView.Res.$(R.drawable.bt_exit));
		setClickListener(new ClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick() {
				// From the calling state onward, leaving is refused with a toast; this depends on
				// the declaration order of GameState.
				if (RoomData.gameState.compareTo(RoomData.GameState.calling) >= 0) {
					Game.postToUI(new Runnable() {
						
						@Override
						public void run() {
							AlertHelper.showToast(App.res.getString(R.string.game_notout));
						}
					});
				} else {
					// Earlier states leave as a back press would, posted, and only if a room
					// activity exists.
					App.post(new Runnable() {
						@Override
						public void run() {
							RoomInterface act = App.getRoomActivity();
							if (act != null) {
								act.onBackPressed();
							}
						}
					});
				}
			};
		});	
	}
}
