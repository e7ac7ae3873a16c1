package com.lanveria.bigtwopoker.util.view;

import com.lanveria.bigtwopoker.engine.Timer;

/**
 * 金币掉落动画用的定时器, 建在 engine.Timer 上 (GameX.dispose 时一并清掉). 时间单位: 秒.
 */
public class TimerX {

	public static abstract class Task {
		public abstract void run();
	}

	/** 延迟 delay 秒后执行, 之后每隔 interval 秒执行一次 */
	public static void schedule(Task task, float delay, float interval) {
		schedule(task, delay, interval, -1);
	}

	/** 同上, 共执行 repeat 次 (repeat < 0 时不限次数) */
	public static void schedule(final Task task, float delay, float interval, final int repeat) {
		Timer.schedule(new Timer.Task() {
			private int count = 0;

			@Override
			public void run() {
				task.run();
				count++;
				if (repeat >= 0 && count >= repeat) {
					cancel();
				}
			}
		}, delay, interval);
	}
}
