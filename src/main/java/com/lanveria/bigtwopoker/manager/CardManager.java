/*
 * Keeps the local player's hand and every seat's played and swapped cards on the table as Card
 * views, laid out and animated on the stage. The hand lives in two lists kept in step: mycards
 * holds the views and mycardsBytes holds the values, both guarded by lock_mycards. Played cards
 * sit in per-seat outcards lists under lock_outcards. Dealing, adding, playing, taking back and
 * re-sorting all end by calling generateMyCardsPosition, which computes a centered row and moves
 * each card there. A card swap runs as a chain of timer tasks held in task: swapInAnimation,
 * swapCardAnimation, swapOutAnimation, backCard, then switchCard. canCelSwapTask cuts that chain
 * short and applies its result at once. Buttons, tips, clocks and card counters of the room are
 * reached through App.getRoomActivity.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.CardSortHelper;
import com.lanveria.bigtwopoker.cardlogic.PlayHelper;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.OnActionCompleted;
import com.lanveria.bigtwopoker.engine.action.Parallel;
import com.lanveria.bigtwopoker.engine.action.SizeTo;
import com.lanveria.bigtwopoker.engine.interpolators.AccelerateInterpolator;
import com.lanveria.bigtwopoker.engine.interpolators.Interpolator;
import com.lanveria.bigtwopoker.engine.interpolators.OvershootInterpolator;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.ui.Card;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.OutCardHelper;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Card views are registered and removed through the inherited addView, addViews, removeView and
 * removeViews calls.
 */
public class CardManager extends Manager {

	/** y轴上的大小，坐标位置。 */
	public static int MYCARD_Y = ConfigUtil.screenHeight
			- ConfigUtil.getHeight(147);
	/** 我的牌宽。 */
	protected int MYCARD_WIDTH;
	/** 我的牌的高度。 */
	protected int MYCARD_HEIGHT;
	/** 出的牌的宽。 */
	protected int OUTCARD_WIDTH;
	/** 出牌的牌的高 。 */
	protected int OUTCARD_HEIGHT;

	/** 我的牌。 */
	protected List<Card> mycards;

	/**
	 * Values of the hand, sorted by sortMyCardsAndCardsvalues alongside mycards. autoTip and
	 * getTipCard read this list rather than the views. Played cards are removed with
	 * remove(Object), which drops the first equal element.
	 */
	protected List<Byte> mycardsBytes;

	/** 出牌的X轴位置。 */
	protected int[] OUTCARD_X;

	/** 出牌的Y轴位置。 */
	protected int[] OUTCARD_Y;

	/**
	 * ui_nobig and ui_outcarderror are built once in initValue and only toggled. ui_dingda is
	 * created on show and dropped on hide.
	 */
	private UIView ui_nobig, ui_dingda, ui_outcarderror;
	/**
	 * Built over the same mycards list object, so it sees every change made here to the hand.
	 */
	public CardSelector cardSelector;
	/** 所有出的牌。 */
	protected List<Card>[] outcards;
	/** 换牌。 */
	private List<Card>[] swapCards;
	/**
	 * Hand values received after a swap; values not already in mycardsBytes are treated as the
	 * incoming cards. Cleared by dealCards, by the last switchCard step and by canCelSwapTask.
	 */
	private byte[] mNewCard;

	/**
	 * Guards mycards and mycardsBytes together; lock_outcards guards the outcards lists.
	 */
	protected final Object lock_mycards = new Object();
	protected final Object lock_outcards = new Object();

	/**
	 * init sets sizes and anchors before initValue builds the lists and the status views.
	 */
	public CardManager(Stage stage) {
		super(stage);
		init();
		initValue();
	}

	/**
	 * The pending step of the swap chain. Each step replaces it with the next, so canCelSwapTask
	 * always reaches the current one.
	 */
	public Timer.Task task;
	/**
	 * Clears the in-action flags after the latest layout. A new layout cancels the previous task,
	 * so an older timer cannot clear the flags during a newer animation.
	 */
	private Timer.Task geneTask;

	/**
	 * 初始化一些值.
	 */
	public void init() {
		MYCARD_WIDTH = ConfigUtil.getWidth(100);
		MYCARD_HEIGHT = ConfigUtil.getHeight(140);
		OUTCARD_WIDTH = ConfigUtil.getWidth(59);
		OUTCARD_HEIGHT = ConfigUtil.getHeight(81);

		// Seat 0's x is its frame's left edge, seat 1's is its frame's center, and seat 2's is its
		// frame's right edge. Seat 3 shares seat 1's center.
		OUTCARD_X = new int[4];
		OUTCARD_X[0] = UserManager.USER_FRAMES_SIZE_X[0];
		OUTCARD_X[1] = UserManager.USER_FRAMES_SIZE_X[1]
				+ UserManager.USER_FRAMES_SIZE_WIDTH / 2;
		OUTCARD_X[2] = UserManager.USER_FRAMES_SIZE_X[2]
				+ UserManager.USER_FRAMES_SIZE_WIDTH;
		OUTCARD_X[3] = OUTCARD_X[1];

		OUTCARD_Y = new int[4];
		// Seats 0 and 2 share a y that is getHeight(36) above the bottom of seat 0's frame. Seat 1
		// plays just below its frame, and seat 3 uses a fixed getY(364).
		OUTCARD_Y[0] = UserManager.USER_FRAMES_SIZE_Y[0]
				+ UserManager.USER_FRAMES_SIZE_HEIGHT
				- ConfigUtil.getHeight(36);
		OUTCARD_Y[1] = UserManager.USER_FRAMES_SIZE_Y[1]
				+ UserManager.USER_FRAMES_SIZE_HEIGHT;
		OUTCARD_Y[2] = OUTCARD_Y[0];
		OUTCARD_Y[3] = ConfigUtil.getY(364);
	}

	public void initValue() {
		mycardsBytes = new ArrayList<Byte>(20);
		mycards = new ArrayList<Card>(20);
		// swapCard2 and canCelSwapTask walk indexes 0 to 3, so those paths expect at least four
		// seats here.
		outcards = new ArrayList[RoomData.getRoomNumOfPeople()];
		swapCards = new ArrayList[RoomData.getRoomNumOfPeople()];
		for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
			outcards[i] = new ArrayList<Card>();

		}
		for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {

			swapCards[i] = new ArrayList<Card>();

		}
		cardSelector = new CardSelector(mycards);

		ui_nobig = new UIView(0, 0, ConfigUtil.getWidth(242),
				ConfigUtil.getHeight(34),
				UIView.Res.$(R.drawable.status_nobig));
		// Centered horizontally on UserManager.CENTER and placed getHeight(20) above the ready
		// button's y.
		ui_nobig.setX(UserManager.CENTER - ui_nobig.getWidth() / 2f);
		ui_nobig.setY(ButtonReady.Y - ui_nobig.getHeight()
				- ConfigUtil.getHeight(20));
		ui_nobig.setVisible(false);

