package com.lanveria.bigtwopoker.net.socket.hall.callback;

/**
 * 大厅登录结果回调，在读线程中调用
 */
public interface HallLoginCallback {
	/**
	 * @param version
	 *            大厅协议版本
	 * @param onlinenums
	 *            在线人数，按 (场次等级, 人数) 成对排列
	 * @param friends
	 *            在线好友的用户id
	 */
	public void loginSuccess(int version, int[] onlinenums, int[] friends);
}
