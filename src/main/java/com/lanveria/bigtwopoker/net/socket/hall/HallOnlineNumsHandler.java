/*
 * Keeps a static, lock-guarded list of listeners for hall online counts. Register and unregister
 * may run on any thread, while notifyObservers calls each listener on the caller's thread with the
 * same array.
 */
package com.lanveria.bigtwopoker.net.socket.hall;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅在线人数的观察者列表。HallSocket 收到人数后通知所有观察者（在读线程中）
 */
public class HallOnlineNumsHandler {

	private static final List<HallOnlineNumsObserver> observers = new ArrayList<HallOnlineNumsObserver>();

	public static void registObserver(HallOnlineNumsObserver ob) {
		synchronized (observers) {
			// Registering the same observer twice has no effect, so each one is called once per
			// notification.
			if (!observers.contains(ob)) {
				observers.add(ob);
			}
		}
	}

	public static void unregistObserver(HallOnlineNumsObserver ob) {
		synchronized (observers) {
			observers.remove(ob);
		}
	}

	public static void unregistAll() {
		synchronized (observers) {
			observers.clear();
		}
	}

	static void notifyObservers(int[] onlinenums) {
		List<HallOnlineNumsObserver> list;
		synchronized (observers) {
			// Copies the list under the lock and then calls the observers outside it. Observers
			// can then unregister inside their callback without breaking the loop, and a slow
			// observer does not block registration.
			list = new ArrayList<HallOnlineNumsObserver>(observers);
		}
		for (HallOnlineNumsObserver ob : list) {
			ob.onReceiveOnlineNums(onlinenums);
		}
	}

	public interface HallOnlineNumsObserver {
		/** 数据按 (场次等级, 在线人数) 成对排列 */
		public void onReceiveOnlineNums(int[] onlinenums);
	}
}
