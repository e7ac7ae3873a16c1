package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text wrapped at the view's width, drawn from (x, y) as its top-left corner; the lines are
 * aligned inside that width by setTextAlign. It is what UILabel.setIsMulitLineText does, as a view
 * of its own.
 */
public class UIMultiLineLabel extends UIView {

	private String text;
	private final TextPaint textPaint = new TextPaint();
	private Layout.Alignment textAlign = Layout.Alignment.ALIGN_NORMAL;
	/**
	 * Built on draw; set back to null by any change that moves the lines.
	 */
	private StaticLayout staticLayout;

	public UIMultiLineLabel(float x, float y, String text) {
		super(x, y, null);
		this.text = text;
		textPaint.setTextSize(25);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
	}

	public void setText(String text) {
		this.text = text;
		staticLayout = null;
	}

	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		staticLayout = null;
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	public void setTextAlign(Layout.Alignment align) {
		this.textAlign = align;
		staticLayout = null;
	}

	@Override
	public void draw(Canvas canvas) {
		if (visible) {
			// The wrap width follows setWidth, so a changed width lays the text out again.
			if (staticLayout == null || staticLayout.getWidth() != (int) width) {
				staticLayout = new StaticLayout(text, textPaint, (int) width, textAlign, 1.2f, 0f, true);
			}
			canvas.save();
			canvas.translate(x, y);
			staticLayout.draw(canvas);
			canvas.restore();
		}
	}
}
