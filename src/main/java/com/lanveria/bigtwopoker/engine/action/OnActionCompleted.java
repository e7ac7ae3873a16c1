/*
 * Callback that an Action calls from finish() once it is done.
 */
package com.lanveria.bigtwopoker.engine.action;

public interface OnActionCompleted {
	void completed(Action action);
}
