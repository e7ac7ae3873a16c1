/*
 * A button in the play-action row that drops the current selection. It resets the tip cycle,
 * lowers the selected cards, recomputes the hand layout and disables both the play and reselect
 * buttons until a new selection is made.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ButtonReselect extends UIButton
{
	/**
	 * Placed 227 design units right of ButtonNoout, on the shared action row ButtonReady.Y.
	 */
	public static int X = ButtonNoout.X + ConfigUtil.getWidth(227);

	public ButtonReselect() {
		super(X, ButtonReady.Y, ConfigUtil.getWidth(147), ConfigUtil.getHeight(81),
				UIView.Res.$(R.drawable.action_out_reselect));
		setClickListener(new ClickListener()
		{
			@Override
			public void onClick() {
				// ButtonTip uses tipCount as its index into the hint list, so resetting it makes
				// the next hint press start from the first suggestion.
				RoomData.tipCount = 0;
				RoomInterface act = App.getRoomActivity();
				if (act != null) {
					act.getCardManager().unSelectMyCards();
					act.getCardManager().generateMyCardsPosition();
					act.getActionManager().bt_outcard.setEnabled(false);
					act.getActionManager().bt_reselect.setEnabled(false);
				}
			}
		});
	}
}
