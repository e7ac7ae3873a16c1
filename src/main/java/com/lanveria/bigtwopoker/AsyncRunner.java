/*
 * Each execute starts one thread; the volatile flag is checked before the background work and
 * again on the main thread, so a cancel at either point stops onFinish.
 */
package com.lanveria.bigtwopoker;

/**
 * 后台线程执行 doInBackground，完成后在主线程执行 onFinish；
 * cancel 后不再回调 onFinish，改为调用 onCancel。
 */
public abstract class AsyncRunner {
	private volatile boolean cancelled = false;

	/** 在后台线程执行 */
	public abstract void doInBackground();

	/** doInBackground 完成且未取消时在主线程执行 */
	public abstract void onFinish();

	/** cancel 时在调用线程执行 */
	public void onCancel() {
	}

	public void execute() {
		new Thread("AsyncRunner") {
			@Override
			public void run() {
				// A cancel before the thread runs skips the work, yet a main-thread post still
				// follows.
				if (!cancelled) {
					doInBackground();
				}
				App.post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							onFinish();
						}
					}
				});
			}
		}.start();
	}

	public void cancel() {
		// Repeated cancels call onCancel only once.
		if (!cancelled) {
			cancelled = true;
			onCancel();
		}
	}
}
