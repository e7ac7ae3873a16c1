package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * Waits duration seconds, then attaches the action to the target and plays it, so the action
 * starts from the target's state at that moment.
 */
public class Delay extends Action {

	protected UIView target;
	protected Action action;
	protected float duration;
	protected float taken;
	protected boolean started;

	public static Delay $(Action action, float duration) {
		Delay delay = new Delay();
		delay.action = action;
		delay.duration = duration;
		return delay;
	}

	@Override
	public void setTarget(UIView actor) {
		target = actor;
		taken = 0f;
		started = false;
	}

	@Override
	public UIView getTarget() {
		return target;
	}

	@Override
	public void act(float delta) {
		if (!started) {
			taken += delta;
			if (taken < duration) {
				return;
			}
			started = true;
			action.setTarget(target);
			// The part of this frame past the delay goes to the action.
			delta = taken - duration;
		}
		action.act(delta);
	}

	@Override
	public boolean isDone() {
		return started && action.isDone();
	}

	@Override
	public void finish() {
		action.finish();
		super.finish();
	}

	@Override
	public Action copy() {
		return $(action.copy(), duration);
	}
}
