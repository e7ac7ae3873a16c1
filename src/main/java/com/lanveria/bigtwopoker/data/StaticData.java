/*
 * Resets the shared hall state held in HallData's static fields.
 */
package com.lanveria.bigtwopoker.data;

/**
 * 大厅的静态数据
 */
public class StaticData {
	/** 清空场次列表和进场标记，下次进入大厅时重新读取 */
	public static void reset() {
		// Each list is locked on itself while it is cleared, so threads that synchronize on the
		// same list wait for the clear.
		synchronized (HallData.chugames) {
			HallData.chugames.clear();
		}
		synchronized (HallData.dagames) {
			HallData.dagames.clear();
		}
		HallData.joinGame = false;
		HallData.level = 0;
	}
}
