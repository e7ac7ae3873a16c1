package com.lanveria.bigtwopoker.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes drawables from Game.res. Shared bitmaps (cache true) are kept until clear(); with cache
 * false the caller gets a bitmap of its own, which it may recycle.
 */
public class ResourcePool {

	private static final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	public static synchronized Bitmap getBitmap(int resId, boolean cache) {
		// Res.$(0) means no image. Such a view asks again on every frame, so 0 is answered without
		// decoding.
		if (resId == 0) {
			return null;
		}
		if (!cache) {
			return BitmapFactory.decodeResource(Game.res, resId);
		}
		Bitmap bmp = bitmaps.get(resId);
		if (bmp == null || bmp.isRecycled()) {
			bmp = BitmapFactory.decodeResource(Game.res, resId);
			if (bmp != null) {
				bitmaps.put(resId, bmp);
			}
		}
		return bmp;
	}

	/**
	 * Drops the shared bitmaps; views still holding one keep drawing it.
	 */
	public static synchronized void clear() {
		bitmaps.clear();
	}
}
