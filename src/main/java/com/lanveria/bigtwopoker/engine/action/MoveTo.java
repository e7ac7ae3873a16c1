/*
 * Slides the target to an absolute point. setTarget records the start and the distance left to go,
 * and act places the target at the start plus that distance times the eased fraction.
 */
package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * Moves the target from where it is when attached to (x, y).
 */
public class MoveTo extends AnimationAction {

	protected float x, y;
	protected float startX, startY;
	protected float deltaX, deltaY;

	public static MoveTo $(float x, float y, float duration) {
		MoveTo action = new MoveTo();
		action.x = x;
		action.y = y;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void setTarget(UIView actor) {
		target = actor;
		startX = actor.getX();
		startY = actor.getY();
		// The distance is taken when the action is attached, so moving from x 100 to x 40 gives
		// deltaX -60, and at alpha 0.5 the target sits at x 70.
		deltaX = x - startX;
		deltaY = y - startY;
		taken = 0f;
		done = false;
	}

	@Override
	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.setPosition(x, y);
		} else {
			target.setPosition(startX + deltaX * alpha, startY + deltaY * alpha);
		}
	}

	@Override
	public Action copy() {
		MoveTo moveTo = $(x, y, duration);
		if (interpolator != null)
			moveTo.setInterpolator(interpolator.copy());
		return moveTo;
	}
}
