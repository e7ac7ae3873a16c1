/*
 * Draws a set of card codes as overlapping rows sized to fit the view, each card half-covering the
 * one before it. The cards come from setCards and are painted in onDraw through CardMake, which
 * renders one card into a given Rect.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanveria.bigtwopoker.ui.CardMake;
import com.lanveria.cdd.R;

public class GameOverCardsView extends View {
	/**
	 * Card height is fixed by a dimension; the width follows from the 86:117 ratio in onDraw.
	 */
	float cardHeight = getResources().getDimension(R.dimen.layx45);//底牌高度
	private static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private byte[] cards;
	private Rect rect;
	public GameOverCardsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GameOverCardsView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setCards(byte[] cards) {
		this.cards = cards;
	}
	
	public byte[] getCards() {
		return cards;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(cards == null || cards.length == 0) return;
		float cardWidth = cardHeight / 117 * 86;//计算出的牌宽,与高宽比例有关
		float width = this.getWidth();
		float height = this.getHeight();
		// Each card starts half a width after the previous one, so n cards span (n+1)/2 widths,
		// and solving for n gives this count. A width of 300 and a cardWidth of 60 give 9 per row,
		// spanning 8*30+60 = 300.
		int countPerLine = (int) (width * 2 / cardWidth) - 1;
		int line = cards.length / countPerLine;
		float blank = 0;
		if(line > 0) {
			// Spreads the rows so the last row's bottom meets the view's bottom. For 20 cards at 9
			// per row, line is 2 and the rows start at 0, blank and 2*blank = height - cardHeight.
			blank = (height - cardHeight) / line;
		}
		canvas.setDrawFilter(drawFilter);
		int i = 0;
		int hoopLine = 0;
		for (byte card : cards) {
			int cl = i % countPerLine;
			// One Rect is reused across cards and draws.
			if(rect == null) rect = new Rect();
			rect.set((int)(cl * cardWidth * 0.5), (int) blank * hoopLine, (int)(cl * cardWidth * 0.5) + (int)cardWidth, (int)cardHeight + (int) blank * hoopLine);
			CardMake.drawInCanvas(canvas, rect, card);
			i++;
			// Row index for the next card, computed after i has advanced.
			hoopLine = i / countPerLine;
		}
	} 
}
