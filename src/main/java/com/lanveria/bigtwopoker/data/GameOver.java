/*
 * Holds one game's settlement: each player's outcome plus task and multiplier values, with a
 * lookup for the local player's entry.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.net.php.Me;

public class GameOver {
	public GameOverUserInfo[] users;
	public int task_num;
	public boolean hasTask = false;
	public boolean isTaskOver = false;
	public int baseChip;
	public int noTopId;
	public int taskTimes = 1;
	public byte[] taskCards = null;
	public boolean hasZDTask = false;
	public boolean isZDTaskOver = false;
	public int zdTaskTimes = 1;
	public int allTimes = 1;
	public int baseValue;
	public boolean isPlace = false;
	public boolean isHasComputed = false;

	/**
	 * Matches entries against the local player's mid; returns null when users is unset or has no
	 * such entry.
	 */
	public GameOverUserInfo getMyGameOverUserInfo() {
		if(users != null){
			for(int i=0; i<users.length; i++){
				if(users[i].userId == Me.getInstance().mid) {
					return users[i];
				}
			}
			
		}
		return null;
	}
}
