/*
 * Builds a column of card-type buttons once, slides them in and out with MoveTo actions, and turns
 * their clicks into card selections. The hand comes from the room activity's card manager, and
 * PlayHelper lists every set of a type in it. Each button keeps an index into that list so it can
 * step through the sets. ensureTipButtons resets the indexes and enabled states after the hand
 * changes, and checkUpCardsAvaliable updates the action manager's play and reselect buttons.
 */
package com.lanveria.bigtwopoker.manager;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.CardType;
import com.lanveria.bigtwopoker.cardlogic.PlayHelper;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.OnActionCompleted;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩牌时的提示按钮: 一列牌型快捷按钮(顺子、同花、葫芦、铁支、同花顺)，点一下选出手牌中该牌型的下一组；
 * 并按选中的牌决定“出牌”和“重选”按钮是否可用。
 */
public class TipsManager extends Manager {

	private static final int WIDTH = ConfigUtil.getWidth(100);
	private static final int HEIGHT = ConfigUtil.getHeight(30);
	private static final int GAP = ConfigUtil.getHeight(5);
	/** Shown at the left edge, in the column of the player frames; hidden just off screen. */
	private static final int LEFT = ConfigUtil.getWidth(16);

	private final List<TypeButton> buttons = new ArrayList<TypeButton>();

	public TipsManager(Stage stage) {
		super(stage);
		// Flush is a card type only in pokerType 1 (GameLogic.getCardType).
		boolean hk = RoomData.pokerType == 1;
		List<CardType> types = new ArrayList<CardType>();
		List<Integer> names = new ArrayList<Integer>();
		// Only the flush is conditional, so the column holds four buttons, or five when pokerType
		// is 1. For full house and four of a kind, only the label changes.
		types.add(CardType.SHUN_ZI);
		names.add(R.string.tips_type_shunzi);
		if (hk) {
			types.add(CardType.TONG_HUA);
			names.add(R.string.tips_type_tonghua);
		}
		types.add(CardType.HU_LU);
		names.add(hk ? R.string.tips_type_fulao : R.string.tips_type_hulu);
		types.add(CardType.TIE_ZHI);
		names.add(hk ? R.string.tips_type_sitiao : R.string.tips_type_tiezhi);
		types.add(CardType.TONG_HUA_SHUN);
		names.add(R.string.tips_type_tonghuashun);

		// The column ends just above my own frame (getY(400)), below the left player's frame.
		int size = types.size();
		for (int i = 0; i < size; i++) {
			// Buttons are counted up from the bottom. With five buttons the first sits five steps
			// of HEIGHT + GAP above getY(400) and the last sits one step above it.
			float y = ConfigUtil.getY(400) - (size - i) * (HEIGHT + GAP);
			TypeButton button = new TypeButton(types.get(i), App.res.getString(names.get(i)), y);
			// Buttons start hidden, disabled and off screen at x -WIDTH until showTipButtons
			// slides them in.
			button.setVisible(false);
			button.setEnabled(false);
			buttons.add(button);
			addView(button);
		}
	}

	/**
	 * 显示牌型按钮，从屏幕左边滑入
	 */
	public void showTipButtons() {
		for (TypeButton button : buttons) {
			// Clearing first stops a slide that is still running, so two MoveTo actions never
			// drive the same button.
			button.clearActions();
			button.setVisible(true);
			button.action(MoveTo.$(LEFT, button.getY(), 0.3f));
		}
	}

	/**
	 * 隐藏牌型按钮，滑出屏幕后不可见
	 */
	public void hideTipButtons() {
		for (final TypeButton button : buttons) {
			if (!button.isvisible()) {
				continue;
			}
			button.clearActions();
			Action action = MoveTo.$(-WIDTH, button.getY(), 0.3f);
			// The button becomes invisible only when the slide completes, so it stays drawn while
			// it moves out.
			action.setCompletionListener(new OnActionCompleted() {
				@Override
				public void completed(Action a) {
					button.setVisible(false);
				}
			});
			button.action(action);
		}
	}

