package com.lanveria.bigtwopoker.ui;

import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ButtonExitMatch extends UIButton {
	public ButtonExitMatch() {
		super(0, 0, UIView.Res.$(R.drawable.bt_exitmatch));
		// Same size as ButtonReady, placed getHeight(100) below it.
		setSize(ButtonReady.WIDTH, ButtonReady.HEIGHT);
		setPosition(ButtonReady.X, ButtonReady.Y + ConfigUtil.getHeight(100));
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				showExitMatchDialog();
			}
		});
	}

	private void showExitMatchDialog() {
		App.post(new Runnable() {
			@Override
			public void run() {
				// Socket and activity are captured when the dialog is built, and the confirm
				// handler uses these values.
				final RoomSocket roomSocket = App.roomSocket;
				final RoomInterface roomActivity = App.getRoomActivity();
				if (roomActivity != null) {
					AlertBuilder builder = new AlertBuilder(roomActivity.getContext());
					builder.setMessage("退出比賽會扣除10%的報名費，確定退出嗎？");
					builder.setPositiveListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (roomSocket != null) {
								// The logout is sent before exiting; without a socket the room is
								// still exited.
								roomSocket.sendLogoutMatch(RoomData.roomId);
							}
							if (roomActivity != null) {
								roomActivity.exit();
							}
							HallActivity context = App.getHallActivity();
							if (context != null) {
								// Hall money is refreshed after the exit, only if the hall
								// activity exists.
								context.bottomFragment.updateMoney();
							}
						}
					});
					// Cancel only closes the dialog.
					builder.setNegativeListener(AlertBuilder.newEmptyViewClickListener());
					builder.show();
				}
			}
		});
	}
}
