/*
 * Supplies a FrameAnimation over thirteen drawables at 30 ms per frame, giving a 390 ms run. The
 * trailing comma in the array adds no element.
 */
package com.lanveria.bigtwopoker.view.animation;

import android.view.View;

import com.lanveria.cdd.R;

public class FontAnimation {
	private static int[] res = { R.drawable.lanveria_font_1,
			R.drawable.lanveria_font_2, R.drawable.lanveria_font_3,
			R.drawable.lanveria_font_4, R.drawable.lanveria_font_5,
			R.drawable.lanveria_font_6, R.drawable.lanveria_font_7,
			R.drawable.lanveria_font_8, R.drawable.lanveria_font_9,
			R.drawable.lanveria_font_10, R.drawable.lanveria_font_11,
			R.drawable.lanveria_font_12, R.drawable.lanveria_font_13, };

	public static FrameAnimation $(View view) {
		FrameAnimation ani = new FrameAnimation(view, res, 30);
		return ani;
	}
}
