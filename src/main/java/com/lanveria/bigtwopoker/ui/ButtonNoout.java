/*
 * Pass button for the local player's turn. A click sends a pass when the socket is connected, then
 * resets the turn whether or not it was sent. The reset hides the "no bigger" hint, clock and
 * action buttons, cancels auto-pass, deselects cards and clears the shared tip count and ready
 * cards.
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

public class ButtonNoout extends UIButton {
	/**
	 * Centers a 648-unit span and moves it 30 units left; ButtonOutcard starts 548 units to the
	 * right of this. Example: screenWidth 1280 at scale 1 gives (1280 - 648) / 2 - 30 = 286.
	 */
	public static final int X = (ConfigUtil.screenWidth - ConfigUtil.getWidth(648)) / 2 - ConfigUtil.getWidth(30);

	public ButtonNoout() {
		super(X, ButtonReady.Y, ConfigUtil.getWidth(147), ConfigUtil.getHeight(81), UIView.Res
				.$(R.drawable.action_nohand_y_self));
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				RoomInterface activity = App.getRoomActivity();
				if (activity != null) {
					RoomSocket socket = App.roomSocket;
					// Requires a live connection, not just a non-null socket; the local reset
					// below runs either way.
					if (socket != null && socket.isConnected()) {
						socket.sendPass();
					}
					activity.getCardManager().hideNobig();
					activity.getClockManager().hideClock();
					activity.getClockManager().cancelAutoPass();
					activity.getActionManager().bt_noout.setEnabled(false);
					activity.getActionManager().bt_outcard.setEnabled(false);
					activity.getActionManager().hideActionButton();
					activity.getCardManager().unSelectMyCards();
					// ButtonOutcard also clears tipCount on a successful play.
					RoomData.tipCount = 0;
					RoomData.readyOutCards = null;
				}
			}
		});
	}
}
