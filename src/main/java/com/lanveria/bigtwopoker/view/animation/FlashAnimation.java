/*
 * Builds a frame-by-frame background animation for a view from thirteen fixed drawables. Each
 * frame is shown for 80 ms, so one run lasts 13 × 80 = 1040 ms.
 */
package com.lanveria.bigtwopoker.view.animation;

import android.view.View;

import com.lanveria.cdd.R;

public class FlashAnimation {
	private static int[] res = { R.drawable.lanveria_flash_01,
			R.drawable.lanveria_flash_02, R.drawable.lanveria_flash_03,
			R.drawable.lanveria_flash_04, R.drawable.lanveria_flash_05,
			R.drawable.lanveria_flash_06, R.drawable.lanveria_flash_07,
			R.drawable.lanveria_flash_08, R.drawable.lanveria_flash_09,
			R.drawable.lanveria_flash_10, R.drawable.lanveria_flash_11,
			R.drawable.lanveria_flash_12, R.drawable.lanveria_flash_13 };

	public static FrameAnimation $(View view) {
		FrameAnimation ani = new FrameAnimation(view, res, 80);
		return ani;
	}
}
