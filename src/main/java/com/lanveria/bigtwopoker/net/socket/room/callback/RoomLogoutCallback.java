package com.lanveria.bigtwopoker.net.socket.room.callback;

/**
 * 登出房间回调。RoomSocket 只保存和清除它，登出结果走 RoomSocketCallback.logoutSuccess
 */
public interface RoomLogoutCallback {
}
