package com.lanveria.bigtwopoker.engine;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Shared colour filters: gray for disabled views, light for pressed ones.
 */
public class CVPool {

	private static ColorMatrixColorFilter grayColorFilter;
	private static ColorMatrixColorFilter lightColorFilter;

	public static synchronized ColorMatrixColorFilter getGrayColorFilter() {
		if (grayColorFilter == null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			grayColorFilter = new ColorMatrixColorFilter(matrix);
		}
		return grayColorFilter;
	}

	public static synchronized ColorMatrixColorFilter getLightColorFilter() {
		if (lightColorFilter == null) {
			// Adds 40 to red, green and blue; alpha stays.
			lightColorFilter = new ColorMatrixColorFilter(new float[] {
					1, 0, 0, 0, 40,
					0, 1, 0, 0, 40,
					0, 0, 1, 0, 40,
					0, 0, 0, 1, 0 });
		}
		return lightColorFilter;
	}
}
