package com.lanveria.bigtwopoker.net.socket;

/**
 * 连接事件回调，SocketBase 在连接、读写线程里调用
 */
public interface SocketEvent {
	/** 连接成功 */
	public void onConnect();

	/** 连接断开（读或写失败，或 close） */
	public void onDisconnect();

	/** 连接失败 */
	public void onFail();

	/** 发送失败，传回没有发出去的数据 */
	public void onSendFail(byte[] buffer, int offset, int length);
}
