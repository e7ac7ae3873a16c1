package com.lanveria.app.common;

/**
 * The parts of a ThreadTask.
 */
public interface OnThreadTask {

	/** Runs on the worker thread. */
	void onThreadRun();

	/** Runs on the UI thread after onThreadRun. */
	void onAfterUIRun();

	/** Runs on the UI thread when the back key cancels the task's progress dialog. */
	void onUIBackPressed();
}
