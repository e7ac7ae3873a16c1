/*
 * Measures and draws two centered lines of outlined text. The first line is price at 20dp,
 * followed by a space and unit at 14dp; the second is desc at 14dp. setText asks for a new measure
 * because the width depends on the text, while the color setters only redraw. Every piece is
 * painted by drawStroke, which reuses the one Paint.
 */
package com.lanveria.bigtwopoker.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 带描边的两行文字: 第一行价格加单位, 第二行说明. 两行各有自己的文字色和描边色.
 */
public class StrokeTextView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	/**
	 * Empty defaults measure as zero width before setText is called.
	 */
	private String price = "", unit = "", desc = "";
	private int textColor1 = 0xFFFFFFFF, textColor2 = 0xFFFFFFFF;
	private int strokeColor1 = 0xFF000000, strokeColor2 = 0xFF000000;

	public StrokeTextView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setText(String price, String unit, String desc) {
		this.price = price;
		this.unit = unit;
		this.desc = desc;
		requestLayout();
		invalidate();
	}

	public void setTextColor(int line1, int line2) {
		textColor1 = line1;
		textColor2 = line2;
		invalidate();
	}

	public void setStrokeColor(int line1, int line2) {
		strokeColor1 = line1;
		strokeColor2 = line2;
		invalidate();
	}

	private float big() {
		return 20 * density;
	}

	private float small() {
		return 14 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(big());
		float w1 = paint.measureText(price);
		paint.setTextSize(small());
		w1 += paint.measureText(" " + unit);
		float w2 = paint.measureText(desc);
		// The wider line plus 4dp of slack; at density 2, lines of 150px and 120px give 158px.
		int w = (int) (Math.max(w1, w2) + 4 * density);
		// 20 + 14 + 10 = 44dp, so 88px at density 2, whatever the text.
		int h = (int) (big() + small() + 10 * density);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float y1 = big() + 2 * density;
		paint.setTextSize(big());
		float wp = paint.measureText(price);
		paint.setTextSize(small());
		float wu = paint.measureText(" " + unit);
		// Line one is centered as a whole: it starts half its combined width left of center, and
		// unit begins where price ends.
		float x = cx - (wp + wu) / 2;
		drawStroke(canvas, price, x, y1, big(), textColor1, strokeColor1);
		drawStroke(canvas, " " + unit, x + wp, y1, small(), textColor1, strokeColor1);
		// Paint still holds the small size from measuring unit, which is the size desc is drawn
		// at, so this order matters.
		float x2 = cx - paint.measureText(desc) / 2;
		drawStroke(canvas, desc, x2, y1 + small() + 6 * density, small(), textColor2, strokeColor2);
	}

	/** 先画加粗的描边, 再画填充 */
	private void drawStroke(Canvas canvas, String text, float x, float y, float size, int fill, int stroke) {
		paint.setTextSize(size);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
		paint.setColor(stroke);
		canvas.drawText(text, x, y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fill);
		canvas.drawText(text, x, y, paint);
	}
}
