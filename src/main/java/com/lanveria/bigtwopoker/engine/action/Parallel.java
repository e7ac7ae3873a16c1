/*
 * Runs several actions on one target in the same frames. A flag for each action stops a finished
 * action from being stepped again while the others go on.
 */
package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays its actions together. Each one is finished, and its listener told, as soon as it is done;
 * the Parallel is done when all are.
 */
public class Parallel extends Action {

	protected UIView target;
	protected final List<Action> actions = new ArrayList<Action>();
	/**
	 * Has one entry per action, in list order. An entry is set when that action is done and has
	 * been finished.
	 */
	protected boolean[] finished;

	public static Parallel $(Action... actions) {
		Parallel parallel = new Parallel();
		parallel.actions.addAll(Arrays.asList(actions));
		parallel.finished = new boolean[actions.length];
		return parallel;
	}

	@Override
	public void setTarget(UIView actor) {
		target = actor;
		// Clearing the flags lets a Parallel that is attached again play every action again.
		Arrays.fill(finished, false);
		for (Action action : actions) {
			action.setTarget(actor);
		}
	}

	@Override
	public UIView getTarget() {
		return target;
	}

	@Override
	public void act(float delta) {
		for (int i = 0; i < actions.size(); i++) {
			if (finished[i]) {
				continue;
			}
			Action action = actions.get(i);
			action.act(delta);
			if (action.isDone()) {
				finished[i] = true;
				action.finish();
			}
		}
	}

	@Override
	public boolean isDone() {
		// With no actions the array is empty, so the Parallel reports done at once.
		for (boolean f : finished) {
			if (!f) {
				return false;
			}
		}
		return true;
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
