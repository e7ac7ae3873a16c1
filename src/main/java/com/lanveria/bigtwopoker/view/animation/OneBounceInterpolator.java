/*
 * Maps progress to a piecewise-linear curve that starts at 0.3, overshoots to 1.3, dips to 0.7,
 * rises to 1.2, and ends at 1.0.
 */
package com.lanveria.bigtwopoker.view.animation;

import android.view.animation.Interpolator;

public class OneBounceInterpolator implements Interpolator {

	private static float bounce(float t) {

		return t * t * 10.0f;
	}

	@Override
	public float getInterpolation(float t) {
		if (t <= 0.4f) {
			return 2.5f * t + 0.3f;
		} else if (t <= 0.6f)
			return -3.0f * t + 2.5f;
		else if (t <= 0.8f)
			return 2.5f * t - 0.8f;
		else
			return -1 * t + 2.0f;
	}

}
