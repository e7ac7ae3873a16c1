package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * One line of text shown in a box of the given width, (x, y) being its top-left corner. Text wider
 * than the box stands still for HOLD seconds, scrolls left at the scroll speed until its end shows,
 * and stands still again; text that fits stands for twice HOLD. Then the OnFinishListener is
 * called, once.
 */
public class UIScrollLabel extends UIView {

	/**
	 * 首尾停留的秒数
	 */
	private static final float HOLD = 1.5f;

	public interface OnFinishListener {
		void onFinish();
	}

	private final String text;
	private final Paint textPaint = new Paint();
	/**
	 * 每秒滚动的像素
	 */
	private int scrollSpeed = 50;
	private float spent = 0f;
	private boolean finished = false;
	private OnFinishListener onFinishListener;

	public UIScrollLabel(float x, float y, float width, String text) {
		super(x, y, width, 0, (Res) null);
		this.text = text;
		textPaint.setTextSize(25);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
	}

	public void setTextSize(int size) {
		textPaint.setTextSize(size);
	}

	public void setScrollSpeed(int pixelsPerSecond) {
		this.scrollSpeed = pixelsPerSecond;
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	/**
	 * How far the text is past the box's right edge: the distance to scroll.
	 */
	private float overflow() {
		return Math.max(0f, textPaint.measureText(text) - width);
	}

	@Override
	public void act(float deltaTime) {
		super.act(deltaTime);
		spent += deltaTime;
		if (!finished && spent >= HOLD * 2 + overflow() / scrollSpeed) {
			finished = true;
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (visible) {
			float offset = Math.min(Math.max(0f, (spent - HOLD) * scrollSpeed), overflow());
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			canvas.save();
			canvas.clipRect(x, y, x + width, y + fm.descent - fm.ascent);
			canvas.drawText(text, x - offset, y - fm.ascent, textPaint);
			canvas.restore();
		}
	}
}
