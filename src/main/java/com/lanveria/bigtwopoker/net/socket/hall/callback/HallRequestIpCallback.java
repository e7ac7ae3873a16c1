/*
 * Receives a room server's address as an ip string and a port.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

/**
 * 按服务器id请求房间服务器地址的回调
 */
public interface HallRequestIpCallback {
	public void receiveIp(String ip, int port);
}
