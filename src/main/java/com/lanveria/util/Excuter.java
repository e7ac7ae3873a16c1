package com.lanveria.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs run() on a worker thread and hands its result to the callback on the main thread.
 */
public abstract class Excuter<T> {

	public interface Callback<T> {
		void finish(T result);
	}

	private Callback<T> callback;

	protected abstract T run();

	public void setCallback(Callback<T> callback) {
		this.callback = callback;
	}

	public void execute() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final T result = Excuter.this.run();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.finish(result);
						}
					}
				});
			}
		}, "Excuter").start();
	}
}
