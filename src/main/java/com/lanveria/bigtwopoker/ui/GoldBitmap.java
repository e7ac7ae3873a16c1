/*
 * Renders a string of digits as one bitmap by placing digit images side by side, each scaled to
 * the requested height. The static factories build an instance and call getBmp or getDayBmp. These
 * first call rect, which sizes the whole bitmap and sets bmpRect to the first digit's slot, and
 * then a draw method moves bmpRect rightwards one character at a time. Decoded digit images are
 * shared through a cache of weak references keyed by resource id.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.lanveria.bigtwopoker.App;
import com.lanveria.cdd.R;

import java.lang.ref.WeakReference;

public class GoldBitmap {
	private static int[] NUMBER_RES = { R.drawable.lobby_number0,
			R.drawable.lobby_number1, R.drawable.lobby_number2,
			R.drawable.lobby_number3, R.drawable.lobby_number4,
			R.drawable.lobby_number5, R.drawable.lobby_number6,
			R.drawable.lobby_number7, R.drawable.lobby_number8,
			R.drawable.lobby_number9 };

	private static int[] NUM_DAY_RES = { R.drawable.num_0, R.drawable.num_1,
			R.drawable.num_2, R.drawable.num_3, R.drawable.num_4,
			R.drawable.num_5, R.drawable.num_6, R.drawable.num_7,
			R.drawable.num_8, R.drawable.num_9 };

	private static SparseArray<WeakReference<Bitmap>> bitmaps = new SparseArray<WeakReference<Bitmap>>();
	private static Paint paint = new Paint();

	static {
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * A cached image is reused only while the weak reference still holds it and it is not
	 * recycled; otherwise it is decoded again and the entry replaced.
	 */
	private static Bitmap getBitmap(int resId) {
		WeakReference<Bitmap> reference = bitmaps.get(resId);
		Bitmap bitmap = null;
		if (reference != null) {
			bitmap = reference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		bitmap = BitmapFactory.decodeResource(App.res, resId);
		if (bitmap != null) {
			reference = new WeakReference<Bitmap>(bitmap);
			bitmaps.put(resId, reference);
		}
		return bitmap;
	}

	public static Bitmap getGoldBmp(String number, int height) {
		GoldBitmap mGoldBitmap = new GoldBitmap(number, height);
		Bitmap bitmap = mGoldBitmap.getBmp();
		return bitmap;
	}

	public static Bitmap getDayGoldBmp(String number, int height) {
		GoldBitmap mGoldBitmap = new GoldBitmap(number, height);
		Bitmap bitmap = mGoldBitmap.getDayBmp();
		return bitmap;
	}

	private Rect bmpRect;
	private String number;
	private int height;

	public GoldBitmap(String number, int height) {
		this.number = number;
		this.height = height;
	}

	private Bitmap getBmp() {
		Rect rectSrc = rect(number, height, NUMBER_RES[0]);
		Bitmap bitmap = Bitmap.createBitmap(rectSrc.width(), rectSrc.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawNormal(canvas, bmpRect, paint, number);
		canvas.save();
		return bitmap;
	}

	private Bitmap getDayBmp() {
		Rect rectSrc = rect(number, height, NUM_DAY_RES[0]);
		Bitmap bitmap = Bitmap.createBitmap(rectSrc.width(), rectSrc.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawDayNormal(canvas, bmpRect, paint, number);
		canvas.save();
		return bitmap;
	}

	/**
	 * Scales by the requested height over the glyph height and applies the same factor to width.
	 * Example: a 20 by 30 glyph, height 45 and "123" give factor 1.5, a 30-wide slot and a 90 by
	 * 45 result. An empty string counts as one character so the bitmap width is not zero.
	 */
	private Rect rect(String number, int height, int resid) {
		Rect rectSrc = new Rect(0, 0, 0, 0);
		int len = number.length() == 0 ? 1 : number.length();
		Bitmap bmp = getBitmap(resid);
		int dstH = bmp.getHeight();
		int dstW = bmp.getWidth();
		rectSrc.bottom = height;
		rectSrc.right = (int) (getScale(dstH, height) * dstW * len + 0.5);
		// 单个数字图片缩放后的绘制区域
		bmpRect = new Rect(0, 0, 0, 0);
		bmpRect.bottom = height;
		bmpRect.right = (int) (getScale(dstH, height) * dstW + 0.5);

		return rectSrc;
	}

	private float getScale(int dstH, int height) {
		float scaleH = (height / (0.0f + dstH));
		return scaleH;
	}

	private void drawNormal(Canvas canvas, Rect rectDst, Paint paint,
			String number) {
		// 数字
		int len = number.length();
		// A character that does not parse as a digit keeps value 0 and is drawn with the zero
		// image.
		for (int index = 0; index < len; index++) {
			int value = 0;
			try {
				value = Integer.valueOf(number.substring(index, index + 1));
			} catch (Exception e) {
			}
			Bitmap bitmap = getBitmap(NUMBER_RES[value]);
			canvas.drawBitmap(bitmap, null, bmpRect, paint);
			bmpRect.offset(bmpRect.width(), 0);
		}
	}

	private void drawDayNormal(Canvas canvas, Rect rectDst, Paint paint,
			String number) {
		// 数字
		int len = number.length();
		// A plus sign is drawn with the image at index 4; any other non-digit ends drawing and
		// leaves the rest of the bitmap empty. Each step is shortened by the layy3 dimension, so
		// neighbouring images overlap.
		for (int i = 0; i < len; i++) {
			String sub = number.substring(i, i + 1);
			int value = 0;
			try {
				value = Integer.valueOf(sub);
			} catch (Exception e) {
				if (sub.equals("+")) {
					value = 4;
				} else {
					return;
				}

			}
			Bitmap bitmap = getBitmap(NUM_DAY_RES[value]);
			canvas.drawBitmap(bitmap, null, bmpRect, paint);
			bmpRect.offset(
					bmpRect.width()
							- (int) App.res.getDimension(R.dimen.layy3), 0);
		}
	}
}
