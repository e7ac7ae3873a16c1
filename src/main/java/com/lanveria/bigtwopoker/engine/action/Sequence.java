package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays its actions one after another. Each is attached to the target only when its turn comes,
 * so it starts from where the one before left the target, and is finished when done.
 */
public class Sequence extends Action {

	protected UIView target;
	protected final List<Action> actions = new ArrayList<Action>();
	protected int current;

	public static Sequence $(Action... actions) {
		Sequence sequence = new Sequence();
		sequence.actions.addAll(Arrays.asList(actions));
		return sequence;
	}

	@Override
	public void setTarget(UIView actor) {
		target = actor;
		current = 0;
		if (!actions.isEmpty()) {
			actions.get(0).setTarget(actor);
		}
	}

	@Override
	public UIView getTarget() {
		return target;
	}

	@Override
	public void act(float delta) {
		if (current >= actions.size()) {
			return;
		}
		Action action = actions.get(current);
		action.act(delta);
		if (action.isDone()) {
			action.finish();
			current++;
			if (current < actions.size()) {
				actions.get(current).setTarget(target);
			}
		}
	}

	@Override
	public boolean isDone() {
		return current >= actions.size();
	}

	@Override
	public Action copy() {
		Action[] copies = new Action[actions.size()];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = actions.get(i).copy();
		}
		return $(copies);
	}
}
