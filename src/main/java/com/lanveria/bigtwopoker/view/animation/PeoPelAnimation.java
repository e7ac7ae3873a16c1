/*
 * Creates a 200 ms vertical scale from half to full height, anchored at the view's horizontal
 * centre and bottom edge. OneBounceInterpolator makes it overshoot before settling.
 */
package com.lanveria.bigtwopoker.view.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class PeoPelAnimation {
	public static ScaleAnimation $() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.5f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation.setInterpolator(new OneBounceInterpolator());
		scaleAnimation.setDuration(200);
		return scaleAnimation;
	}
}
