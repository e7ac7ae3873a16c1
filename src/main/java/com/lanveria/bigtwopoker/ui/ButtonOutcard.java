/*
 * Play button for the raised cards. A click reads them as Card objects and byte codes, copies the
 * codes into an array and checks with CardHelper.isBigger that they beat RoomData.lastCards. On
 * success it hides the clock, disables the action buttons, resets tipCount and currentTurn, moves
 * the cards locally through outCards2 and sends the bytes. Otherwise it shows a rule toast and
 * changes nothing.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.util.List;

public class ButtonOutcard extends UIButton {
	public ButtonOutcard() {
		// Left edge is ButtonNoout.X plus 548 units, on the same row as ButtonNoout and
		// ButtonReady.
		super(ButtonNoout.X + ConfigUtil.getWidth(548), ButtonReady.Y, ConfigUtil.getWidth(147), ConfigUtil
				.getHeight(81), UIView.Res.$(R.drawable.action_out_card));
		setClickListener(new ClickListener() {
			public void onClick() {
				RoomInterface activity = App.getRoomActivity();
				if (activity != null) {
					List<Card> outCards = App.getRoomActivity().getCardManager().getUpCards();
					List<Byte> cardList = App.getRoomActivity().getCardManager().getUpCardBytes();
					// The List<Byte> is unboxed in order into a byte[] for outCards2 and the
					// socket.
					byte[] bytes = new byte[cardList.size()];
					for (int i = 0, len = bytes.length; i < len; i++) {
						bytes[i] = cardList.get(i);
					}
					// The check takes the list form; a losing selection leaves the buttons enabled
					// so the player can reselect.
					if (CardHelper.isBigger(cardList, RoomData.lastCards)) {
						activity.getClockManager().hideClock();
						activity.getActionManager().bt_outcard.setEnabled(false);
						activity.getActionManager().bt_reselect.setEnabled(false);
						activity.getActionManager().bt_noout.setEnabled(false);
						RoomData.tipCount = 0;
						RoomData.currentTurn = 0;
						// The cards are moved locally before the bytes are sent to the server.
						activity.getCardManager().outCards2(outCards, bytes);
						App.roomSocket.sendOutCard(bytes);
					} else {
						Util.showToast(App.res.getString(R.string.game_card_rule1));
					}
				}
			}
		});
	}
}
