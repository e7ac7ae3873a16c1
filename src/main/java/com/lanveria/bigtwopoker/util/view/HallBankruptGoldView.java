/*
 * Hall variant of the bankrupt subsidy view: both its update drawing and its finished drawing are
 * overridden to paint the same bankrupt_icon bitmap over the view's whole area.
 */
package com.lanveria.bigtwopoker.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lanveria.bigtwopoker.util.BitmapUtil;
import com.lanveria.cdd.R;

/**
 * 大厅破产补助
 */
public class HallBankruptGoldView extends BankruptGoldView {


	public HallBankruptGoldView(Context context) {
		super(context);
		
	}

	public HallBankruptGoldView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public HallBankruptGoldView(Context context, AttributeSet attrs,
							   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void drawFinish(Canvas canvas) {
		Bitmap bm = BitmapUtil.getBitmap(R.drawable.bankrupt_icon);
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		// A null source takes the whole bitmap, and the destination is the view's current size, so
		// the icon is stretched to fill the view without keeping its aspect ratio.
		canvas.drawBitmap(bm, null, new Rect(0, 0, viewWidth, viewHeight), null);
	}

	@Override
	public void drawUpdate(Canvas canvas) {
		// Identical to drawFinish, so both states look the same.
		Bitmap bm = BitmapUtil.getBitmap(R.drawable.bankrupt_icon);
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		canvas.drawBitmap(bm, null, new Rect(0, 0, viewWidth, viewHeight), null);
	}

}
