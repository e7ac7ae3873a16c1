/*
 * Shows the card-swap tip: a background panel above the ready button with a preview of up to three
 * raised cards, kept in step with the cards the player raises. showSwapTip creates and fades in
 * the panel and, for a player's first three showings, raises the suggested cards one by one on
 * timers. Each raise, and any outside call to update, trims the raised set to three and rebuilds
 * the preview and the swap button's count. hideSwapTip sets swapBg to null under card_lock, which
 * makes pending timer tasks and later update calls do nothing.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.FadeIn;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.ui.ButtonSwap;
import com.lanveria.bigtwopoker.ui.Card;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.List;

public class SwapCardTipsManager extends Manager {

	public SwapCardTipsManager(Stage stage) {
		super(stage);
	}
	private UIView swapBg;
	/**
	 * Preview Card views; rebuilt under card_lock on every update.
	 */
	private List<Card> myUpCards = new ArrayList<Card>();
	public static float[] CARDS_X = new float[3];

	/**
	 * Preview row sits 105 scaled units above the ready button.
	 */
	public static float CARD_Y = ButtonReady.Y - ConfigUtil.getHeight(105);
	/**
	 * Card bytes of the three cards picked on the previous update; used to decide which three to
	 * keep when a fourth card is raised.
	 */
	private List<Byte> myUpCardValues = new ArrayList<Byte>();
	static {
		// Three preview slots 87 scaled units apart, the first starting 114 units left of the seat
		// centre.
		CARDS_X[0] = UserManager.CENTER - ConfigUtil.getHeight(114);
		CARDS_X[1] = CARDS_X[0] + ConfigUtil.getHeight(87);
		CARDS_X[2] = CARDS_X[1] + ConfigUtil.getHeight(87);
	}

	public void showSwapTip() {
		if(RoomData.isSwap){
			// The panel is built once and reused; hideSwapTip nulls it, so the next call builds it
			// again.
			if(swapBg == null) {
				int x = UserManager.CENTER;
				int y = ButtonReady.Y - ConfigUtil.getHeight(122);
				swapBg = new UIView(x - ConfigUtil.getWidth(308)/2, y, 
						ConfigUtil.getWidth(308), ConfigUtil.getHeight(112), UIView.Res.$(R.drawable.swap_card_bg));
				addView(swapBg);
			}
			// Alpha is reset first so the fade-in runs from fully transparent on every showing.
			swapBg.setAlpha(0);
			FadeIn fadeIn = FadeIn.$(2);
			swapBg.action(fadeIn);
			App.getRoomActivity().getNewtipManager().showSwapCardTip();
			// The auto-raise demo runs only while this player's stored count is below 3, so it
			// plays on at most three showings.
			int v = Prefs.getSwapCardTipCount(Me.getInstance().mid);
			if(v < 3){
				Prefs.updateSwapCardCount(Me.getInstance().mid, v+1);
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						CardManager cardManager = App.getRoomActivity().getCardManager();
						List<Card> cards = cardManager.getTipCard();
						for(int i = 0; i < cards.size(); i++){
							final Card card = cards.get(i);
							// Staggered raises: after the 1.1 delay, card i is raised 0.3*(i+1)
							// later, so three tip cards go up at 0.3, 0.6 and 0.9.
							Timer.schedule(new Timer.Task() {
								@Override
								public void run() {
									// The tip may have been hidden while the task waited.
									if(swapBg == null){
										return;
									}
									card.setUp(true);
									cardManager.generateMyCardsPosition(0, null);
									SwapCardTipsManager.this.update();
								}
							}, 0.3f * (i+1));
						}
					}
				}, 1.1f);
			}
		}
	}

	public synchronized void update(){
		if(swapBg == null){
			return;
		}
		if(!RoomData.isSwap){
			return;
		}
		RoomInterface room = App.getRoomActivity();
		if(room == null){
			return;
		}
		CardManager cardManager = room.getCardManager();
		List<Byte> cardValues = cardManager.getUpCardBytes();
		List<Card> cards = cardManager.getUpCards();
		// len is how many cards the preview and swap button show; it stays at size when three or
		// fewer are raised.
		int size = cardValues.size();
		int len = size;
		// 检查当前换牌数
		if (size > 3) {
			boolean selectfirst = true;
			// Only if all the previous three are still raised is the new card compared; otherwise
			// the first three in list order are kept.
			if (myUpCardValues.size() > 0 && cardValues.containsAll(myUpCardValues)) {
				// 选择更大的3张
				byte first = myUpCardValues.get(myUpCardValues.size() - 1);
				int firstVal = GameLogic.getCardLogicValue(first);
				byte second = cardValues.get(cardValues.size() - 1);
				int secondVal = GameLogic.getCardLogicValue(second);
				// Logic values decide first; on a tie the upper four bits of each card byte break
				// it.
				if (firstVal < secondVal) {
					selectfirst = false;
				} else if (firstVal == secondVal) {
					if (((firstVal | (first & 0xf0)) < (secondVal | (second & 0xf0)))) {
						selectfirst = false;
					}
				}
			}
			// Assumes cards and cardValues are in the same order, so index i in one matches index
			// i in the other; e.g. four raised gives nswap 1, and either the card at index 3 or
			// the one at index 0 is lowered.
			int nswap = cards.size()-3;
			len = 3;
			myUpCardValues.clear();
			if (selectfirst) {
				// 选择第一个3张
				for (int i = len; i < cards.size(); i++) {
					cards.get(i).setUp(false);
				}
				for (int i = 0; i < len; i++) {
					myUpCardValues.add(cardValues.get(i));
				}
			} else {
				// 选择第二个3张
				for (int i = 0; i < nswap; i++) {
					cards.get(i).setUp(false);
				}
				for (int i = 0; i < len; i++) {
					myUpCardValues.add(cardValues.get(nswap + i));
				}
			}
		} else {
			myUpCardValues.clear();
			myUpCardValues.addAll(cardValues);
		}
		synchronized (card_lock) {
			// Checked again inside the lock because hideSwapTip may have run since the first
			// check.
			if(swapBg == null){
				return;
			}
			removeViews(myUpCards);
			myUpCards.clear();
			for(int i = 0; i < len; i++){
				Card card = new Card(myUpCardValues.get(i));
				card.setSize(ConfigUtil.getWidth(55), ConfigUtil.getHeight(77));
				card.setPosition(CARDS_X[i], CARD_Y);
				myUpCards.add(card);
			}
			addViews(myUpCards);
		}
		ButtonSwap swapBtn = (ButtonSwap) App.getRoomActivity().getActionManager().bt_swap;
		swapBtn.update(len);
	}

	public void hideSwapTip() {
		if(swapBg != null) {
			swapBg.setVisible(false);
			removeView(swapBg);
		}
		// Clearing swapBg under the same lock as the preview rebuild keeps update from adding
		// cards after the tip is gone.
		synchronized (card_lock) {
			swapBg = null;
			removeViews(myUpCards);
			myUpCards.clear();
		}
	}

	private Object card_lock = new Object();
}