		addView(ui_nobig);

		ui_outcarderror = new UIView(ConfigUtil.getMidX(212),
				ConfigUtil.getY(337), ConfigUtil.getWidth(212),
				ConfigUtil.getHeight(34),
				UIView.Res.$(R.drawable.status_bufuguize));
		ui_outcarderror.setVisible(false);
		addView(ui_outcarderror);
	}

	/**
	 * Returns the field itself, not a copy, so callers see every later change to the hand.
	 */
	public List<Byte> getMyCardsBytes() {
		return mycardsBytes;
	}

	/**
	 * 获取自己牌列表最左边的x值.
	 * 
	 * @return
	 */
	public float getCardsLeft() {
		// Returns 0 for an empty hand; otherwise returns the x of the first card, which is the
		// leftmost after layout.
		float x = 0;
		synchronized (lock_mycards) {
			if (mycards.size() > 0) {
				Card card = mycards.get(0);
				x = card.getX();
			}
			lock_mycards.notifyAll();
		}
		return x;
	}

	/**
	 * 获取自己牌列表最右边的x值.
	 * 
	 * @return
	 */
	public float getCardsRight() {
		// Returns MYCARD_WIDTH for an empty hand, as if one card stood at x 0; otherwise returns
		// the right edge of the last card.
		float x = MYCARD_WIDTH;
		synchronized (lock_mycards) {
			int len = mycards.size();
			if (len >= 1) {
				Card card = mycards.get(len - 1);
				x = card.getX() + card.getWidth();
			}
			lock_mycards.notifyAll();
		}
		return x;
	}

	/**
	 * 派牌.
	 * 
	 * @param cards
	 *            派的牌.
	 */
	public void dealCards(byte[] cards) {
		// Clears swap leftovers and the old hand first, and forgets mNewCard and the swap task
		// reference.
		clearAllSwapCard();
		clearAllMyCards();
		mNewCard = null;
		task = null;
		synchronized (lock_mycards) {
			int i = 0;
			// All cards share one size derived from the hand size. Layer indexes run 101, 102 and
			// upward, so later cards draw above earlier ones. Values keep the order given, without
			// sorting.
			final float width = getMyCardWith(cards.length), height = getMyCardHeight(cards.length);
			for (byte v : cards) {
				Card card = new Card(v);
				card.setSize(width, height);
				card.setY(MYCARD_Y);
				card.setLayerIndex(++i + 100);
				mycards.add(card);
				mycardsBytes.add(v);
			}
			lock_mycards.notifyAll();
		}
		// Cards move into the row over 1 with an overshoot. Their views are added to the stage
		// right after the animation is set.
		generateMyCardsPosition(1, OvershootInterpolator.$(1));
		addViews(mycards);
		//派牌提示
		App.getRoomActivity().getTipsManager().ensureTipButtons();
		UserManager userManager = ((RoomInterface)App.getRoomActivity()).getUserManager();
		User myUser = userManager.getMyUser();
		// Tip buttons show only for a human player with the express setting on.
		if(!myUser.isAI() && RoomSettings.express) {
			App.getRoomActivity().getTipsManager().showTipButtons();
		}
	}

	/**
	 * 加牌.(自己)
	 * 
	 * @param cards
	 */
	public void addMyCards(List<Byte> cards) {
		synchronized (lock_mycards) {
			// The new values are merged and sorted. Every Card view is then dropped and rebuilt
			// from the sorted values, so view order matches value order, with layers from 100
			// upward.
			mycardsBytes.addAll(cards);
			sortMyCardsAndCardsvalues();
			removeViews(mycards);
			this.mycards.clear();
			final int size = mycardsBytes.size();
			final float width = getMyCardWith(size), height = getMyCardHeight(size);
			byte v;
			for (int i = 0; i < size; i++) {
				v = mycardsBytes.get(i);
				Card card = new Card(v);
				card.setSize(width, height);
				card.setY(MYCARD_Y);
				card.setLayerIndex(i + 100);
				mycards.add(card);
			}
		}
		sortMyCardsAndCardsvalues();
		addViews(mycards);
		unSelectMyCards();
		// Lays the hand out at once, without animation.
		generateMyCardsPosition();
		UserManager userManager = ((RoomInterface)App.getRoomActivity()).getUserManager();
		User myUser = userManager.getMyUser();
		// The seat counter grows by the number of values added here.
		myUser.cardCount+=cards.size();
		App.getRoomActivity().getUserManager().setUserCardLeftNum(myUser.userId, myUser.cardCount);
		App.getRoomActivity().getTipsManager().ensureTipButtons();
	}

	/**
	 * 根据clientSeatId加别人出的牌。
	 * 
	 * @param clientSeatId
	 *            位置标识。
	 * @param cards
	 *            出牌集合。
	 */
	public void addUserOutCards(int clientSeatId, List<Byte> cards) {

		List<Card> list = outcards[clientSeatId];
		synchronized (lock_outcards) {

		}
	}

	public void enableMyCards() {
		synchronized (lock_mycards) {
			for (Card card : mycards) {
				card.setEnabled(true);
			}
		}
	}

	public void disableMyCards() {
		synchronized (lock_mycards) {
			for (Card card : mycards) {
				card.setEnabled(false);
			}
		}
	}

	public void setCardsUp(List<Byte> cards) {
		// Works on a copy, so the caller's list is untouched. Each value raises at most one hand
		// card, and each card consumes at most one value. For values [5, 5], two cards of value 5
		// go up, or one if the hand holds only one. Cards already raised stay raised.
		List<Byte> list = new ArrayList<Byte>(cards);
		synchronized (lock_mycards) {
			for (Card card : mycards) {
				for (Iterator<Byte> iter = list.iterator(); iter.hasNext();) {
					Byte val = iter.next();
					if (card.cardvalue == val.byteValue()) {
						iter.remove();
						card.setUp(true);
						break;
					}
				}
			}
			lock_mycards.notifyAll();
		}
	}

	/**
	 * 获取用户选中的牌. 已按牌型排序.
	 * 
	 * @return 用户选中的牌List
	 */
	public List<Card> getUpCards() {
		// Keeps hand order, which sortMyCardsAndCardsvalues sets.
		List<Card> rtn = new ArrayList<Card>();
		synchronized (lock_mycards) {
			for (Card card : mycards) {
				if (card.isUp()) {
					rtn.add(card);
				}
			}
			lock_mycards.notifyAll();
		}
		return rtn;
	}

	public List<Byte> getUpCardBytes() {
		List<Byte> cards = new ArrayList<>();
		synchronized (lock_mycards) {
			for (Card card : mycards) {
				if (card.isUp()) {
					cards.add(Byte.valueOf(card.cardvalue));
				}
			}
			lock_mycards.notifyAll();
		}
		return cards;
	}

	/**
	 * 不选任何牌.
	 */
	public void unSelectMyCards() {
		// Does nothing when there is no room activity or it is finishing. Otherwise it lowers
		// every card and disables the play button, since nothing is selected.
		RoomInterface room = (RoomInterface) App.getRoomActivity();
		if (room != null) {
			if (!room.isFinishing()) {
				synchronized (lock_mycards) {
					for (Card card : mycards) {
						card.setUp(false);
					}
					lock_mycards.notifyAll();
				}
				room.getActionManager().bt_outcard.setEnabled(false);
			}
		}
	}

	public void reOutCards(byte[] cards) {
		// Puts the local seat's played cards back into the hand, in both lists. It then re-sorts,
		// lowers every card, renumbers layers from 101 and replays cards if any are given.
		final int myClinet = ((RoomInterface) App.getRoomActivity())
				.getUserManager().getMyClientSeatId();
		synchronized (lock_mycards) {
			List<Card> myoutcards = outcards[myClinet];
			mycards.addAll(myoutcards);
			for (Card card : myoutcards) {
				mycardsBytes.add(Byte.valueOf(card.cardvalue));
			}
			myoutcards.clear();
			sortMyCardsAndCardsvalues();
			int i = 100;
			for (Card card : mycards) {
				card.clearActions();
				card.setUp(false);
				card.setLayerIndex(++i);
			}
		}
		// Layer indexes changed above, so draw order is refreshed before the hand is moved over
		// 0.5.
		requestSort();
		generateMyCardsPosition(0.5f, null);
		// A non-null array is played again through outCards; with null, the cards stay in the
		// hand.
		if (cards != null) {
			outCards(myClinet, cards);
		}

	}

	/**
	 * 我的牌和我的牌的值二个列表同时排序.
	 */
	protected void sortMyCardsAndCardsvalues() {
		synchronized (lock_mycards) {
			// Sort type 2 uses the suit comparators; any other value uses logic value. Each list
			// gets the comparator for its own element type.
			if (RoomData.getSortCardType() == 2) {
				Collections.sort(mycardsBytes,
						CardSortHelper.getSortColorComparator());
				Collections.sort(mycards,
						CardSortHelper.getSortCardColorComparator());
			} else {

				Collections.sort(mycardsBytes,
						CardSortHelper.getSortLogicValueComparator());
				Collections.sort(mycards,
						CardSortHelper.getSortLogicValueComparatorCard());

			}
			// Both lists are reversed after sorting, so the hand runs in the opposite order to the
			// comparators.
			Collections.reverse(mycards);
			Collections.reverse(mycardsBytes);

		}
	}

	private void outCardAction(byte[] cards) {
		// Plays the out-card effect chosen by the player's sex. It records the cards as
		// RoomData.readyOutCards and as the user's lastCards, stops a tip and hides the action
		// buttons.
		int sex = Me.getInstance().sex;
		OutCardHelper.outCardAnimation(sex, cards);
		RoomData.readyOutCards = cards;
		User myUser = ((RoomInterface) App.getRoomActivity()).getUserManager()
				.getMyUser();
		myUser.lastCards = cards;
		App.getRoomActivity().getTipsManager().ensureTipButtons();
		App.getRoomActivity().getNewtipManager().stopTuopaiTip();
		App.getRoomActivity().getActionManager().hideActionButton();
	}

	/**
	 * Plays the given views with animation: each one moves and shrinks over 0.25 instead of
	 * snapping. Unlike outCards, the row is always centered on the local seat's OUTCARD_X rather
	 * than placed through getOutCardLeft.
	 */
	public void outCards2(final List<Card> list, final byte[] cards) {

		outCardAction(cards);

		final int myClinet = ((RoomInterface) App.getRoomActivity())
				.getUserManager().getMyClientSeatId();
		float top = OUTCARD_Y[myClinet];
		int totleWidth = 0;
		if (list.size() == 1) {
			totleWidth = OUTCARD_WIDTH;
		} else if (list.size() > 1) {
			// Cards overlap by half a width, so n cards span W + W/2*(n-1). With W = 60 and 3
			// cards that is 60 + 30*2 = 120, and the row starts 60 left of the seat's x.
			totleWidth = OUTCARD_WIDTH + (OUTCARD_WIDTH / 2) * (list.size() - 1);

		}

		float left = OUTCARD_X[myClinet] - totleWidth / 2;

		int i = 0;
		for (final Card card : list) {
			final int localI = i;
			Action moveto = MoveTo.$(left + (OUTCARD_WIDTH / 2) * i, top,
					0.25f).setInterpolator(AccelerateInterpolator.$(1.0f));

			Action sizeto = SizeTo.$(OUTCARD_WIDTH, OUTCARD_HEIGHT, 0.25f)
					.setInterpolator(AccelerateInterpolator.$(1.0f));

			Action action = Parallel.$(moveto, sizeto);
			// On arrival each card takes layer i, so later cards draw over earlier ones, and a
			// resort applies that order.
			action.setCompletionListener(new OnActionCompleted() {
				@Override
				public void completed(Action a) {
					card.setLayerIndex(localI);
					requestSort();
				}
			});
			card.action(action);
			i++;
		}
		// Cards leave the hand while their moves run. The views stay on the stage and now belong
		// to the seat's outcards list.
		mycards.removeAll(list);
		synchronized (lock_outcards) {
			List<Card> myoutcards = outcards[myClinet];
			myoutcards.clear();
			for (Card card : list) {
				myoutcards.add(card);
				// Removes one matching value per card through remove(Object); an int argument
				// would remove by index instead.
				mycardsBytes.remove(Byte.valueOf(card.cardvalue));
			}
			lock_outcards.notifyAll();
		}

		RoomData.readyOutCards = cards;
		UserManager userManager = ((RoomInterface)App.getRoomActivity()).getUserManager();
		User myUser = userManager.getMyUser();
		myUser.lastCards = cards;
		
		// The remaining cards are lowered and slide closed over 0.25, and the error and no-bigger
		// banners are hidden.
		unSelectMyCards();
		generateMyCardsPosition(0.25f, null);
		hideOutcarderror();
		hideNobig();
	}

	/**
	 * 出牌.
	 * 
	 * @param clientSeatId
	 *            座位id.
	 * @param cards
	 *            出的牌.
	 */
	public void outCards(final int clientSeatId, byte[] cards) {
		// This seat's old cards are removed first, so each play replaces the previous one.
		clearUserOutCards(clientSeatId);
		final int left = getOutCardLeft(clientSeatId, cards.length);

		UserManager userManager = ((RoomInterface)App.getRoomActivity()).getUserManager();
		// For the local seat, the existing hand views are reused and snapped into place. For other
		// seats, new face-up views are created from the values.
		if (clientSeatId == userManager
				.getMyClientSeatId()) {
			final List<Card> list = getCard(cards);
			int i = 0;
			for (Card card : list) {
				final int localI = i;
				// x steps by half a card width, OUTCARD_WIDTH / 2 in integer math, from
				// getOutCardLeft's start.
				card.setBounds(left + OUTCARD_WIDTH / 2 * (i++),
						OUTCARD_Y[clientSeatId], OUTCARD_WIDTH, OUTCARD_HEIGHT);
				card.clearActions();
				card.setLayerIndex(localI);
				// A played card can no longer be clicked, raised or touched, and its pending
				// actions are dropped.
				card.setClickable(false);
				card.setClickListener(null);
				card.setEnabled(true);
				card.setIsCanUp(false);
				card.cancelTouch();
				requestSort();
			}
			mycards.removeAll(list);
			synchronized (lock_outcards) {
				List<Card> myoutcards = outcards[clientSeatId];
				myoutcards.clear();
				for (Card card : list) {
					myoutcards.add(card);
					mycardsBytes.remove(Byte.valueOf(card.cardvalue));
				}
				lock_outcards.notifyAll();
			}
			unSelectMyCards();
			// The hand closes the gap over 0.25.
			generateMyCardsPosition(0.25f, null);
			//手动选牌提示
			App.getRoomActivity().getTipsManager().ensureTipButtons();
		} else {
			synchronized (lock_outcards) {
				final List<Card> list = outcards[clientSeatId];
				int i = 0;
				for (byte val : cards) {
					// These views are new and held only in outcards; clearUserOutCards later
					// removes them from the stage.
					Card card = new Card(val);
					card.setBounds(left + OUTCARD_WIDTH / 2 * (i++),
							OUTCARD_Y[clientSeatId], OUTCARD_WIDTH,
							OUTCARD_HEIGHT);
					card.setClickable(false);
					card.setClickListener(null);
					list.add(card);
				}
				addViews(list);
				lock_outcards.notifyAll();
			}
		}

	}

	/**
	 * 根据byte[]牌值获取牌.
	 * 
	 * @param cards
	 *            byte[]牌值.
	 * @return List<Card>.
	 * 
	 */
	private List<Card> getCard(byte[] cards) {
		// Goes through the values in order and, for each one, collects every hand card with that
		// value. The result follows the order of the values.
		List<Card> rtn = new ArrayList<Card>();
		synchronized (lock_mycards) {
			for (byte data : cards) {
				for (Card card : mycards) {
					if (card.cardvalue == data) {
						rtn.add(card);
					}
				}
			}
			lock_mycards.notifyAll();
		}
		return rtn;
	}

	/**
	 * 根据clientSeatId、出牌的数目计算出左边起的坐标。
	 * 
	 * @param clientSeatId
	 * @param length
	 * @return left。
	 */
	protected int getOutCardLeft(int clientSeatId, int length) {
		// Total width is W + W/2*(length-1), and 0 for length 0. Seat 0's row ends at
		// OUTCARD_X[0], seats 1 and 3 are centered on their x, and seat 2's row starts at its x.
		// With W = 60 and 4 cards, the total is 150, so seat 1 starts 75 left of its x. Any other
		// seat id gives 0.
		int left = 0, totleWidth = 0;
		if (length == 1) {
			totleWidth = OUTCARD_WIDTH;
		} else if (length > 1) {
			totleWidth = OUTCARD_WIDTH + (OUTCARD_WIDTH / 2) * (length - 1);

		}
		switch (clientSeatId) {
		case 0:
			left = OUTCARD_X[0] - totleWidth;
			break;
		case 1:
			left = OUTCARD_X[1] - totleWidth / 2;
			break;
		case 2:
			left = OUTCARD_X[2];
			break;
		case 3:
			left = OUTCARD_X[3] - totleWidth / 2;
			break;
		}
		return left;
	}

	/**
	 * 清除指定用户(clientSeatId)已出的牌.
	 * 
	 * @param clientSeatId
	 */
	public void clearUserOutCards(int clientSeatId) {
		UserManager userManager = ((RoomInterface)App.getRoomActivity()).getUserManager();
		int myClientId = userManager.getMyClientSeatId();
		if (clientSeatId >= 0 && clientSeatId <= myClientId) {
			synchronized (lock_outcards) {
				List<Card> list = outcards[clientSeatId];
				removeViews(list);
				list.clear();
				lock_outcards.notifyAll();
			}
		}

	}

	/**
	 * 清空所有的牌，一般用于发牌.
	 */
	public void clearAllMyCards() {
		// Removes the hand views from the stage and empties both lists; played and swap cards are
		// left alone.
		synchronized (lock_mycards) {
			removeViews(mycards);
			mycards.clear();
			mycardsBytes.clear();
			lock_mycards.notifyAll();
		}
	}

	/**
	 * 清空已出的牌.
	 */
	public void clearAllOutCards() {
		for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
			clearUserOutCards(i);
		}
	}

	/**
	 * 清空指定换的牌
	 * 
	 */
	public void clearAllSwapCard() {

		// Any exception in the loop is caught and ignored, so the method always returns normally.
		// Seats after a failing one are left as they were.
		try {
			for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
				removeViews(swapCards[i]);
				swapCards[i].clear();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 重新排列自己的牌，不使用动画.
	 */
	public void generateMyCardsPosition() {
		// With time 0, cards are placed directly through setPosition.
		generateMyCardsPosition(0, null);
	}

	/**
	 * 重新排列自己的牌，可以指定Interpolator.
	 */
	public void generateMyCardsPosition(float animationTime,
			Interpolator interpolator) {
		// RoomData.isGenerCards stays true until geneTask runs, 0.1 after the animation time.
		RoomData.isGenerCards = true;
		synchronized (lock_mycards) {
			float offsetX = 0;
			int size = mycards.size();
			float space = getMyCardSpace(size);
			float scale = getMyCardScale(size);

			// Spacing scales with the cards; with scale 1 it is getWidth(60).
			space *= scale;

			// The row is centered: n cards span (n-1)*space plus getWidth(108), so offsetX =
			// (screenWidth - span) / 2. If screenWidth were 1280 and getWidth gave 60 and 108, 13
			// cards would start at (1280 - 720 - 108) / 2 = 226. An empty hand skips the loop.
			if (size == 1) {
				offsetX = (ConfigUtil.screenWidth - ConfigUtil.getWidth(108)) / 2;

			} else if (size > 1) {
				offsetX = (int) (ConfigUtil.screenWidth - (size - 1) * space - ConfigUtil
						.getWidth(108)) / 2;
			}

			// Stepping back one space lets the loop add space before placing each card, so the
			// first card lands at the centered start.
			offsetX-=space;
			int y_height = ConfigUtil.getHeight(30);

			final float width = getMyCardWith(size), height = getMyCardHeight(size);
			for (final Card card : mycards) {
				// Each card is marked as in action and has its touch cancelled before it is moved.
				card.setIsInAction(true);
				card.cancelTouch();

				int y;
				// Raised cards keep their raise, getHeight(30) above MYCARD_Y.
				if (card.isUp()) {
					y = MYCARD_Y - y_height;
				} else {
					y = MYCARD_Y;
				}

				offsetX += space;
				// With a positive time, position and size animate together. Otherwise only the
				// position is set, and the size stays as it is.
				if (animationTime > 0) {
					Action moveto = MoveTo.$(offsetX, y, animationTime)
							.setInterpolator(interpolator);
					Action action = SizeTo.$(width, height, animationTime);
					card.action(Parallel.$(moveto, action));
				} else {
					card.setPosition(offsetX, y);
				}

			}

			lock_mycards.notifyAll();
		}
		// Only the newest layout may clear the flags, so any previous timer is cancelled.
		if (geneTask != null) {
			geneTask.cancel();
		}
		geneTask = new Timer.Task() {

			@Override
			public void run() {
				for (Card card : mycards) {
					card.setIsInAction(false);
				}
				RoomData.isGenerCards = false;
			}
		};
		// Fires 0.1 after the animation time, for example at 0.35 after a 0.25 move.
		Timer.schedule(geneTask, 0.1f + animationTime);
	}

	/**
	 * 自动提示
	 * 
	 * @return
	 */
	public boolean autoTip(boolean isStandup) {
		// Returns false only when a previous play exists and nothing in the hand beats it. With no
		// activity, no previous play, or an error, the result is true.
		boolean result = true;
		RoomInterface room = (RoomInterface) App.getRoomActivity();
		if (room != null) {
			if (RoomData.lastCards != null) {

				List<Byte> list = CardHelper.array2list(RoomData.lastCards);

				PlayHelper playHelper = new PlayHelper();
				try {

					// Asks PlayHelper for every play from the hand that beats the last played
					// cards under the room's poker type.
					List<List<Byte>> availableBigCards = playHelper
							.getOverCards(
									list,
									room.getCardManager().getMyCardsBytes(),
									RoomData.pokerType);
					if (!ArrayHelper.isEmpty(availableBigCards)) {
						// With isStandup, the selection is cleared and the first candidate is
						// raised; otherwise the hand is left untouched.
						if (isStandup) {
							List<Byte> mCards = availableBigCards.get(0);

							unSelectMyCards();
							setCardsUp(mCards);
						}

					} else if (ArrayHelper.isEmpty(availableBigCards)) {
						showNobig();
						result = false;
					}
				} catch (Exception e) {
					// Errors are logged, and the result stays true.
					Log.e(this, "提示错误");
					Log.e(this, e);
				}
			}
		}
		return result;

	}

	public void showNobig() {
		ui_nobig.setVisible(true);
	}

	public void hideNobig() {
		ui_nobig.setVisible(false);
	}

	public void showDingda() {
		// Created on first show and re-added each time.
		if (ui_dingda == null) {
			ui_dingda = new UIView(0, 0,
					UIView.Res.$(R.drawable.status_dingda));
		}
		ui_dingda.setSize(ConfigUtil.getWidth(242), ConfigUtil.getHeight(34));
		// Positioned from ui_nobig's width and height. Both views are sized from getWidth(242) and
		// getHeight(34), so this one sits where the no-bigger banner does.
		ui_dingda.setX(UserManager.CENTER - ui_nobig.getWidth() / 2f);
		ui_dingda.setY(ButtonReady.Y - ui_nobig.getHeight()
				- ConfigUtil.getHeight(20));
		ui_dingda.setVisible(true);
		ui_dingda.setClickable(false);
		addView(ui_dingda);
	}

	public void hideDingda() {
		// Removes the view and drops the reference, so the next showDingda builds a fresh one.
		if (ui_dingda != null) {
			ui_dingda.setVisible(false);
			removeView(ui_dingda);
			ui_dingda = null;
		}
	}

	public void showOutcarderror() {
		ui_outcarderror.setVisible(true);
		// Hides itself after 3 timer units; hideOutcarderror can hide it sooner.
		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {
				ui_outcarderror.setVisible(false);

			}
		}, 3);

	}

	public void hideOutcarderror() {
		ui_outcarderror.setVisible(false);

	}

	public void swapCard(final List<Card> list) {
		// Sends the chosen hand cards to the swap row. Each view animates over 0.25 into a
		// half-overlapping row centered on OUTCARD_X[3] at getY(280), then takes layer i.
		float top = ConfigUtil.getY(280);
		int totleWidth = 0;
		if (list.size() == 1) {
			totleWidth = OUTCARD_WIDTH;
		} else if (list.size() > 1) {
			totleWidth = OUTCARD_WIDTH + (OUTCARD_WIDTH / 2) * (list.size() - 1);

		}

		float left = OUTCARD_X[3] - totleWidth / 2;

		int i = 0;
		for (final Card card : list) {
			final int localI = i;
			Action moveto = MoveTo.$(left + (OUTCARD_WIDTH / 2) * i, top,
					0.25f).setInterpolator(AccelerateInterpolator.$(1.0f));

			Action sizeto = SizeTo.$(OUTCARD_WIDTH, OUTCARD_HEIGHT, 0.25f)
					.setInterpolator(AccelerateInterpolator.$(1.0f));

			Action action = Parallel.$(moveto, sizeto);
			action.setCompletionListener(new OnActionCompleted() {
				@Override
				public void completed(Action a) {
					card.setLayerIndex(localI);
					requestSort();
				}
			});
			card.action(action);
			i++;
		}
		// The views leave the hand into swapCards[3], replacing any earlier choice, and one
		// matching value per card leaves mycardsBytes.
		synchronized (lock_mycards) {
			mycards.removeAll(list);
			List<Card> myoutcards = swapCards[3];
			myoutcards.clear();
			for (Card card : list) {
				myoutcards.add(card);
				mycardsBytes.remove(Byte.valueOf(card.cardvalue));
			}
			byte[] cards = new byte[list.size()];
			int j = 0;
			for (Card card : list) {
				cards[j] = card.cardvalue;
				j++;
			}

		}

		// The hand closes over 0.25, and the tip, action and swap buttons are hidden.
		unSelectMyCards();
		generateMyCardsPosition(0.25f, null);
		App.getRoomActivity().getTipsManager().ensureTipButtons();
		App.getRoomActivity().getNewtipManager().stopTuopaiTip();
		hideOutcarderror();
		hideNobig();
		App.getRoomActivity().getActionManager().hideActionButton();
		App.getRoomActivity().getActionManager().hideSwapActionButton();
		
	}

	public void swapCard2(byte[] cards) {

		// Stores the hand values that follow the swap; swapOutAnimation later adds those not
		// already held.
		mNewCard = cards;

		RoomData.isSwap = false;
		App.getRoomActivity().getClockManager().hideClock();
		App.getRoomActivity().getSwapCardTipsManager().hideSwapTip();
		App.getRoomActivity().getNewtipManager().hideSwapCardTip();
		if (mNewCard.length == this.mycardsBytes.size()) {

		}
		// Each of seats 0 to 3 with no swap cards on the table gets the no-swap marker from
		// UserManager.
		for (int i = 0; i <= 3; i++) {
			int j = swapCards[i].size();
			if (j == 0) {
				App.getRoomActivity().getUserManager().showSwapno(i);
			}
		}

		// Starts the timed chain: swapCardAnimation, swapOutAnimation, backCard, then switchCard.
		swapInAnimation();

	}

	public void showOtherUserExchgCards(int clientID, int cardCount) {

		// Replaces this seat's placeholders with cardCount face-down views of value 2 that use the
		// card back image. Each view overlaps the previous one by half a width.
		removeViews(swapCards[clientID]);
		swapCards[clientID].clear();
		switch (clientID) {

		case 0:
			// Seat 0's row starts at getX(610), getHeight(127) plus one card height above the
			// ready button's y.
			int left = ConfigUtil.getX(610);
			int top = ConfigUtil.getY(215);
			int y1 = ButtonReady.Y - ConfigUtil.getHeight(127) - OUTCARD_HEIGHT;
			for (int j = 0; j < cardCount; j++) {
				Card card = new Card((byte) 2);

				card.setImage(null, UIView.Res.$(R.drawable.card_bg));
				card.setBounds(left + OUTCARD_WIDTH * j / 2, y1, OUTCARD_WIDTH,
						OUTCARD_HEIGHT);
				card.setIsBack(true);
				swapCards[clientID].add(card);

			}

			break;
		case 1:
			int totleWidth = 0;
			// Seat 1's row is centered on OUTCARD_X[3], getHeight(137) plus one card height above
			// the ready button's y.
			if (cardCount == 1) {
				totleWidth = OUTCARD_WIDTH;
			} else if (cardCount > 1) {
				totleWidth = OUTCARD_WIDTH + (OUTCARD_WIDTH / 2)
						* (cardCount - 1);

			}
			left = OUTCARD_X[3] - totleWidth / 2;

			top = ConfigUtil.getY(160);
			y1 = ButtonReady.Y - ConfigUtil.getHeight(137) - OUTCARD_HEIGHT;
			for (int j = 0; j < cardCount; j++) {
				Card card = new Card((byte) 2);
				card.setImage(null, UIView.Res.$(R.drawable.card_bg));
				card.setBounds(left + OUTCARD_WIDTH * j / 2, y1, OUTCARD_WIDTH,
						OUTCARD_HEIGHT);
				card.setIsBack(true);
				swapCards[clientID].add(card);

			}

			break;
		case 2:
			// Seat 2's row starts (cardCount + 1) * W / 2 left of getX(350); with W = 60 and 3
			// cards, that is 120 left. Any other clientID adds no views.
			left = ConfigUtil.getX(350)
					- (cardCount + 1) * OUTCARD_WIDTH / 2;
			top = ConfigUtil.getY(215);
			y1 = ButtonReady.Y - ConfigUtil.getHeight(127) - OUTCARD_HEIGHT;
			for (int j = 0; j < cardCount; j++) {
				Card card = new Card((byte) 2);
				card.setImage(null, UIView.Res.$(R.drawable.card_bg));
				card.setBounds(left + OUTCARD_WIDTH * j / 2, y1, OUTCARD_WIDTH,
						OUTCARD_HEIGHT);
				card.setIsBack(true);

				swapCards[clientID].add(card);

			}

			break;
		}

		addViews(swapCards[clientID]);
		UserManager userManager = ((RoomInterface)App.getRoomActivity()).getUserManager();
		User user = userManager.getUserByClientSeatId(clientID);
		// Shows the seat's count minus the swapped cards, without changing user.cardCount.
		App.getRoomActivity().getUserManager().setUserCardLeftNum(user.userId, user.cardCount - cardCount);

	}

	public void swapInAnimation() {

		// Schedules swapCardAnimation after 0.6.
		task = new Timer.Task() {

			@Override
			public void run() {
				swapCardAnimation();

			}
		};

		Timer.schedule(task, 0.6f);

		final RoomInterface activity = (RoomInterface) App.getRoomActivity();
		BaseActivity view = (BaseActivity) activity;
		// If the activity is not running by now, the chain is cancelled at once, and
		// canCelSwapTask applies the swap without animation.
		if (view.getActivityState().compareTo(
				BaseActivity.ActivityState.running) != 0) {

			canCelSwapTask();

		}
	}

	public void swapCardAnimation() {
		// Every swap card of seats 3 down to 0 moves over 0.5 to one point, OUTCARD_X[3] minus
		// half a card width at getY(215), so all of them stack into a single pile. On arrival each
		// card is turned face down and given a layer from 100 upward within its seat.
		int top = ConfigUtil.getY(215);
		for (int i = 3; i >= 0; i--) {
			int left = 0;

			int totleWidth = 0;
			totleWidth = OUTCARD_WIDTH;
			left = OUTCARD_X[3] - totleWidth / 2;
			int j = 100;

			for (final Card card : swapCards[i]) {
				final int localI = j;
				Action moveto = MoveTo.$(left, top, 0.5f).setInterpolator(
						AccelerateInterpolator.$(1.0f));

				// The single move is wrapped in Parallel, and the completion listener is set on
				// the wrapper.
				Action action = Parallel.$(moveto);
				action.setCompletionListener(new OnActionCompleted() {
					@Override
					public void completed(Action a) {
						card.setLayerIndex(localI);
						card.setIsBack(true);

						requestSort();
					}
				});
				card.action(action);
				j++;

			}
		}

		// swapOutAnimation follows 0.6 later, just after the 0.5 moves end.
		task = new Timer.Task() {

			@Override
			public void run() {
				swapOutAnimation();

			}
		};
		Timer.schedule(task, 0.6f);

	}

	public void backCard(final boolean isSwitchCopy) {

		// After 1.8, hides all no-swap markers and runs switchCard. isSwitchCopy says whether new
		// cards arrived, and switchCard uses it to show backs.
		task = new Timer.Task() {

			@Override
			public void run() {
				App.getRoomActivity().getUserManager().hideAllSwapno();
				switchCard(isSwitchCopy);

			}
		};

		Timer.schedule(task, 1.8f);
	}

	public void swapOutAnimation() {
		clearAllSwapCard();
		// Does nothing without mNewCard.
		if (mNewCard != null) {
			boolean isSwitchCopy = false;
			synchronized (lock_mycards) {

				List<Byte> mCopyBytes = new ArrayList<Byte>();
				// Incoming cards are the values of mNewCard not already in mycardsBytes, so a
				// value held before the swap is never counted as new.
				for (int i = 0; i < mNewCard.length; i++) {

					if (!mycardsBytes.contains(mNewCard[i])) {
						mCopyBytes.add(mNewCard[i]);
					}
				}
				if (mCopyBytes.size() > 0) {
					isSwitchCopy = true;
				}
				Byte data[] = new Byte[mCopyBytes.size()];
				data = mCopyBytes.toArray(data);

				int top = ConfigUtil.getY(215);
				List<Card> swapCards = new ArrayList<Card>();

				int totleWidth = 0;
				if (data.length == 1) {
					totleWidth = OUTCARD_WIDTH;
				} else if (data.length > 1) {
					totleWidth = OUTCARD_WIDTH
							+ (OUTCARD_WIDTH / 2) * (data.length - 1);

				}

				// New cards start as a half-overlapping row of small cards centered on
				// OUTCARD_X[3] at getY(215). They then grow into the hand through the layout
				// below.
				int left = OUTCARD_X[3] - totleWidth / 2;
				for (int i = 0; i < data.length; i++) {
					mycardsBytes.add(data[i]);

					Card card = new Card(data[i]);
					card.setSize(OUTCARD_WIDTH, OUTCARD_HEIGHT);
					card.setY(top);
					card.setX(left + OUTCARD_WIDTH / 2 * (i));

					card.setLayerIndex(i + 100);
					card.setUp(false);
					card.setClickListener(null);
					swapCards.add(card);
				}
				if (RoomData.gameState != RoomData.GameState.idle) {

					addViews(swapCards);
					mycards.addAll(swapCards);
				}

				sortMyCardsAndCardsvalues();
				int i = 100;
				// After sorting, only the new cards are raised so they stand out, and every card
				// gets a layer from 101 upward in hand order.
				for (Card card : mycards) {
					card.clearActions();
					if (!swapCards.contains(card)) {
						card.setUp(false);
					} else {
						card.setUp(true);
					}
					card.setLayerIndex(++i);
				}

			}
			this.requestSort();

			// The hand moves over 0.5, and backCard finishes the swap 1.8 later.
			generateMyCardsPosition(0.5f, null);
			backCard(isSwitchCopy);

		}
	}

	public void switchCard(final boolean isSwitch) {

		// Snaps the hand into place, lowers every card, and shows backs when isSwitch is true.
		// After 0.2, faces are shown, the hand settles over 0.1 and play begins.
		RoomData.isGenerCards = true;
		generateMyCardsPosition(0, null);
		synchronized (lock_mycards) {
			int i = 100;
			for (Card card : mycards) {
				card.clearActions();
				card.setUp(false);
				card.setLayerIndex(++i);
				card.setIsBack(isSwitch);
			}
		}
		task = new Timer.Task() {

			@Override
			public void run() {
				synchronized (lock_mycards) {
					for (Card card : mycards) {
						card.clearActions();
						card.setUp(false);
						card.setIsBack(false);
					}
				}
				RoomData.isGenerCards = false;
				generateMyCardsPosition(0.1f, null);
				RoomInterface room = (RoomInterface) App.getRoomActivity();
				int client = -1;
				// The clock goes to the seat of the user whose id is RoomData.currentTurn; with no
				// such user, no clock is shown.
				User user = room.getUserManager().getUserByUserId(
						RoomData.currentTurn);
				if (user != null) {
					client = user.clientSeatId;
				}

				if (client != -1) {
					App.getRoomActivity()
							.getClockManager()
							.showClock(client, RoomData.outCardTimeOut);
				}
				// When the game is not idle, the room moves to playing and cards may be played.
				if (RoomData.gameState != RoomData.GameState.idle) {
					RoomData.gameState = RoomData.GameState.playing;
					RoomData.isCanOutCard = true;
					RoomData.isFirst = false;

					if (!RoomData.isTour) {
						User user2 = room.getUserManager().getUserByUserId(
								Me.getInstance().mid);
						if (!user2.isAI()) {
							room.getToolBarManager().bt_ai.setEnabled(true);// 自动出牌
						}

					}

					// A local player who is the landlord gets the action buttons. Before any card
					// is played, pass, tip and reselect are disabled; after one, the buttons are
					// hidden unless it is the local player's turn.
					if (RoomData.landlordUserId == Me.getInstance().mid) {
						room.getActionManager().showActionButton();
						if (!RoomData.isHasOutCard) {
							room.getActionManager().bt_noout.setEnabled(false);
							room.getActionManager().bt_tip.setEnabled(false);// 提示按钮不能点
							room.getActionManager().bt_reselect.setEnabled(false);// 重选按钮不能点
							room.getActionManager().bt_tip.setEnabled(false);// 提示按钮不能点
						} else {
							if (RoomData.currentTurn != Me.getInstance().mid) {
								room.getActionManager().hideActionButton();
							}
						}

					}

					if (RoomSettings.newTip) {
						room.getNewtipManager().startHuadongTip(0, 0);
					}
					
					UserManager userManager = ((RoomInterface)App.getRoomActivity()).getUserManager();
					User myUser = userManager.getMyUser();
					if(!myUser.isAI() && RoomSettings.express) {
						App.getRoomActivity().getTipsManager().showTipButtons();
						App.getRoomActivity().getTipsManager().ensureTipButtons();
					}
					// An AI-controlled local player gets a disabled hand.
					if (myUser.isAI()){
					disableMyCards();
					}

				}
				// Clearing task and mNewCard ends the chain, so a later canCelSwapTask finds
				// nothing to cancel.
				task = null;
				mNewCard = null;

			}

		};

		Timer.schedule(task, 0.2f);
	}

	public void canCelSwapTask() {

		// Acts only while a chain step is scheduled, and then finishes the swap at once. It clears
		// the swap rows and markers, merges the incoming cards at full size, and repeats
		// switchCard's start-of-play steps.
		if (task != null && task.isScheduled()) {
			task.cancel();
			task = null;
			App.getRoomActivity().getUserManager().hideAllSwapno();

			for (int i = 0; i < 4; i++) {
				removeViews(swapCards[i]);
				swapCards[i].clear();
			}

			if (mNewCard != null) {

				synchronized (lock_mycards) {
					List<Byte> mCopyBytes = new ArrayList<Byte>();
					for (int i = 0; i < mNewCard.length; i++) {

						// Values added by an earlier swapOutAnimation are already in mycardsBytes
						// and are skipped, so a cancel late in the chain adds nothing twice.
						if (!mycardsBytes.contains(mNewCard[i])) {
							mCopyBytes.add(mNewCard[i]);
						}
					}
					mNewCard = null;
					Byte data[] = new Byte[mCopyBytes.size()];
					data = mCopyBytes.toArray(data);

					final List<Card> swapCards = new ArrayList<Card>();
					for (int i = 0; i < data.length; i++) {
						mycardsBytes.add(data[i]);

						Card card = new Card(data[i]);
						// New views get full hand size but no position; the
						// generateMyCardsPosition call after sorting places them.
						card.setSize(MYCARD_WIDTH, MYCARD_HEIGHT);
						card.setLayerIndex(i + 100);
						card.setClickListener(null);
						swapCards.add(card);
					}
					if (RoomData.gameState != RoomData.GameState.idle) {

						addViews(swapCards);
						mycards.addAll(swapCards);
					}

					int i = 100;
					sortMyCardsAndCardsvalues();
					for (Card card : mycards) {

						card.clearActions();
						card.setUp(false);
						card.setIsBack(false);
						card.setLayerIndex(++i);
					}

					generateMyCardsPosition();

				}
				RoomData.isGenerCards = false;
				requestSort();
				generateMyCardsPosition(0.1f, null);
				RoomInterface room = (RoomInterface) App.getRoomActivity();
				int client = -1;
				User user = room.getUserManager().getUserByUserId(
						RoomData.currentTurn);
				if (user != null) {
					client = user.clientSeatId;
				}

				if (client != -1) {
					App.getRoomActivity()
							.getClockManager()
							.showClock(client, RoomData.outCardTimeOut);
				}
				if (RoomData.gameState != RoomData.GameState.idle) {
					RoomData.gameState = RoomData.GameState.playing;

					RoomData.isCanOutCard = true;

					RoomData.isFirst = false;
					if (!RoomData.isTour) {
						User user2 = room.getUserManager().getUserByUserId(
								Me.getInstance().mid);
						if (!user2.isAI()) {
							room.getToolBarManager().bt_ai.setEnabled(true);// 自动出牌
						}

					}

					if (RoomData.landlordUserId == Me.getInstance().mid) {
						room.getActionManager().showActionButton();
						if (!RoomData.isHasOutCard) {
							room.getActionManager().bt_noout.setEnabled(false);
							room.getActionManager().bt_tip.setEnabled(false);// 提示按钮不能点
							room.getActionManager().bt_reselect.setEnabled(false);// 重选按钮不能点
							room.getActionManager().bt_tip.setEnabled(false);// 提示按钮不能点
						} else {
							if (RoomData.currentTurn != Me.getInstance().mid) {
								room.getActionManager().hideActionButton();
							}
						}

					}
					if (RoomSettings.newTip) {
						room.getNewtipManager().startHuadongTip(0, 0);
					}
					
					UserManager userManager = ((RoomInterface)App.getRoomActivity()).getUserManager();
					User myUser = userManager.getMyUser();
					if(!myUser.isAI() && RoomSettings.express) {
						App.getRoomActivity().getTipsManager().showTipButtons();
						App.getRoomActivity().getTipsManager().ensureTipButtons();
					}
					
					if (myUser.isAI()){
						disableMyCards();
					}
					
				}

			}

		}
	}

	public List<Card> getTipCard() {
		PlayHelper playHelper = new PlayHelper();

		// Takes PlayHelper's single-card analysis of the hand, sorts it, and keeps at most the
		// first three values, or one fewer when the last kept value is 50. The matching hand cards
		// are returned. Every card is lowered, and none is raised.
		List<Byte> byteCard = playHelper.analyseCardDataForSingle(mycardsBytes);
		List<Card> tipsCard = new ArrayList<Card>();
		byte[] cards = new byte[byteCard.size()];
		int size = byteCard.size();
		for (int i = 0; i < size; i++) {
			cards[i] = byteCard.get(i);
		}

		CardHelper.sortCards(cards);
		int minSize = 3;
		if (minSize > size) {
			minSize = size;
		}
		if (cards[minSize - 1] == 50) {
			minSize--;
		}

		int tipCount = 0;
		boolean[] picked = new boolean[minSize];

		unSelectMyCards();
		for (int i = 0, len = mycards.size(); i < len; i++) {

			Card card = mycards.get(i);
			// Each picked value is marked once used, so it matches only one hand card.
			// Matches are taken in hand order.
			for (int j = 0; j < minSize; j++) {
				if (!picked[j] && card.cardvalue == cards[j]) {
					picked[j] = true;
					tipsCard.add(card);
					tipCount++;
					break;
				}
			}

		}

		return tipsCard;
	}

	@Override
	public void pause() {
		// Pausing during a swap completes it at once through canCelSwapTask instead of leaving the
		// chain to run.
		super.pause();
		canCelSwapTask();
	}

	public void sortCardLayout(float animationTime) {
		// Re-sorts both lists, renumbers layers from 101 in hand order, refreshes draw order, then
		// moves the cards over the given time.
		sortMyCardsAndCardsvalues();
		synchronized (lock_mycards) {
			int j = 0;
			for (Card card : mycards) {
				card.setLayerIndex(++j + 100);
			}
			lock_mycards.notifyAll();
		}
		requestSort();
		generateMyCardsPosition(animationTime, null);
	}
	
	protected float getMyCardWith(int size) {
		// Width scaled by getMyCardScale. This method, getMyCardHeight and getMyCardSpace are
		// protected, so an overriding class can vary them by hand size; here size is ignored and
		// the scale is 1.
		return MYCARD_WIDTH * getMyCardScale(size);
	}
	
	protected float getMyCardHeight(int size) {
		return MYCARD_HEIGHT * getMyCardScale(size);
	}
	
	/**
	 * 两张纸牌之间的空间
	 * @param size
	 * @return
	 */
	protected float getMyCardSpace(int size) {
		return ConfigUtil.getWidth(60);
	}
	
	/**
	 * 牌的缩放大小
	 * @param size
	 * @return
	 */
	protected float getMyCardScale(int size) {
		return 1f;
	}
}
