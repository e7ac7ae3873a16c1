/*
 * A card-swap button that is its own click listener. update(cardno) switches between a disabled
 * default image and an enabled image composed at runtime from a background and a digit image for
 * 1, 2 or 3. onClick checks the raised cards against RoomData.swapCardCount and sends their bytes
 * over the room socket. It then hides the swap tip and the countdown clock and starts the swap
 * animation in the card manager.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.ResourcePool;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.util.List;

public class ButtonSwap extends UIButton implements UIButton.ClickListener
{
	public static int WIDTH = ConfigUtil.getWidth(164);
	public static int HEIGHT = ConfigUtil.getHeight(76);
	// action button position
	public static int X = ConfigUtil.getX(570);
	public static int BUTTONY = ButtonReady.Y;

	public ButtonSwap() {
		super(X, BUTTONY, WIDTH, HEIGHT, UIView.Res.$(R.drawable.do_swap));
		setClickListener(this);
		// Starts disabled with the plain image until a count is supplied.
		update(0);
	}

	/**
	 * Values other than 0 to 3 leave both the image and the enabled state unchanged.
	 */
	public void update(int cardno) {
		switch (cardno) {
			case 0:
				setImage(null, UIView.Res.$(R.drawable.do_swap));
				setEnabled(false);
				break;
			case 1:
				setEnabled(true);
				setImage(null, getSwapBmp(cardno));
				break;
			case 2:
				setEnabled(true);
				setImage(null, getSwapBmp(cardno));
				break;
			case 3:
				setEnabled(true);
				setImage(null, getSwapBmp(cardno));
				break;
		}

	}

	private Bitmap getSwapBmp(int cardno) {
		// A new bitmap is built on each call, sized to the button.
		Bitmap drawBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(drawBitmap);

		Rect rect = new Rect(0, 0, WIDTH, HEIGHT);
		Bitmap bitmap_bg = ResourcePool.getBitmap(R.drawable.swap_btn, true);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		int card_no_resid = 0;
		switch (cardno) {
			case 1:
				card_no_resid = R.drawable.swap_one;
				break;
			case 2:
				card_no_resid = R.drawable.swap_two;
				break;
			case 3:
				card_no_resid = R.drawable.swap_three;
				break;
		}

		Bitmap bitmap_do = ResourcePool.getBitmap(card_no_resid, true);
		int w = ConfigUtil.getWidth(24);
		int h = ConfigUtil.getHeight(34);

		canvas.drawBitmap(bitmap_bg, null, rect, p);

		// Centres the digit image: with the unscaled sizes 164 by 76 and a 24 by 34 digit, the
		// left edge is (164-24)/2 = 70 and the top is (76-34)/2 = 21.
		rect = new Rect((WIDTH - w) / 2, (HEIGHT - h) / 2, (WIDTH - w) / 2 + w, (HEIGHT - h) / 2 + h);
		canvas.drawBitmap(bitmap_do, null, rect, p);

		canvas.save();
		return drawBitmap;
	}

	@Override
	public void onClick() {

		RoomInterface room = App.getRoomActivity();

		if (room != null) {
			List<Card> upCards = App.getRoomActivity().getCardManager().getUpCards();
			List<Byte> list = App.getRoomActivity().getCardManager().getUpCardBytes();
			byte[] cardList = new byte[list.size()];
			// Copies the boxed list into the primitive array that sendExchCard takes.
			for (int i = 0, count = cardList.length; i < count; i++) {
				cardList[i] = list.get(i);
			}

			if (upCards.size() == 0) {
				Util.showToast(App.res.getString(R.string.least_one_card));
				return;
			}
			// Too many raised cards cancel the whole selection; with swapCardCount 3 and four
			// cards raised, a toast shows the limit 3 and every card is lowered.
			if (RoomData.swapCardCount < cardList.length) {
				Util.showToast(String.format(App.res.getString(R.string.most_three_card), RoomData.swapCardCount));
				room.getCardManager().unSelectMyCards();
				return;
			}
			// 发送换牌
			App.roomSocket.sendExchCard(cardList);
			// 收起换牌提示条
			room.getSwapCardTipsManager().hideSwapTip();
			// 收起等待换牌倒计时
			room.getClockManager().hideClock();
			// 动画开始
			room.getCardManager().swapCard(upCards);
		}
	}
}
