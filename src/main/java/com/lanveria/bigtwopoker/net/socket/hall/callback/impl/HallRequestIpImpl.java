package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

/**
 * 收到房间服务器地址后连接房间。与 HallReconnectRequestIpImpl 做同一件事，只留一份代码
 */
public class HallRequestIpImpl extends HallReconnectRequestIpImpl {
}
