/*
 * Plays the tutorial hand entirely on the client. step2 builds the seat order and takes over the
 * ready, play, pass and tip buttons, and the ready button leads to start. start deals a fixed hand
 * to me and the rest of the deck to the other three players, then feeds every step into the
 * RoomSocketCallback as if the server had sent it. After each play or pass, turn either prompts me
 * or schedules botTurn after a delay, and play ends the game once the mover's hand is empty.
 * lastPlayer, the bot hands and the pending timer task are shared between button clicks and timer
 * tasks, and the methods that change them are synchronized.
 */
package com.lanveria.bigtwopoker.activity.tour;

import android.util.SparseArray;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.cardlogic.PlayHelper;
import com.lanveria.bigtwopoker.data.GameOver;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.GameOverDialog;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.ActionManager;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallback;
import com.lanveria.bigtwopoker.ui.Card;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手教程: 自己和三个本地玩家用一副固定的牌打一局。准备、开局、发牌、出牌、不要都经过房间回调
 * (RoomSocketCallback)，和真实房间收到服务器消息时一样；其他三家由这里出牌，自己的准备、出牌、不要、提示
 * 不经过socket，也由这里接手。一局结束后显示教程结算(可领奖励或再学一次)。
 */
public class TourManager extends Manager {

	/** 我的牌: 方块3(必须先出)、一对3、顺子4-8、葫芦(三张9带一对J)、黑桃A */
	private static final byte[] MY_CARDS = { 0x03, 0x13, 0x24, 0x35, 0x06, 0x17, 0x28, 0x09, 0x19, 0x29, 0x0B, 0x1B,
			0x31 };
	/** 开局和出牌的时间(秒)；教程里时钟不倒数 */
	private static final int THINK_TIME = 15, PLAY_TIME = 20;
	/** 其他玩家思考的时间(秒) */
	private static final float BOT_DELAY = 1.2f;

	private final TourActivity activity;
	private final RoomSocketCallback callback;

	/** 按服务器座位排的用户id，也是出牌顺序 */
	private final int[] order = new int[4];
	/** 其他三家的手牌 */
	private final SparseArray<List<Byte>> hands = new SparseArray<List<Byte>>();
	/** 最后出牌的用户，其他人都不要时由他开始新一轮 */
	private int lastPlayer;
	/**
	 * Holds the pending bot move so that reset, dispose and gameOver can cancel it before it
	 * fires.
	 */
	private Timer.Task task;

	/**
	 * ui_bg and ui_label are built by the first showGuide call; hideGuide checks ui_label and does
	 * nothing until then.
	 */
	private UIView ui_bg;
	private UILabel ui_label;

