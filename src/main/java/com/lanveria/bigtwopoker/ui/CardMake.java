/*
 * Renders one playing card from a packed byte whose upper four bits pick the suit and lower four
 * the rank. drawNormal splits the byte, and card2resid turns it into resource ids and loads the
 * matching bitmaps into shared static fields. The layers are then drawn in order: plain
 * background, rank glyph, small suit mark, big suit mark and, for ranks 11 to 13, a wreath. Each
 * layer is placed by a fixed rect in an 86 by 117 layout, which getChangeSize scales onto the
 * destination; getCardBmp draws into a new bitmap of that size, drawInCanvas into a caller's rect.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.cdd.R;

/**
 * 只做画扑克的事情
 */
public class CardMake {
	/**
	 * Bitmaps for the card last passed to card2resid, which overwrites all five on each call.
	 */
	private static Bitmap mPokerBgBmp, mCardBmp, mBigPokerBgBmp,
			mSmallPokerBgBmp, mWreathBmp;
	private static Rect mBigBmpColorRect, mSmallBmpColorRect, mNumRect,
			mWreathRect, mCardBgRect;

	private static final int mPokerBg = R.drawable.poker_bg;
	private static final int[] mRedCard = { R.drawable.big_text_red_a,
			R.drawable.big_text_red_2, R.drawable.big_text_red_3,
			R.drawable.big_text_red_4, R.drawable.big_text_red_5,
			R.drawable.big_text_red_6, R.drawable.big_text_red_7,
			R.drawable.big_text_red_8, R.drawable.big_text_red_9,
			R.drawable.big_text_red_10, R.drawable.big_text_red_j,
			R.drawable.big_text_red_q, R.drawable.big_text_red_k };
	private static final int[] mBlackCard = { R.drawable.big_text_black_a,
			R.drawable.big_text_black_2, R.drawable.big_text_black_3,
			R.drawable.big_text_black_4, R.drawable.big_text_black_5,
			R.drawable.big_text_black_6, R.drawable.big_text_black_7,
			R.drawable.big_text_black_8, R.drawable.big_text_black_9,
			R.drawable.big_text_black_10, R.drawable.big_text_black_j,
			R.drawable.big_text_black_q, R.drawable.big_text_black_k };
	/**
	 * Suit order is diamond, clubs, hearts, spades (the same in mSmallPokerBg), so indices 0 and 2
	 * get red rank and wreath images in card2resid.
	 */
	private static final int[] mBigPokerBg = { R.drawable.poker_bg_diamond,
			R.drawable.poker_bg_clubs, R.drawable.poker_bg_hearts,
			R.drawable.poker_bg_spades };
	private static final int[] mSmallPokerBg = { R.drawable.wreath_diamond,
			R.drawable.wreath_clubs, R.drawable.wreath_heats,
			R.drawable.wreath_spades };
	private static final int[] mWreathBlack = { R.drawable.wreath_black_j,
			R.drawable.wreath_black_q, R.drawable.wreath_black_k };
	private static final int[] mWreathRed = { R.drawable.wreath_red_j,
			R.drawable.wreath_red_q, R.drawable.wreath_red_k };

	static {
		// 初始化poker的各个组成部分的位置。
		setBmpPosition();
	}

	private static SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	private static Paint paint = new Paint();
	static {
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * Decodes a drawable once and keeps it in bitmaps keyed by resource id, decoding again if the
	 * cached copy was recycled. Id 0 returns null, which is how a card with rank 0 ends up with no
	 * rank glyph.
	 */
	private static Bitmap getBitmap(int resId) {
		if (resId == 0) {
			return null;
		}
		Bitmap bitmap = bitmaps.get(resId);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(App.res, resId);
			if (bitmap != null) {
				bitmaps.put(resId, bitmap);
			}
		}
		return bitmap;
	}

