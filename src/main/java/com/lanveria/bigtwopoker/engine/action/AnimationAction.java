package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.interpolators.Interpolator;

/**
 * An action that lasts duration seconds. setTarget in each subclass records the start and resets
 * taken and done, so setting the target again plays it again.
 */
public abstract class AnimationAction extends Action {

	protected UIView target;
	protected float duration;
	protected float invDuration;
	protected float taken;
	protected boolean done;
	protected Interpolator interpolator;

	@Override
	public UIView getTarget() {
		return target;
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public void finish() {
		super.finish();
		if (interpolator != null) {
			interpolator.finished();
		}
	}

	public Action setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	/**
	 * Adds delta to the time taken and returns the part of the change to apply now, 0..1 without
	 * an interpolator (an interpolator may go past 1). At the end it returns 1 and sets done.
	 */
	protected float createInterpolatedAlpha(float delta) {
		taken += delta;
		if (taken >= duration) {
			taken = duration;
			done = true;
			return 1f;
		}
		float alpha = taken * invDuration;
		if (interpolator != null) {
			alpha = interpolator.getInterpolation(alpha);
		}
		return alpha;
	}
}
