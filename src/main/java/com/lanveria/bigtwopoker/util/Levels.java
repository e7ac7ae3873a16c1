/*
 * Looks up level definitions by lid from a list that is loaded from the database on first use and
 * kept for the rest of the process.
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.bean.Level;
import com.lanveria.bigtwopoker.db.LevelDbUtil;

import java.util.List;

public class Levels {
	private static List<Level> list = null;
	private static void ensureList() {
		if (list == null) {
			LevelDbUtil ldc = new LevelDbUtil();
			list = ldc.getAll();
			// The database helper is closed as soon as the rows are read, while the list stays
			// cached.
			ldc.close();
		}
	}
	
	public static Level getLevel(int lid) {
		ensureList();
		for(Level l : list) {
			if(l.lid == lid) return l; 
		}
		return null;
	}
}
