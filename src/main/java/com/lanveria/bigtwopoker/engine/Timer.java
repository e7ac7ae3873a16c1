package com.lanveria.bigtwopoker.engine;

import android.os.SystemClock;

import com.lanveria.bigtwopoker.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs tasks after a delay, once or at an interval, on one "Timer" thread. Times are in seconds.
 * init() starts the thread (GameX.init calls it); clear() cancels every task (GameX.dispose).
 * Times are read from SystemClock.uptimeMillis, the clock of the app's Handlers.
 */
public class Timer {

	public static final Timer instance = new Timer();

	private final List<Task> tasks = new ArrayList<Task>();
	private Thread thread;

	/**
	 * A task scheduled again while pending is moved to the new time; it is never queued twice.
	 */
	public static abstract class Task implements Runnable {
		private long executeTime;
		private long intervalMillis;
		private volatile boolean scheduled;

		@Override
		public abstract void run();

		public void cancel() {
			synchronized (instance.tasks) {
				scheduled = false;
				instance.tasks.remove(this);
			}
		}

		/**
		 * True from schedule until a one-shot task has run, or until cancel.
		 */
		public boolean isScheduled() {
			return scheduled;
		}
	}

	/**
	 * 延迟delaySeconds秒后执行一次
	 */
	public static void schedule(Task task, float delaySeconds) {
		instance.add(task, delaySeconds, 0);
	}

	/**
	 * 延迟delaySeconds秒后执行，之后每隔intervalSeconds秒执行一次，直到cancel
	 */
	public static void schedule(Task task, float delaySeconds, float intervalSeconds) {
		instance.add(task, delaySeconds, intervalSeconds);
	}

	private void add(Task task, float delaySeconds, float intervalSeconds) {
		synchronized (tasks) {
			task.executeTime = SystemClock.uptimeMillis() + (long) (delaySeconds * 1000);
			task.intervalMillis = (long) (intervalSeconds * 1000);
			task.scheduled = true;
			if (!tasks.contains(task)) {
				tasks.add(task);
			}
			tasks.notifyAll();
		}
	}

	public void init() {
		synchronized (tasks) {
			if (thread == null) {
				thread = new Thread(loop, "Timer");
				thread.setDaemon(true);
				thread.start();
			}
		}
	}

	public void clear() {
		synchronized (tasks) {
			for (Task task : tasks) {
				task.scheduled = false;
			}
			tasks.clear();
		}
	}

	private final Runnable loop = new Runnable() {
		@Override
		public void run() {
			List<Task> due = new ArrayList<Task>();
			while (true) {
				synchronized (tasks) {
					long now = SystemClock.uptimeMillis();
					long wait = 0;
					for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
						Task task = it.next();
						if (task.executeTime <= now) {
							due.add(task);
							if (task.intervalMillis > 0) {
								task.executeTime += task.intervalMillis;
							} else {
								it.remove();
							}
						}
						long left = task.executeTime - now;
						if (left > 0 && (wait == 0 || left < wait)) {
							wait = left;
						}
					}
					if (due.isEmpty()) {
						try {
							// wait(0) sleeps until a task is added.
							tasks.wait(wait);
						} catch (InterruptedException e) {
							return;
						}
						continue;
					}
				}
				for (Task task : due) {
					synchronized (tasks) {
						// Cancelled after it fell due: skipped.
						if (!task.scheduled) {
							continue;
						}
						if (task.intervalMillis <= 0) {
							// Scheduled again after it fell due: runs at the new time instead.
							if (tasks.contains(task)) {
								continue;
							}
							task.scheduled = false;
						}
					}
					// One failing task must neither stop the others nor end the thread.
					try {
						task.run();
					} catch (Throwable e) {
						Log.e(Timer.class.getSimpleName(), e);
					}
				}
				due.clear();
			}
		}
	};
}
