package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * Plays the action over and over and is never done; it ends when the view's actions are cleared
 * or the view goes away. Each round is finished and attached again, as in Repeat.
 */
public class Forever extends Action {

	protected UIView target;
	protected Action action;

	public static Forever $(Action action) {
		Forever forever = new Forever();
		forever.action = action;
		return forever;
	}

	@Override
	public void setTarget(UIView actor) {
		target = actor;
		action.setTarget(actor);
	}

	@Override
	public UIView getTarget() {
		return target;
	}

	@Override
	public void act(float delta) {
		action.act(delta);
		if (action.isDone()) {
			action.finish();
			action.setTarget(target);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public Action copy() {
		return $(action.copy());
	}
}
