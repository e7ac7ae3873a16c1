package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * Fades the target from whatever alpha it has when attached down to fully transparent.
 */
public class FadeOut extends AnimationAction {

	protected float startAlpha = 0;
	protected float deltaAlpha = 0;// 透明调变化量

	public static FadeOut $(float duration) {
		FadeOut action = new FadeOut();
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void setTarget(UIView actor) {
		super.target = actor;
		startAlpha = target.getAlpha();
		// The fade always ends at 0, so a target starting at 0.75 gets deltaAlpha -0.75.
		deltaAlpha = -target.getAlpha();
		taken = 0f;
		done = false;
	}

	@Override
	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (alpha > 1.0f) {
			alpha = 1.0f;
		}
		if (done)
			target.setAlpha(0f);
		else {
			target.setAlpha(startAlpha + deltaAlpha * alpha);
		}
	}

	@Override
	public Action copy() {
		FadeOut fadeOut = $(duration);
		if (interpolator != null)
			fadeOut.setInterpolator(interpolator.copy());
		return fadeOut;
	}
}
