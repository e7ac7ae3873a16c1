package com.lanveria.bigtwopoker.net.socket.hall.callback;

/**
 * 追踪好友结果回调
 */
public interface HallTrackFriendCallback {
	/** 不能追踪：3 不在线，4 不在游戏中，6 房间满，其它为不能追踪 */
	public void onTrackServerResponse(int friendId, int type);

	/** 好友所在房间 */
	public void onTrackClientResponse(int tid, int roomid, String ip, int port, int tgameid, int tpname);
}
