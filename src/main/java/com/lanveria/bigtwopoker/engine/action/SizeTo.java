/*
 * Animates the target's width and height toward fixed values. It keeps the size at attach time and
 * the change from it, and each frame sets start plus change times the eased fraction.
 */
package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * Resizes the target from its size when attached to width x height; its top-left corner stays.
 */
public class SizeTo extends AnimationAction {

	protected float width, height;
	protected float startWidth, startHeight;
	protected float deltaWidth, deltaHeight;

	public static SizeTo $(float width, float height, float duration) {
		SizeTo action = new SizeTo();
		action.width = width;
		action.height = height;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void setTarget(UIView actor) {
		target = actor;
		startWidth = actor.getWidth();
		startHeight = actor.getHeight();
		// Going from 200 x 100 to 50 x 100 gives deltaWidth -150 and deltaHeight 0, so at alpha
		// 0.4 the size is 140 x 100.
		deltaWidth = width - startWidth;
		deltaHeight = height - startHeight;
		taken = 0f;
		done = false;
	}

	@Override
	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.setSize(width, height);
		} else {
			target.setSize(startWidth + deltaWidth * alpha, startHeight + deltaHeight * alpha);
		}
	}

	@Override
	public Action copy() {
		SizeTo sizeTo = $(width, height, duration);
		if (interpolator != null)
			sizeTo.setInterpolator(interpolator.copy());
		return sizeTo;
	}
}
