/*
 * Animates a view by swapping its background drawable according to the animation's progress,
 * instead of moving or scaling it.
 */
package com.lanveria.bigtwopoker.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class FrameAnimation extends Animation {
	private View destView;
	private int[] resIds;
	private int count;

	public FrameAnimation(View view, int[] res, int perMillis) {
		if (res == null)
			throw new NullPointerException("res is null");
		if (perMillis <= 0)
			throw new RuntimeException("perMillis must be > 0");
		if (view == null)
			throw new NullPointerException("view is null");
		resIds = res;
		count = res.length;
		destView = view;
		// Total duration is frame count times per-frame time, for example 13 frames at 80 ms gives
		// 1040 ms. The linear interpolator keeps every frame equally long.
		this.setDuration(count * perMillis);
		this.setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		// Once ended, show the last frame and drop the view, so later calls change nothing.
		if (hasEnded()) {
			if (destView != null) {
				destView.setBackgroundResource(resIds[count - 1]);
				destView = null;
			}

		} else {
			// Progress picks the index: with 13 frames, time 0.5 gives 6. Time 1.0 would give 13,
			// so it is clamped to 12.
			int frameId = (int) (count * interpolatedTime);
			if (frameId >= count)
				frameId = count - 1;

			if (destView != null) {
				destView.setBackgroundResource(resIds[frameId]);
			}
		}
	}

}