	public void hideTipButtonsWithoutAnimation() {
		for (TypeButton button : buttons) {
			button.clearActions();
			// Placing the button straight at its hidden x means the next showTipButtons slides in
			// from off screen, just as it does after an animated hide.
			button.setX(-WIDTH);
			button.setVisible(false);
		}
	}

	/**
	 * 手牌变化后调用: 手牌中有该牌型的按钮才可点，并从第一组重新开始选
	 */
	public void ensureTipButtons() {
		RoomInterface room = App.getRoomActivity();
		if (room == null) {
			return;
		}
		List<Byte> cards = room.getCardManager().getMyCardsBytes();
		for (TypeButton button : buttons) {
			// Resetting next makes the first click after a hand change pick the first set again.
			button.next = 0;
			// find returns null when the analysis throws, and ArrayHelper.isEmpty decides from
			// that result whether the button is enabled.
			button.setEnabled(!ArrayHelper.isEmpty(find(button.type, cards)));
		}
	}

	/**
	 * 选牌变化后调用: 有选中的牌才能重选；选中的牌是合法牌型、大过上家(首轮须含方块3)才能出牌
	 */
	public void checkUpCardsAvaliable() {
		RoomInterface room = App.getRoomActivity();
		if (room == null) {
			return;
		}
		List<Byte> upCards = room.getCardManager().getUpCardBytes();
		ActionManager actionManager = room.getActionManager();
		actionManager.bt_reselect.setEnabled(!upCards.isEmpty());
		actionManager.bt_outcard.setEnabled(CardHelper.isBigger(upCards, RoomData.lastCards));
	}

	private List<List<Byte>> find(CardType type, List<Byte> cards) {
		List<List<Byte>> found = null;
		try {
			// The hand is passed as a new list, so the analysis cannot change the card manager's
			// own list.
			found = new PlayHelper().analyseTypeByCards(new ArrayList<Byte>(cards), type);
		} catch (Exception e) {
			Log.e(this, "提示错误");
			Log.e(this, e);
		}
		return found;
	}

	/**
	 * Each click raises the next set of this type in my hand, and the first again after the last.
	 */
	private void selectNext(TypeButton button) {
		RoomInterface room = App.getRoomActivity();
		if (room == null) {
			return;
		}
		CardManager cardManager = room.getCardManager();
		List<List<Byte>> found = find(button.type, cardManager.getMyCardsBytes());
		if (ArrayHelper.isEmpty(found)) {
			return;
		}
		// The hand may have changed since the last click, so an index past the end wraps to 0.
		// With three sets, clicks pick 0, 1, 2, then 0 again.
		if (button.next >= found.size()) {
			button.next = 0;
		}
		cardManager.unSelectMyCards();
		cardManager.setCardsUp(found.get(button.next++));
		// Called directly so the play and reselect buttons follow the set just raised.
		checkUpCardsAvaliable();
	}

	/**
	 * One button in the column, holding its card type, its label and the index of the next set to
	 * raise. It is an inner class so that its click can call selectNext.
	 */
	private class TypeButton extends UIButton {
		final CardType type;
		final String text;
		int next = 0;
		private final Paint textPaint = new Paint();

		TypeButton(CardType type, String text, float y) {
			super(-WIDTH, y, WIDTH, HEIGHT, UIView.Res.$(R.drawable.bt_tips_type));
			this.type = type;
			this.text = text;
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(ConfigUtil.getWidth(18));
			textPaint.setTextAlign(Paint.Align.CENTER);
			setClickListener(new ClickListener() {
				@Override
				public void onClick() {
					selectNext(TypeButton.this);
				}
			});
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			if (isvisible()) {
				// A disabled button draws gray (UIView.setEnabled); its name is dimmed to match.
				textPaint.setAlpha(isEnabled() ? 255 : 128);
				// The text is centred horizontally, and its baseline sits 0.35 of the text size
				// below the button's middle, which roughly centres the glyphs vertically.
				canvas.drawText(text, getX() + getWidth() / 2, getY() + (getHeight() + textPaint.getTextSize() * 0.7f) / 2, textPaint);
			}
		}
	}
}
