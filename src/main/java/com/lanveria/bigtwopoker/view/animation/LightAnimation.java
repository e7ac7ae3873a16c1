/*
 * Supplies a FrameAnimation over nine drawables shown for 80 ms apiece, so one run lasts 720 ms.
 * Each call returns a new animation bound to the given view.
 */
package com.lanveria.bigtwopoker.view.animation;

import android.view.View;

import com.lanveria.cdd.R;

public class LightAnimation {
	private static int[] res = { R.drawable.lanveria_light_01,
			R.drawable.lanveria_light_02, R.drawable.lanveria_light_03,
			R.drawable.lanveria_light_04, R.drawable.lanveria_light_05,
			R.drawable.lanveria_light_06, R.drawable.lanveria_light_07,
			R.drawable.lanveria_light_08, R.drawable.lanveria_light_09 };

	public static FrameAnimation $(View view) {
		FrameAnimation lightAnimation = new FrameAnimation(view, res, 80);
		return lightAnimation;
	}
}
