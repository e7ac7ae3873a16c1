package com.lanveria.bigtwopoker.net.socket.hall.callback;

/**
 * 在线人数回调，数据按 (场次等级, 在线人数) 成对排列
 */
public interface HallRequestOnlineNumCallback {
	public void onReceiveOnlineNums(int[] onlinenums);
}
