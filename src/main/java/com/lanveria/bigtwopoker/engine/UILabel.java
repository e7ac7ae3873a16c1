/*
 * Draws a text string with its own Paint, either as one line measured with getTextBounds or
 * wrapped by a StaticLayout at a maximum width. Setters that change measurement call judgeTextSize
 * to rebuild textBounds or the layout. Color and bold changes do not trigger a rebuild. draw
 * converts the view's y into a baseline or layout top according to the alignment, then renders.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.lanveria.bigtwopoker.util.ConfigUtil;

public class UILabel extends UIView {

	private String text;

	public enum Align {

		/**
		 * 文本居中对齐
		 */
		center,

		/**
		 * 文本左对齐
		 */
		left,
	};

	private Align align = Align.left;

	private final Rect textBounds = new Rect();

	/**
	 * Hides UIView's paint, so UIView's alpha and its enabled or pressed color filters never reach
	 * the text.
	 */
	private final Paint paint = new Paint();

	private boolean mulitLineText = false;

	private StaticLayout staticLayout = null;

	private int txtMaxWidth = 0; // 多行文本的最大显示宽度，-1 时取屏幕宽度

	public UILabel(float x, float y, String text) {
		// A label has size 0 and no image, so only the text is drawn.
		super(x, y, null);
		this.text = text;
		paint.setTextSize(25);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(Color.WHITE);
		judgeTextSize();
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
		judgeTextSize();
	}

	public void setIsMulitLineText(boolean ismulitline, int maxWidth) {
		mulitLineText = ismulitline;
		txtMaxWidth = maxWidth;

		// -1 means the full screen width.
		if (txtMaxWidth == -1) {
			txtMaxWidth = ConfigUtil.screenWidth;
		}
		judgeTextSize();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
	}

	public void setText(String text) {
		this.text = text;
		judgeTextSize();
	}

	public void setTextAlign(Align align) {
		this.align = align;
		if (align == Align.left) {
			paint.setTextAlign(Paint.Align.LEFT);
		} else if (align == Align.center) {
			paint.setTextAlign(Paint.Align.CENTER);
		}

		judgeTextSize();
	}

	public void setBold(boolean bold) {
		paint.setFakeBoldText(bold);
	}

	public int getTextWidth() {

		int textwidth = 0;

		if (mulitLineText) {
			// StaticLayout reports the wrap width it was built with, that is txtMaxWidth, not the
			// width of the longest line.
			textwidth = staticLayout.getWidth();
		} else {
			textwidth = textBounds.width();
		}

		return textwidth;
	}

	private void judgeTextSize() {
		if (!mulitLineText) {
			// Single-line mode drops any earlier layout and stores the measured glyph bounds,
			// which draw uses for vertical placement.
			staticLayout = null;
			paint.getTextBounds(text, 0, text.length(), textBounds);
		} else {
			// The layout keeps a copy of the paint taken now, so color or bold set afterwards
			// shows in multi-line text only after the next rebuild. Lines are spaced at 1.2 times
			// the text height.
			TextPaint textpaint = new TextPaint(paint);
			staticLayout = new StaticLayout(text, textpaint, txtMaxWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, true);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (visible) {

			float localy = y;
			float localx = x;

			// 计算文字坐标
			switch (align) {
			case left:
				localx = x;
				if (!mulitLineText) {
					// Treats y as the top of the text. With bounds top -18 and bottom 5, the
					// baseline is drawn at y + 23.
					localy = y + (textBounds.bottom - textBounds.top);
				} else {
					localy = y;
				}

				break;

			case center:
				localx = x;
				if (!mulitLineText) {
					// Treats y as the vertical middle. Because the paint is center-aligned, x is
					// the horizontal middle. With a bound height of 23 the baseline is at y + 11.
					localy = y + (textBounds.bottom - textBounds.top) / 2;
				} else {
					// Places the layout's top so that its height is centred on y. The height is an
					// int, so the half is rounded down.
					localy = y - staticLayout.getHeight() / 2;
				}

				break;

			default:
				break;
			}

			if (!mulitLineText) {
				canvas.drawText(text, localx, localy, paint);
			} else {
				canvas.translate(localx, localy);
				staticLayout.draw(canvas);
				// Undoes the translation so later drawing on the shared canvas is not offset.
				canvas.translate(-localx, -localy);
			}
		}
	}

}
