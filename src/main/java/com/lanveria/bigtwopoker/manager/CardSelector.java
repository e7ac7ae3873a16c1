/*
 * Turns touches on the local player's hand into card selection, dragging and playing. hit claims a
 * touch only when cards are not being sorted, the selector is enabled, the local user is not AI,
 * and the point lies within the hand's horizontal span at or below TOUCH_Y. While the finger stays
 * below CardManager.MYCARD_Y, touchDown and touchMoved sort each card under it into touchedList
 * (not raised) or releasingList (raised). Crossing above that line starts a drag in which the
 * raised cards follow the finger. touchUp then either auto-picks a combination from the touched
 * cards or, after a drag, plays or restores the hand, and always resets the gesture state.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.CardType;
import com.lanveria.bigtwopoker.cardlogic.PlayHelper;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.InputProcessor;
import com.lanveria.bigtwopoker.engine.Touchable;
import com.lanveria.bigtwopoker.engine.interpolators.AccelerateInterpolator;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.ui.Card;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardSelector implements Touchable {
	/**
	 * 
	 * 当手指在此Y之下，只能进行选牌操作；
	 * 在此Y之上才能出牌
	 * 
	 */
	public static int TOUCH_Y;

	static {
		// Runs once at class load, so TOUCH_Y is set before any hit test.
		init();
	}

	private boolean enable = true;
	// 牌区域的响应事件接管标志
	private boolean touched = false;
	/**
	 * Set by the first move above MYCARD_Y and cleared only in touchUp; it decides whether touchUp
	 * selects cards or plays or cancels a drag.
	 */
	private boolean draged = false;

	// 当前用户可以操作的牌
	private List<Card> mycards;

	// 存放touchdown到touchmove的牌
	private List<Card> touchedList;

	// 存放touchmove选择的牌
	private List<Card> selectedList;

	// 释放中的牌
	private List<Card> releasingList;

	/**
	 * lastX and lastY at zero mean no drag reference point exists yet, so the next drag move only
	 * records one.
	 */
	private float lastX = 0f;
	private float lastY = 0f;

	/**
	 * Guards the list updates from touchDown and touchMoved; notifyAll wakes any thread waiting on
	 * this object.
	 */
	private final Object lock_mydards = new Object();

	/**
	 * Set on the first drag move so the following move lays the dragged cards out in a row around
	 * the finger.
	 */
	private boolean needSetPosition = false;

	/**
	 * Keeps the caller's hand list itself and registers with Game.input so touch events reach this
	 * selector.
	 */
	public CardSelector(List<Card> mycards) {
		this.mycards = mycards;
		touchedList = new ArrayList<Card>();
		selectedList = new ArrayList<Card>();
		releasingList = new ArrayList<Card>();
		Game.input.add(this);
	}

	private static void init() {
		TOUCH_Y = ConfigUtil.getY(479);
	}

	/**
	 * 设置是否响应用户操作事件
	 * 
	 * @param b
	 */
	public void setEnable(boolean b) {
		enable = b;
	}

	public boolean isEnabled() {
		return enable;
	}

	@Override
	public boolean hit(float x, float y) {
		boolean ret = false;
		// While RoomData.isGenerCards is set, every touch is ignored and logged.
		if (RoomData.isGenerCards) {
			Log.d(this, "cardselector.hit,正在排序");
		} else if (enable) {
			RoomInterface r = App.getRoomActivity();
			if (r != null) {
				UserManager um = r.getUserManager();
				User me = um.getMyUser();
				if (me != null && !me.isAI()) {
					float minX = 0, maxX = 0;
					int size = mycards.size();
					// With an empty hand minX and maxX stay 0, so only x equal to 0 can pass.
					if (size > 0) {
						minX = mycards.get(0).getX();
						Card last = mycards.get(size - 1);
						maxX = last.getX() + last.getWidth();
					}
					ret = x >= minX && x <= maxX && y >= TOUCH_Y;
				}
			}
		}
		return ret;
	}

	@Override
	public void touchDown(InputProcessor.TouchEvent event, float x, float y) {

		touched = true;
		synchronized (lock_mydards) {
			// 把点击时触摸到的牌加入集合中
			processAddToTouchedList(event, x, y);
			lock_mydards.notifyAll();
		}
	}

	@Override
	public void touchMoved(InputProcessor.TouchEvent event, float x, float y) {
		if (y > CardManager.MYCARD_Y) {
			// Once a drag has begun, sweeping no longer adds cards, even if the finger comes back
			// below MYCARD_Y.
			if (!draged)// 触摸移动的次数较为频繁，在这里进行一个大概的过滤
				synchronized (lock_mydards) {
					// 把点击时触摸到的牌加入集合中
					processAddToTouchedList(event, x, y);
					lock_mydards.notifyAll();
				}
		} else {
			draged = true;
			if (lastX == 0 || lastY == 0) {
				lastX = x;
				lastY = y;
				// 从摆放牌到拖拽牌时进行位置设定
				needSetPosition = true;
			} else {
				// 使选中的牌跟随手指滑动
				float dx = x - lastX;
				float dy = y - lastY;
				lastX = x;
				lastY = y;
				// Cards swept but not yet raised are toggled at drag start and then forgotten, so
				// the up-card query below includes them.
				if (!touchedList.isEmpty()) {
					// 把touchdown中的牌进行选中
					for (Card c : touchedList) {
						c.setUp(!c.isUp());
						c.cancelTouch();
					}
					touchedList.clear();
				}

				// Filled once per gesture from CardManager.getUpCards; later moves reuse the same
				// list.
				if (selectedList.isEmpty()) {
					selectedList = App.getRoomActivity().getCardManager()
							.getUpCards();
				}
				// Each dragged card is lowered and shifted by the finger's movement since the last
				// event.
				Iterator<Card> it = selectedList.iterator();
				while (it.hasNext()) {
					Card c = it.next();
					c.cancelTouch();
					c.setUp(false);
					float _x = c.getX();
					float _y = c.getY();
					_x = _x + dx;
					_y = _y + dy;
					c.setPosition(_x, _y);// 位置
				}
				if (needSetPosition) {
					int size = selectedList.size();
					// Centres a spread of (size-1) steps of getWidth(60) plus getWidth(108) on x.
					// For 3 cards in design units: (2*60+108)/2 = 114, so the cards sit at x-114,
					// x-54 and x+6.
					float dealX = x
							- ((float) (size - 1) * ConfigUtil.getWidth(60) + ConfigUtil
									.getWidth(108)) / 2f;
					// The row's top sits 0.8 of getHeight(147) above the finger.
					float dealY = y - ConfigUtil.getHeight(147) * 0.8f;
					int i = 0;
					it = selectedList.iterator();
					while (it.hasNext()) {
						Card c = it.next();
						c.setPosition(dealX + i * ConfigUtil.getWidth(60),
								dealY);
						i++;
					}
					needSetPosition = false;
				}
			}
		}
	}

	@Override
	public void touchUp(InputProcessor.TouchEvent event, float x, float y) {
		RoomInterface r = App.getRoomActivity();
		if (r != null) {
			// Tap or sweep without a drag: raise cards according to the game state.
			if (!draged) {
				byte[] lastCard = RoomData.lastCards;
				List<Card> upcards1 = r.getCardManager().getUpCards();
				// 轮到自己且需要管住上家的牌时，
				// 进行系统选牌(有牌管的时候)
				if (upcards1.size() == 0
						&& lastCard != null
						&& RoomData.currentTurn == Me.getInstance().mid) {
					// Asks for combinations from the touched values that beat RoomData.lastCards.
					// The first answer is raised among the touched cards. An exception is logged
					// and treated as no answer.
					PlayHelper helper = new PlayHelper();
					List<Byte> touchedValueList = CardHelper
							.getCardsValue(touchedList);
					List<List<Byte>> doublePairs = null;
					try {
						doublePairs = helper.getOverCards(CardHelper.array2list(RoomData.lastCards),
								touchedValueList, RoomData.pokerType);
					} catch (Exception e) {
						Log.e(this, "提示错误");
						Log.e(this, e);
					}
					if (!ArrayHelper.isEmpty(doublePairs)) {
						List<Byte> doublePair = doublePairs.get(0);
						chooseCards(touchedList, doublePair);
					} else {
						// No beating combination: every touched card is simply raised.
						for (Card c : touchedList) {
							// 设置翻起，触摸事件清零
							c.setUp(true);
							c.cancelTouch();
						}
					}
				} else {
					// 判断批中自动选牌
					// 顺子牌型提示
					boolean has = false;
					// Tries hand types in the order SHUN_ZI, TONG_HUA (only when pokerType is 1),
					// HU_LU, then TIE_ZHI. The first non-empty result is raised and stops the
					// search.
					List<Byte> touchedValueList = CardHelper
							.getCardsValue(touchedList);
					PlayHelper helper = new PlayHelper();
					List<List<Byte>> cardTypes = null;
					try {
						cardTypes = helper.analyseTypeByCards(touchedValueList,
								CardType.SHUN_ZI);
					} catch (Exception e) {
						Log.e(this, "提示错误");
						Log.e(this, e);
					}
					if (!ArrayHelper.isEmpty(cardTypes)) {
						chooseCards(touchedList, cardTypes.get(0));
						has = true;
					}
					if (!has && RoomData.pokerType == 1) {
						helper = new PlayHelper();
						try {
							cardTypes = helper.analyseTypeByCards(
									touchedValueList, CardType.TONG_HUA);
						} catch (Exception e) {
							Log.e(this, "提示错误");
							Log.e(this, e);
						}
						if (!ArrayHelper.isEmpty(cardTypes)) {
							chooseCards(touchedList, cardTypes.get(0));
							has = true;
						}
					}
					// 葫芦牌型提示
					if (!has) {
						helper = new PlayHelper();
						try {
							cardTypes = helper.analyseTypeByCards(
									touchedValueList, CardType.HU_LU);
						} catch (Exception e) {
							Log.e(this, "提示错误");
							Log.e(this, e);
						}
						if (!ArrayHelper.isEmpty(cardTypes)) {
							chooseCards(touchedList, cardTypes.get(0));
							has = true;
						}
					}
					// 铁支牌型提示
					if (!has) {
						try {
							cardTypes = helper.analyseTypeByCards(
									touchedValueList, CardType.TIE_ZHI);
						} catch (Exception e) {
							Log.e(this, "提示错误");
							Log.e(this, e);
						}
						if (!ArrayHelper.isEmpty(cardTypes)) {
							chooseCards(touchedList, cardTypes.get(0));
							has = true;
						}
					}
					if (!has) {
						for (Card c : touchedList) {
							// 设置翻起，触摸事件清零
							c.setUp(true);
							c.cancelTouch();
						}
					}
				}
				// 触摸事件清零
				for (Card c : releasingList) {
					// Cards that were already raised when pressed are lowered, so tapping a raised
					// card deselects it.
					c.setUp(false);
					c.cancelTouch();
				}
			} else {
				// After a drag, releasing above TOUCH_Y plays the dragged cards. Releasing below
				// it lowers them and returns them to their hand positions.
				if (y < TOUCH_Y) {
					// 出牌
					sendOutCards();
				} else {// 取消选牌
					r.getCardManager().unSelectMyCards();
					// 原始位置
					r.getCardManager().generateMyCardsPosition();
				}
			}

			// Clears all per-gesture state so the next touch starts fresh, with no drag origin.
			selectedList.clear();
			touchedList.clear();
			releasingList.clear();
			lastX = 0f;
			lastY = 0f;
			touched = false;
			draged = false;
			if(r.getSwapCardTipsManager()!=null){
				r.getSwapCardTipsManager().update();
			}
			//手指放开以后，检查选中的牌并给出拖拽出牌提示
			if(y>=TOUCH_Y){

				// The drag-to-play hint appears at the first raised card only when the newTip
				// setting is on, it is this user's turn and playing is allowed.
				r.getTipsManager().checkUpCardsAvaliable();
				List<Card> upcarsd=r.getCardManager().getUpCards();
				int size=upcarsd.size();
				if(size > 0&& RoomSettings.newTip&&RoomData.currentTurn == Me.getInstance().mid && RoomData.isCanOutCard
						){
				        r.getNewtipManager().startTuopaiTip(upcarsd.get(0).getX(),upcarsd.get(0).getY()+ConfigUtil.getHeight(56));
		
				}
			}
		}

	}

	/**
	 * 进行选牌
	 * 
	 * @param touchedList
	 * @param cardTypes
	 */
	private void chooseCards(List<Card> touchedList, List<Byte> cardTypes) {
		// Raises a touched card only while its value is still in cardTypes. Each match is removed
		// from that list, so with touched values [5,5] and cardTypes [5] only the first 5 is
		// raised. Every touched card has its touch cancelled.
		for (Card c : touchedList) {
			Iterator<Byte> iter = cardTypes.iterator();
			while (iter.hasNext()) {
				byte value = iter.next();
				if (value == c.cardvalue) {
					// 设置翻起，触摸事件清零
					c.setUp(true);
					iter.remove();
					break;
				}
			}
			c.cancelTouch();
		}
	}

	/**
	 * 把点击的牌加入{@link #touchedList}或{@link #releasingList}
	 * 
	 * @param event
	 * @param x
	 * @param y
	 */
	private void processAddToTouchedList(InputProcessor.TouchEvent event, float x, float y) {
		// Scans from the end of the hand and stops at the first card hit, so where cards overlap
		// only the later card is taken.
		int size = mycards.size();
		int i = size - 1;
		for (; i >= 0; i--) {
			final Card c = mycards.get(i);
			final boolean hitflag = c.hit(x, y);
			if (hitflag) {
				c.touchDown(event, x, y);
				if (c.isUp()) {
					addToReleasingList(c);
				} else {
					addToTouchedList(c);
				}
				break;
			}
		}
	}

	private void addToTouchedList(Card c) {
		// The contains check stops a sweep passing over the same card from adding it twice.
		if (!touchedList.contains(c)) {
			touchedList.add(c);
		}
	}

	private void addToReleasingList(Card c) {
		if (!releasingList.contains(c)) {
			releasingList.add(c);
		}
	}

	@Override
	public int getLayerIndex() {
		return 1000;
	}

	private void sendOutCards() {
		RoomInterface r = App.getRoomActivity();
		if (r != null) {
			// Collects the dragged cards' values in selectedList order.
			byte[] cardvalue = new byte[selectedList.size()];
			int i = 0;
			for (Card c : selectedList) {
				cardvalue[i] = c.cardvalue;
				i++;
			}
			// A play goes ahead only on this user's turn, while playing is allowed, and when
			// CardHelper.isBigger accepts the cards against RoomData.lastCards.
			if (RoomData.currentTurn == Me.getInstance().mid
					&& RoomData.isCanOutCard) {
				if (CardHelper.isBigger(CardHelper.array2list(cardvalue),
						RoomData.lastCards)) {
					// A successful play turns the newTip hint off permanently and saves the
					// setting.
					RoomSettings.newTip=false;
					RoomSettings.save();
					// With the room socket up, the cards are played locally through outCards2 and
					// sent to the server. Without it, the hand is restored with a 0.5 animation.
					if (App.roomSocketAlive()) {
						r.getClockManager().hideClock();
						RoomData.currentTurn = 0;
						r.getCardManager().outCards2(selectedList, cardvalue);
						App.roomSocket.sendOutCard(cardvalue);
					} else {
						r.getCardManager().unSelectMyCards();
						r.getCardManager().generateMyCardsPosition(
								0.5f, AccelerateInterpolator
										.$(1));
					}
				} else {
					// A rejected play shows the rule toast, restores the hand and disables the
					// play and reselect buttons.
					Util.showToast(App.res
							.getString(R.string.game_card_rule));
					r.getCardManager().unSelectMyCards();
					r.getCardManager().generateMyCardsPosition(
							0.5f, AccelerateInterpolator
									.$(1));
					// 禁止出牌行为，等待提示面板消失
					r.getActionManager().bt_outcard.setEnabled(false);
					r.getActionManager().bt_reselect.setEnabled(false);
				}
			} else {
				r.getCardManager().unSelectMyCards();
				r.getCardManager().generateMyCardsPosition(
						0.5f,
						AccelerateInterpolator.$(1));
			}
		}
	}
}