	public TourManager(TourActivity activity, Stage stage, RoomSocketCallback callback) {
		super(stage);
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * 座位都已坐好(TourActivity.process)后调用: 接手准备、出牌、不要、提示按钮，并提示点击准备。
	 */
	public void step2() {
		UserManager userManager = activity.getUserManager();
		// order is indexed by server seat, so order[k] holds whoever sits at server seat k, and
		// nextOf walks it in index order.
		for (int i = 0; i < order.length; i++) {
			User user = userManager.getUserByClientSeatId(i);
			order[user.serverSeatId] = user.userId;
		}
		ActionManager actionManager = activity.getActionManager();
		// These listeners replace the buttons' socket-sending handlers, so in the tutorial every
		// action stays local.
		actionManager.bt_ready.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				start();
			}
		});
		actionManager.bt_outcard.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				outCard();
			}
		});
		actionManager.bt_noout.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				noOut();
			}
		});
		actionManager.bt_tip.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				tip();
			}
		});
		showGuide(R.string.tour_guide_ready);
	}

	/**
	 * 再学一次: 回到点击准备这一步。
	 */
	public synchronized void reset() {
		// Cancelling first keeps a scheduled bot move from playing into the reset state.
		cancelTask();
		RoomData.GameState.resetGameState();
		showGuide(R.string.tour_guide_ready);
	}

	@Override
	public void dispose() {
		// Stops a pending bot move from calling into this manager after it is disposed.
		cancelTask();
		super.dispose();
	}

	private synchronized void start() {
		activity.getActionManager().bt_ready.setVisible(false);
		// Every seat, including mine, is marked ready through the callback before the game starts.
		for (int userId : order) {
			callback.userReady(userId);
		}
		callback.startGame(THINK_TIME, PLAY_TIME);

		// 其他52-13张牌依次轮流发给三家
		hands.clear();
		// Bot hands are created for order[1] to order[3] and are refilled on each start, so
		// playing the lesson again gets a fresh deal.
		for (int i = 1; i < order.length; i++) {
			hands.put(order[i], new ArrayList<Byte>());
		}
		int n = 0;
		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 1; rank <= 13; rank++) {
				// The suit goes in the high nibble and the rank (1 to 13) in the low nibble, so
				// suit 2 with rank 4 gives 0x24. The 39 cards missing from MY_CARDS go in turn to
				// order[1], order[2] and order[3]: n = 0, 1, 2, 3 lands on order[1], order[2],
				// order[3], order[1], so each player gets 13.
				byte card = (byte) (suit << 4 | rank);
				if (!CardHelper.array2list(MY_CARDS).contains(card)) {
					hands.get(order[1 + n++ % 3]).add(card);
				}
			}
		}
		// dealCards sorts the array it is given
		callback.dealCards(MY_CARDS.clone());

		// 方块3在我手里，由我先出
		int first = myId();
		// Making me lastPlayer lets a full round of passes hand the lead back to me.
		lastPlayer = first;
		callback.startPlay(first, true);
		// What the room's clock does when the start time is up; ClockManager leaves it out in a
		// tour.
		RoomData.gameState = RoomData.GameState.playing;
		RoomData.isCanOutCard = true;
		activity.getClockManager().showClock(activity.getUserManager().getUserByUserId(first).clientSeatId,
				RoomData.outCardTimeOut);
		ActionManager actionManager = activity.getActionManager();
		actionManager.showActionButton();
		// The opening lead has nothing to pass on and nothing to beat, so pass and tip start
		// disabled.
		actionManager.bt_noout.setEnabled(false);
		actionManager.bt_tip.setEnabled(false);
		showGuide(R.string.tour_guide_first);
	}

	/**
	 * 出牌按钮: ButtonOutcard without the socket.
	 */
	private void outCard() {
		CardManager cardManager = activity.getCardManager();
		ActionManager actionManager = activity.getActionManager();
		List<Card> outCards = cardManager.getUpCards();
		List<Byte> cardList = cardManager.getUpCardBytes();
		byte[] bytes = CardHelper.list2array(cardList);
		// When the raised cards don't beat RoomData.lastCards, nothing is sent and only the rule
		// toast shows.
		if (CardHelper.isBigger(cardList, RoomData.lastCards)) {
			activity.getClockManager().hideClock();
			actionManager.bt_outcard.setEnabled(false);
			actionManager.bt_reselect.setEnabled(false);
			actionManager.bt_noout.setEnabled(false);
			// Resetting tipCount makes the next tip cycle start again from the first suggestion.
			RoomData.tipCount = 0;
			RoomData.currentTurn = 0;
			// This runs before play, which reads my remaining cards from the card manager to
			// decide whether the game is over.
			cardManager.outCards2(outCards, bytes);
			play(myId(), bytes);
		} else {
			Util.showToast(App.res.getString(R.string.game_card_rule1));
		}
	}

	/**
	 * 不要按钮: ButtonNoout without the socket.
	 */
	private void noOut() {
		CardManager cardManager = activity.getCardManager();
		ActionManager actionManager = activity.getActionManager();
		// Mirrors the live pass button: it clears the selection, buttons and clock, cancels
		// auto-pass, and then reports the pass locally.
		cardManager.hideNobig();
		activity.getClockManager().hideClock();
		activity.getClockManager().cancelAutoPass();
		actionManager.bt_noout.setEnabled(false);
		actionManager.bt_outcard.setEnabled(false);
		actionManager.hideActionButton();
		cardManager.unSelectMyCards();
		RoomData.tipCount = 0;
		RoomData.readyOutCards = null;
		pass(myId());
	}

	/**
	 * 提示按钮: each click raises the next play that beats the last cards, then none, then the
	 * first again; with nothing bigger it passes, as ButtonTip does on a live socket.
	 */
	private void tip() {
		// With no last play, a new round is open and there is nothing to beat, so tip does
		// nothing.
		if (RoomData.lastCards == null) {
			return;
		}
		CardManager cardManager = activity.getCardManager();
		List<List<Byte>> overCards = overCards(cardManager.getMyCardsBytes());
		cardManager.unSelectMyCards();
		if (ArrayHelper.isEmpty(overCards)) {
			noOut();
			return;
		}
		// With two suggestions, successive clicks raise suggestion 0, then 1; the third finds
		// tipCount 2, resets it and leaves nothing raised, and the fourth raises suggestion 0
		// again.
		if (RoomData.tipCount < overCards.size()) {
			cardManager.setCardsUp(overCards.get(RoomData.tipCount++));
		} else {
			RoomData.tipCount = 0;
		}
		// Runs after every change of the raised cards, including the empty case.
		activity.getTipsManager().checkUpCardsAvaliable();
	}

	private synchronized void play(int userId, byte[] cards) {
		// Records the mover so that pass can tell when play has come back round to them.
		lastPlayer = userId;
		int next = nextOf(userId);
		callback.outCard(userId, next, 0, cards);
		// The cards are sent to the callback before the winner check, so the final play is shown
		// before the result.
		if (cardsLeft(userId) == 0) {
			gameOver(userId);
		} else {
			turn(next);
		}
	}

	private synchronized void pass(int userId) {
		int next = nextOf(userId);
		// next == lastPlayer tells the callback the round is over. With seats A, B, C and D, A
		// plays and B, C and D pass; when D passes, next is A, which equals lastPlayer, so A leads
		// a fresh round.
		callback.userPass(next == lastPlayer, userId, next);
		turn(next);
	}

	/**
	 * The room callbacks have shown the clock and, on my turn, the action buttons; this tells me
	 * what to do, or lets the next player think before playing.
	 */
	private void turn(final int userId) {
		// The room callbacks have already shown the clock and buttons, so this only chooses the
		// guide line or schedules the bot.
		if (userId == myId()) {
			if (RoomData.lastCards == null) {
				showGuide(R.string.tour_guide_lead);
			} else if (ArrayHelper.isEmpty(overCards(activity.getCardManager().getMyCardsBytes()))) {
				showGuide(R.string.tour_guide_pass);
			} else {
				showGuide(R.string.tour_guide_turn);
			}
		} else {
			showGuide(R.string.tour_guide_wait);
			task = new Timer.Task() {
				@Override
				public void run() {
					botTurn(userId);
				}
			};
			// The bot moves after BOT_DELAY seconds; the stored task lets this move be cancelled
			// until it runs.
			Timer.schedule(task, BOT_DELAY);
		}
	}

	/**
	 * 其他玩家: a new round opens with the lowest card (with its pair if it has one); otherwise
	 * the smallest play that beats the last cards, or pass.
	 */
	private synchronized void botTurn(int userId) {
		List<Byte> hand = hands.get(userId);
		List<Byte> cards = null;
		// A null lastCards marks a new round, so the bot leads; otherwise it answers with the
		// first suggestion getOverCards returns, or passes when there is none.
		if (RoomData.lastCards == null) {
			cards = lead(hand);
		} else {
			List<List<Byte>> overCards = overCards(hand);
			if (!ArrayHelper.isEmpty(overCards)) {
				cards = new ArrayList<Byte>(overCards.get(0));
			}
		}
		if (cards == null) {
			pass(userId);
		} else {
			for (Byte card : cards) {
				// card is a Byte, so remove(Object) drops one equal element rather than treating
				// the value as an index.
				hand.remove(card);
			}
			play(userId, CardHelper.list2array(cards));
		}
	}

	/**
	 * Needs a non-empty hand. A bot whose hand empties ends the game in play, so it never leads
	 * with no cards.
	 */
	private List<Byte> lead(List<Byte> hand) {
		byte low = hand.get(0);
		for (byte card : hand) {
			// low is replaced by any card for which compareCard(low, card) is true. After the
			// scan, at most one more card of the same value is added, so a lead is a single or a
			// pair, never three of a kind.
			if (GameLogic.compareCard(low, card)) {
				low = card;
			}
		}
		List<Byte> cards = new ArrayList<Byte>();
		cards.add(low);
		for (byte card : hand) {
			if (card != low && GameLogic.getCardValue(card) == GameLogic.getCardValue(low)) {
				cards.add(card);
				break;
			}
		}
		return cards;
	}

	private List<List<Byte>> overCards(List<Byte> hand) {
		List<List<Byte>> overCards = null;
		try {
			// PlayHelper gets a copy of hand, so the caller's list is left as it is. Any exception
			// is logged and null is returned. Every caller checks that lastCards is non-null
			// before calling.
			overCards = new PlayHelper().getOverCards(CardHelper.array2list(RoomData.lastCards),
					new ArrayList<Byte>(hand), RoomData.pokerType);
		} catch (Exception e) {
			Log.e(this, "提示错误");
			Log.e(this, e);
		}
		return overCards;
	}

	/**
	 * 结算: losers pay one base chip a card left, the winner takes it all; the tour result dialog
	 * offers the reward or another lesson.
	 */
	private void gameOver(int winner) {
		cancelTask();
		hideGuide();
		UserManager userManager = activity.getUserManager();
		GameOverUserInfo[] infos = new GameOverUserInfo[order.length];
		int won = 0;
		for (int i = 0; i < order.length; i++) {
			User user = userManager.getUserByUserId(order[i]);
			GameOverUserInfo info = new GameOverUserInfo();
			info.userId = user.userId;
			info.cards = CardHelper.list2array(
					order[i] == myId() ? activity.getCardManager().getMyCardsBytes() : hands.get(order[i]));
			info.lastCards = user.lastCards;
			info.name = user.nickName;
			info.icon = user.bmp_big;
			// Each seat first counts as a loser. With baseChip 100 and 5 cards left, score is -500
			// and winOrLostCount is -5. The winner holds 0 cards, so they add nothing to won.
			info.score = -info.cards.length * RoomData.baseChip;
			info.winOrLostCount = -info.cards.length;
			won -= info.score;
			infos[i] = info;
		}
		// This second pass needs won to be complete. If the losers hold 3, 5 and 7 cards at base
		// 100, the winner gets 1500 and a count of 15.
		for (int i = 0; i < order.length; i++) {
			GameOverUserInfo info = infos[i];
			if (info.userId == winner) {
				info.score = won;
				info.winOrLostCount = won / RoomData.baseChip;
			}
			// allScore is the user's current money plus this hand's score.
			info.allScore = userManager.getUserByUserId(info.userId).money + info.score;
		}
		final GameOver go = new GameOver();
		go.baseChip = RoomData.baseChip;
		go.users = infos;

		RoomData.tipCount = 0;
		RoomData.gameState = RoomData.GameState.idle;
		activity.getTipsManager().hideTipButtons();
		activity.getToolBarManager().bt_exit.setEnabled(true);
		RoomData.GameState.resetGameState();
		// gameOver can run inside a bot's timer task, so the dialog is posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new GameOverDialog(activity, go, GameOverDialog.ShowType.tour).show();
			}
		});
	}

	private int nextOf(int userId) {
		for (int i = 0; i < order.length; i++) {
			if (order[i] == userId) {
				// The index wraps around, so the player at order[3] is followed by order[0]. An id
				// not in order falls back to order[0].
				return order[(i + 1) % order.length];
			}
		}
		return order[0];
	}

	private int cardsLeft(int userId) {
		if (userId == myId()) {
			return activity.getCardManager().getMyCardsBytes().size();
		}
		return hands.get(userId).size();
	}

	private int myId() {
		return Me.getInstance().mid;
	}

	private void cancelTask() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * 教程提示: one line on a bubble in the middle of the table, the bubble fitted to the text.
	 */
	private void showGuide(int resId) {
		if (ui_label == null) {
			ui_bg = new UIView(0.0f, ConfigUtil.getY(260), UIView.Res.$(R.drawable.tip2_bg));
			ui_bg.setSize(ConfigUtil.getWidth(450), ConfigUtil.getHeight(48));
			ui_bg.setClickable(false);
			ui_label = new UILabel(UserManager.CENTER, ui_bg.getY() + ui_bg.getHeight() / 2.0f, "");
			ui_label.setTextSize(ConfigUtil.getWidth(22));
			ui_label.setTextAlign(UILabel.Align.center);
			ui_label.setClickable(false);
			addView(ui_bg);
			addView(ui_label);
		}
		ui_label.setText(App.res.getString(resId));
		// The bubble is the text width plus scaled padding, then centered on UserManager.CENTER. A
		// 200-pixel text gets width 200 + getWidth(30) and x = CENTER - width / 2.
		ui_bg.setWidth(ui_label.getTextWidth() + ConfigUtil.getWidth(30));
		ui_bg.setX(UserManager.CENTER - ui_bg.getWidth() / 2.0f);
		ui_bg.setVisible(true);
		ui_label.setVisible(true);
	}

	private void hideGuide() {
		if (ui_label != null) {
			ui_bg.setVisible(false);
			ui_label.setVisible(false);
		}
	}
}
