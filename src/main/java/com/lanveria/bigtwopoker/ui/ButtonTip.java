/*
 * A hint button that raises a playable set of cards from the player's hand. When a previous play
 * exists, PlayHelper.getOverCards lists candidate plays against RoomData.lastCards. Each press
 * raises the next candidate, using RoomData.tipCount as a shared index, and the cycle clears after
 * the last one. A single last card, while the user at client seat 0 holds one card, is handled
 * separately. With no candidate, the button sends a pass. Afterwards it may start a drag hint
 * animation and always re-checks the raised cards.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.cardlogic.PlayHelper;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.List;

public class ButtonTip extends UIButton
{
	public ButtonTip() {
		super(ButtonNoout.X + ConfigUtil.getWidth(388), ButtonReady.Y, ConfigUtil.getWidth(147), ConfigUtil
				.getHeight(81), UIView.Res.$(R.drawable.action_prompt_y_self), null, null, null);
		setClickListener(new ClickListener()
		{

			@Override
			public void onClick() {
				// Without a previous play there is nothing to beat, and the click does nothing.
				if (RoomData.lastCards != null) {
					RoomInterface room = App.getRoomActivity();
					if (room != null) {
						List<Byte> mycards = room.getCardManager().getMyCardsBytes();
						if (mycards.size() == 0) return;
						room.getCardManager().unSelectMyCards();
						// 提示
						PlayHelper h = new PlayHelper();
						List<List<Byte>> outCardsList = null;
						// Any exception is logged and leaves the list null, which the empty check
						// below treats as a pass.
						try {
							outCardsList = h.getOverCards(CardHelper.array2list(RoomData.lastCards), App
									.getRoomActivity().getCardManager().getMyCardsBytes(), RoomData.pokerType);
						} catch (Exception e) {
							Log.e(this, "提示错误");
							Log.e(this, e);
						}
						User nextUser = room.getUserManager().getUserByClientSeatId(0);

						if (nextUser != null && nextUser.cardCount == 1 && RoomData.lastCards != null
								&& RoomData.lastCards.length == 1) {
							// 如果下一个玩家剩余一张牌
							// 如果我大则提示我剩余的牌中最大的，否则过
							Byte c = mycards.get(mycards.size() - 1);
							if (GameLogic.compareCard((byte) c, (RoomData.lastCards[0]))) {
								List<Byte> r = new ArrayList<Byte>();
								r.add(c);
								room.getCardManager().setCardsUp(r);
							} else {
								App.roomSocket.sendPass();
							}
						} else if (ArrayHelper.isEmpty(outCardsList)) {
							if (App.roomSocketAlive()) {
								App.roomSocket.sendPass();
							}
						} else {
							// Example with three candidates: presses one to three raise candidates
							// 0, 1 and 2 and leave tipCount at 3, the fourth press resets it and
							// lowers everything, and the fifth raises candidate 0 again.
							if (RoomData.tipCount < outCardsList.size()) {
								List<Byte> rtn = outCardsList.get(RoomData.tipCount);
								RoomData.tipCount++;
								room.getCardManager().setCardsUp(rtn);
							} else {
								RoomData.tipCount = 0;
								room.getCardManager().unSelectMyCards();
							}
						}

						// 判断是否显示讨派的动画
						List<Card> cards = App.getRoomActivity().getCardManager().getUpCards();
						int size = cards.size();
						// The drag hint is shown only when something is raised, the new-tip
						// setting is on and it is this player's turn; it is anchored 56 design
						// units below the first raised card.
						if (size > 0 && RoomSettings.newTip && RoomData.currentTurn == Me.getInstance().mid) {
							room.getNewtipManager().startTuopaiTip(cards.get(0).getX(),
									cards.get(0).getY() + ConfigUtil.getHeight(56));
						}
						room.getTipsManager().checkUpCardsAvaliable();
					}
				}
			}
		});
	}

}
