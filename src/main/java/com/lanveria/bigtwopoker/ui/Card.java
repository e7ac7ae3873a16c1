/*
 * A single playing card drawn as a button. It shows its face or its back, and draws an overlay
 * when pressed or disabled. Its raised state shifts it up by 30 scaled units. isCanUp freezes the
 * raised state, and isAction makes the card unclickable, which the animation code sets. A click
 * sound plays on touch down.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lanveria.bigtwopoker.engine.InputProcessor;
import com.lanveria.bigtwopoker.engine.ResourcePool;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class Card extends UIButton
{
	/**
	 * 卡片的值
	 */
	public final byte cardvalue;
	/**
	 * 是否弹出(向上弹起)
	 */
	private boolean isUp;
	private boolean isBack;
	private boolean isCanUp;
	private boolean isAction;
	private Bitmap bmpCardPressed;

	public Card(byte card) {
		// Created with no image and at the origin; the bitmap is loaded on first draw unless
		// setIsBack assigns one earlier.
		super(0, 0, null);
		isUp = false;
		isBack = false;
		isCanUp = true;
		isAction = false;
		cardvalue = card;
	}
	
	

	@Override
	public boolean isBack() {
		return isBack;
	}

	@Override
	public void setIsBack(boolean isbackCard) {
		isBack = isbackCard;
		if (isbackCard)
			setImage(null, UIView.Res.$(R.drawable.card_bg));
		else setImage(null, CardMake.getCardBmp(cardvalue));
	}



	@Override
	protected void drawNormal(Canvas canvas) {
		if (isBack) {
			// Loading here covers cards that never had setIsBack called, and choosing by isBack
			// matches whichever side is showing.
			if (bmpNormal == null) {
				UIView.Res res = UIView.Res.$(R.drawable.card_bg);
				bmpNormal = res.getBitmap();
			}
		} else {
			if (bmpNormal == null) {
				bmpNormal = CardMake.getCardBmp(cardvalue);
			}
		}

		Paint p = new Paint();
		// Maps the 0 to 1 alpha to Paint's 0 to 255 range, so an alpha of 0.5 becomes 127.
		p.setAlpha((int) (getAlpha() * 255));
		drawBitmap(canvas, bmpNormal, null, rectDst, p);
	}

	@Override
	protected void drawPressed(Canvas canvas) {
		// The pressed look is the normal card with the card_bottom overlay on top; the disabled
		// look reuses it.
		drawNormal(canvas);
		if (bmpCardPressed == null) {
			bmpCardPressed = ResourcePool.getBitmap(R.drawable.card_bottom, true);
		}
		drawBitmap(canvas, bmpCardPressed, null, rectDst, null);
	}

	@Override
	protected void drawDisable(Canvas canvas) {
		drawPressed(canvas);
	}

	private Object lock = new Object();

	/**
	 * 设置弹出
	 * 
	 * @param up
	 */
	public void setUp(boolean up) {
		// The card moves only on an actual change, so calling setUp(true) twice raises it once.
		// While isCanUp is false, both position and isUp are left as they are.
		if (isCanUp) {
			synchronized (lock) {
				if (isUp) {
					if (!up) {
						setY(getY() + ConfigUtil.getHeight(30));
					}
				} else {
					if (up) {
						setY(getY() - ConfigUtil.getHeight(30));
					}
				}
				isUp = up;
			}
		}
	}

	@Override
	public void touchDown(InputProcessor.TouchEvent event, float x, float y) {
		
		
		// The sound plays only when a touch can start a press, before the base class handles it.
		if(isEnabled() && isClickable() && !isPressed())
		{
			SoundManager.play(SoundManager.CLICK_CARD);
		}
		
		super.touchDown(event, x, y);
	}

	/**
	 * 是否弹出
	 * 
	 * @return the isUp
	 */
	public boolean isUp() {
		return isUp;
	}
	
	public boolean isCanUp()
	{
		return isCanUp;
	}
	
	public void setIsCanUp(boolean isCanUp)
	{
		this.isCanUp = isCanUp;
	}
	
	public void setIsInAction(boolean isAction)
	{
		this.isAction = isAction;
	}
	
	@Override
	public boolean isClickable()
	{
		// During an action the card ignores input regardless of the base class's state.
		if(isAction)
		{
			return false;
		}
		return super.isClickable();
	}
}
