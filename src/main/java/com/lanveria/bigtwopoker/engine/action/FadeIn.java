/*
 * Fades a view's alpha from whatever it holds when attached up to fully opaque over a set
 * duration. setTarget records the start alpha and the span still to cover, act applies the
 * progress from createInterpolatedAlpha to that span each frame, and finish reports completion to
 * the listener.
 */
package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

public class FadeIn extends AnimationAction {

	protected float startAlpha = 0;
	protected float deltaAlpha = 0;// 透明调变化量

	public static FadeIn $(float duration) {
		FadeIn action = new FadeIn();
		action.duration = duration;
		// The reciprocal of the duration is cached here; a duration of 0 makes it float Infinity.
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void setTarget(UIView actor) {
		super.target = actor;
		startAlpha = target.getAlpha();
		// Example: a start alpha of 0.4 gives a span of 0.6, so progress 0.5 sets alpha 0.7.
		deltaAlpha = 1f - target.getAlpha();
		taken = 0f;
		done = false;
	}

	/**
	 * 播放任务
	 * 
	 * @param delta
	 *            本帧经过的时间
	 */
	@Override
	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		// Progress past 1 is capped so the alpha never overshoots opacity.
		if (alpha > 1.0f) {
			alpha = 1.0f;
		}
		if (done)
			target.setAlpha(1.0f);
		else {
			target.setAlpha(startAlpha + deltaAlpha * alpha);
		}

	}

	@Override
	public void finish() {
		if (listener != null)
			listener.completed(this);
	}

	@Override
	public Action copy() {
		// The copy gets its own copy of the interpolator rather than sharing this one.
		FadeIn fadeIn = $(duration);
		if (interpolator != null)
			fadeIn.setInterpolator(interpolator.copy());
		return fadeIn;
	}
}
