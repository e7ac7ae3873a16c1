/*
 * Button that declines a card swap. A click deselects the player's cards and hides the swap
 * buttons and tip, then sends a card exchange with null cards and hides the clock, but only when a
 * room socket exists.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ButtonNoSwap extends UIButton implements UIButton.ClickListener {

	public static int WIDTH = ConfigUtil.getWidth(160);
	public static int HEIGHT = ConfigUtil.getHeight(76);
	public static int X = ConfigUtil.getX(250);
	/**
	 * Shares ButtonReady's row, so it lines up with the other action buttons.
	 */
	public static int BUTTONY = ButtonReady.Y;

	public ButtonNoSwap() {
		super(X, BUTTONY, WIDTH, HEIGHT, UIView.Res.$(R.drawable.no_swap));
		setClickListener(this);
	}

	@Override
	public void onClick() {
		RoomInterface activity = App.getRoomActivity();
		if (activity != null) {
			CardManager cardManager = activity.getCardManager();
			cardManager.unSelectMyCards();
			activity.getActionManager().hideSwapActionButton();
			activity.getSwapCardTipsManager().hideSwapTip();
			// The clock is hidden only when the decline is sent; with no socket it keeps running.
			if (App.roomSocket != null) {
				App.roomSocket.sendExchCard(null);
				activity.getClockManager().hideClock();
			}
		}
	}
}
