/*
 * Button with the double_no_action image that uses the same size and placement formulas as
 * ButtonDouble, so both resolve to the same rectangle; it is its own click listener.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ButtonNoDouble extends UIButton implements UIButton.ClickListener {

	public static int WIDTH = ConfigUtil.getWidth(160);
	public static int HEIGHT = ConfigUtil.getHeight(76);

	/**
	 * Centered on UserManager.CENTER: for WIDTH 160 the left edge is 80 units left of it.
	 */
	public static int X = (UserManager.CENTER - WIDTH / 2);
	public static int Y = (CardManager.MYCARD_Y - ConfigUtil.getHeight(30) - ConfigUtil.getHeight(10) - ConfigUtil
			.getHeight(86));

	/**
	 * A scaled 50 units above the player's card row.
	 */
	public static int BUTTONY = CardManager.MYCARD_Y - ConfigUtil.getHeight(50);

	public ButtonNoDouble() {
		super(X, BUTTONY, WIDTH, HEIGHT, UIView.Res.$(R.drawable.double_no_action));
		setClickListener(this);
	}

	@Override
	public void onClick() {

	}
}
