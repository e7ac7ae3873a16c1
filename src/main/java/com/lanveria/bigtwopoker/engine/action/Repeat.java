package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * Plays the action times times. After each round the action is finished, so its listener runs
 * each round, and is attached again, starting from where the target is then.
 */
public class Repeat extends Action {

	protected UIView target;
	protected Action action;
	protected int times;
	protected int count;

	public static Repeat $(Action action, int times) {
		Repeat repeat = new Repeat();
		repeat.action = action;
		repeat.times = times;
		return repeat;
	}

	@Override
	public void setTarget(UIView actor) {
		target = actor;
		count = 0;
		action.setTarget(actor);
	}

	@Override
	public UIView getTarget() {
		return target;
	}

	@Override
	public void act(float delta) {
		if (count >= times) {
			return;
		}
		action.act(delta);
		if (action.isDone()) {
			action.finish();
			count++;
			if (count < times) {
				action.setTarget(target);
			}
		}
	}

	@Override
	public boolean isDone() {
		return count >= times;
	}

	@Override
	public Action copy() {
		return $(action.copy(), times);
	}
}
