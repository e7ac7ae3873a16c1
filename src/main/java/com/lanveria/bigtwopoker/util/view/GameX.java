/*
 * Keeps static frame timing. onDraw, called once per frame, records the milliseconds since the
 * previous call and counts frames, and publishes that count as fps each time a full second has
 * built up. The static initializer sets the start time and initializes Timer; dispose clears Timer
 * and the runnable queue, and post appends to the queue under its lock.
 */
package com.lanveria.bigtwopoker.util.view;

import com.lanveria.bigtwopoker.engine.Timer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 时间辅助类
 * 
 */
public class GameX{

	public final static List<Runnable> runables;
	private static long lastTime; // 纪录上一次onDraw的时间
	private static long spent; // 累积1秒
	private static long deltaTime; // 两次onDraw的差时。
	private static int fps = 0;
	private static int frames = 0;
	
	static {
		runables = new ArrayList<Runnable>(); // 队列
		init();
	}

	protected static void init() {
		lastTime = System.currentTimeMillis();
		Timer.instance.init();
	}

	public static void dispose() {
		Timer.instance.clear();
		synchronized (runables) {
			runables.clear();
		}
	}

	protected static void onDraw() {

		long time = System.currentTimeMillis();
		// The first delta is measured from init, so it includes any gap before the first frame.
		deltaTime = time - lastTime; // 取得差时。
		spent += deltaTime;
		lastTime = time;
		++frames;
		if(spent>=1000)
		{
			fps = frames;
			frames= 0;
			// Subtracting 1000 instead of resetting to zero carries the leftover milliseconds into
			// the next second.
			spent-= 1000;
		}
	}

	/**
	 * 获取每秒的帧数。
	 * @return 画面的频率。单位: 针/秒数
	 */
	public static int getFPS() {
		return fps;
	}

	/**
	 * 获取两帧的间隔时间
	 * 
	 * @return 两个frame的间隔值。单位:秒
	 */
	public static float getDeltaTime() {
		return deltaTime / 1000.0f; // 毫秒转秒
	}

	/**
	 * 将一个Runnable加入队列。
	 * @param runable 运行的动画对象
	 */
	public static void post(Runnable runable) {
		synchronized (runables) {
			runables.add(runable);
		}
	}
}
