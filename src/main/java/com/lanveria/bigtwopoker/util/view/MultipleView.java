/*
 * Draws the multiplier text, set from XML attributes or from setTimes. The text is centered and
 * painted twice per frame: outline first, then fill.
 */
package com.lanveria.bigtwopoker.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanveria.cdd.R;

/**
 * 结算界面的倍数 "x N", 黄字棕色描边. 属性: 0 倍数, 1 是否大号.
 */
public class MultipleView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int times = 1;
	private boolean isBig = false;

	public MultipleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MultipleView, 0, 0);
		// Defaults are times 1 and the small size when an attribute is absent.
		times = ta.getInt(0, 1);
		isBig = ta.getBoolean(1, false);
		ta.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
	}

	public void setTimes(int times) {
		this.times = times;
		// postInvalidate lets setTimes be called from any thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float size = (isBig ? 30 : 22) * density;
		String text = "x" + times;
		float x = getWidth() / 2f;
		// Baseline estimate treating the visible text height as 0.7 of size; height 100px with
		// size 44px (22 at density 2) gives y = (100 + 30.8) / 2 = 65.4.
		float y = (getHeight() + size * 0.7f) / 2f;
		paint.setTextSize(size);
		// Outline first, so the fill drawn over it covers the inner half of the stroke.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
		paint.setColor(0xFF6B3A10);
		canvas.drawText(text, x, y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFE066);
		canvas.drawText(text, x, y, paint);
	}
}
