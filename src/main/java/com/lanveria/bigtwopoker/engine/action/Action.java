package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * Something a UIView plays over frames. UIView.action() sets the target, UIView.act() calls act()
 * each frame with the frame's seconds and, once isDone(), calls finish(), which tells the
 * completion listener.
 */
public abstract class Action {

	protected OnActionCompleted listener;

	public abstract void setTarget(UIView actor);

	public abstract UIView getTarget();

	public abstract void act(float delta);

	public abstract boolean isDone();

	public void finish() {
		if (listener != null) {
			listener.completed(this);
		}
	}

	public abstract Action copy();

	public Action setCompletionListener(OnActionCompleted listener) {
		this.listener = listener;
		return this;
	}
}
