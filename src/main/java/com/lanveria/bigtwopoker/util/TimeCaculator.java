/*
 * A nanosecond stopwatch whose methods are synchronized, so one instance can be started and read
 * from different threads. get() needs both start() and stop() to have run, while getCurrent()
 * needs only start().
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.Log;

public class TimeCaculator {
	private long time1;
	private long time2;
	
	public synchronized void start(){
		time1 = System.nanoTime();
	}
	public synchronized void stop(){
		time2 = System.nanoTime();
	}
	/** 单位纳秒 */
	public synchronized long get(){
		return time2 - time1;
	}
	/** 直接获取当前的运行耗时,单位纳秒 */
	public synchronized long getCurrent(){
		long tmp = System.nanoTime();
		return tmp - time1;		
	}
	public synchronized void print(String info){
		// Converts nanoseconds to seconds; for example, 1,500,000,000 ns prints as 1.5.
		Log.d(this, info + "花費時間:" + ((float)(get())/1000000000) + "秒");
	}
}