	private static Bitmap loadBitmap(int resId, Rect rectSrc) {
		Bitmap bitmap = getBitmap(resId);
		if (bitmap != null && rectSrc == null) {
			rectSrc = new Rect();
			rectSrc.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		return bitmap;
	}

	private static Bitmap loadBitmap(int resId) {
		return loadBitmap(resId, null);
	}

	/**
	 * With RoomData.pokerType 2, suits 0 and 1 swap images, and any suit above 3 falls back to
	 * index 0. Example: suit 2, rank 12 gives the red Q glyph mRedCard[11] and wreath
	 * mWreathRed[1]; rank 5 leaves resIdWB at -1, so mWreathBmp is cleared rather than kept from
	 * an earlier face card.
	 */
	private static void card2resid(int huaSe, int huaShu) {
		int indexPokerBg = huaSe;
		if (RoomData.pokerType == 2) {
			if (huaSe == 0) {
				indexPokerBg = 1;
			} else if (huaSe == 1) {
				indexPokerBg = 0;
			}
		}
		if (indexPokerBg > 3) {
			indexPokerBg = 0;
		}
		int resIdSBPB = mSmallPokerBg[indexPokerBg];
		int resIdBPB = mBigPokerBg[indexPokerBg];
		int resIdCB = 0;
		int resIdWB = -1;
		if (huaShu > 0) {
			if (indexPokerBg == 0 || indexPokerBg == 2) {
				resIdCB = mRedCard[huaShu - 1];
				if (huaShu > 10) {
					resIdWB = mWreathRed[huaShu - 11];
				}
			} else {
				resIdCB = mBlackCard[huaShu - 1];
				if (huaShu > 10) {
					resIdWB = mWreathBlack[huaShu - 11];
				}
			}
		}

		mPokerBgBmp = loadBitmap(mPokerBg);
		mCardBmp = loadBitmap(resIdCB);// 数字图片
		mBigPokerBgBmp = loadBitmap(resIdBPB);
		mSmallPokerBgBmp = loadBitmap(resIdSBPB);
		if (resIdWB != -1) {
			mWreathBmp = loadBitmap(resIdWB);
		} else {
			mWreathBmp = null;
		}
	}

	/**
	 * Sizes are set at the origin and then offset into place, e.g. mBigBmpColorRect ends as (25,
	 * 55, 76, 110).
	 */
	private static void setBmpPosition() {
		// 2.更新font的数字大小
		mNumRect = new Rect(0, 0, 28, 39);
		// 3.更新大的mColorrect
		mBigBmpColorRect = new Rect(0, 0, 51, 55);
		// 4.更新小的mColorrect
		mSmallBmpColorRect = new Rect(0, 0, 28, 30);
		// 5.更新J,K,Q花环图标位置
		mWreathRect = new Rect(0, 0, 72, 97);
		// 0.整张图的位置
		mCardBgRect = new Rect(0, 0, 86, 117);
		mNumRect.offset(8, 8);
		mBigBmpColorRect.offset(25, 55);
		mSmallBmpColorRect.offset(5, 45);
		mWreathRect.offset(7, 15);
	}

	/**
	 * 通过扑克值生成对应的bitmap。
	 * 
	 * @param card
	 *            高4位为花色，低4位为点数
	 * @return
	 */
	public static Bitmap getCardBmp(byte card) {
		Rect rectDst = new Rect(mCardBgRect);
		rectDst.offsetTo(0, 0);
		Bitmap bitmap = Bitmap.createBitmap(rectDst.width(), rectDst.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawNormal(canvas, rectDst, paint, card);
		canvas.save();
		return bitmap;
	}

	/**
	 * 在画布上绘制扑克
	 * 
	 * @param canvas
	 * @param DstRect
	 *            指定到绘制的矩形区域rectDst所指定的区域内，
	 * @param card
	 */
	public static void drawInCanvas(Canvas canvas, Rect DstRect, byte card) {
		drawNormal(canvas, DstRect, paint, card);
	}

	/**
	 * Scales a layout rect by destination width over 86, on both axes so the layer keeps its
	 * aspect ratio, rounds each edge half up, then shifts by the destination's top-left. Example:
	 * a 43-wide destination at (100, 200) gives 0.5, so mNumRect (8, 8, 36, 47) becomes (104, 204,
	 * 118, 224). A null destination returns the layout rect unchanged.
	 */
	private static Rect getChangeSize(Rect olRect, Rect orRect) {
		if (olRect != null) {// 按比例缩放以后的
			Rect _singleOrRect = new Rect(orRect);
			// 获取绘制区域，
			int outLeft = olRect.left;
			int outTop = olRect.top;
			int outWidth = olRect.width();
			float inWidth = mCardBgRect.width();
			float bmpWidth = outWidth / inWidth;
			_singleOrRect.left = (int) (_singleOrRect.left * bmpWidth + 0.5f);
			_singleOrRect.top = (int) (_singleOrRect.top * bmpWidth + 0.5f);
			_singleOrRect.right = (int) (_singleOrRect.right * bmpWidth + 0.5f);
			_singleOrRect.bottom = (int) (_singleOrRect.bottom * bmpWidth + 0.5f);
			_singleOrRect.offset(outLeft, outTop);
			return _singleOrRect;
		}
		return orRect;
	}

	public static void drawNormal(Canvas canvas, Rect rectDst, Paint paint,
			byte card) {
		int huaShu, huaSe;
		// The mask after the shift drops sign-extended bits of the signed byte, keeping suit in
		// 0..15; e.g. 0x2B gives suit 2 and rank 11.
		huaShu = (card) & 0x0f;
		huaSe = ((card) >> 4) & 0x0f;

		card2resid(huaSe, huaShu);
		if (mPokerBgBmp != null)
			canvas.drawBitmap(mPokerBgBmp, null, rectDst, paint);// 底
		if (mCardBmp != null)
			canvas.drawBitmap(mCardBmp, null,
					getChangeSize(rectDst, mNumRect), CardMake.paint);

		if (mSmallPokerBgBmp != null)
			canvas.drawBitmap(mSmallPokerBgBmp, null,
					getChangeSize(rectDst, mSmallBmpColorRect), paint);
		if (mBigPokerBgBmp != null)
			canvas.drawBitmap(mBigPokerBgBmp, null,
					getChangeSize(rectDst, mBigBmpColorRect), paint);
		if (mWreathBmp != null)
			canvas.drawBitmap(mWreathBmp, null,
					getChangeSize(rectDst, mWreathRect), paint);

	}

}
