/*
 * Logs and counts each connection event, then acts on it. A successful connect sends the hall
 * login with the current user's mid, mtkey and info, and a fresh HallLoginImpl receives the reply.
 * Disconnect and failure both call release before any UI step. Each then does its UI cleanup
 * through a posted task: disconnect dismisses the hall's progress dialog, and failure also hides
 * the full-screen loading and shows a network-fail toast.
 */
package com.lanveria.bigtwopoker.net.socket.hall;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.SocketEvent;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallLoginImpl;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 大厅连接事件：连上后登录大厅；断开或失败时放掉这条连接，之后由 HallActivity.ensureHallSocket 重连
 */
public class HallSocketEventImpl implements SocketEvent {

	/**
	 * Compared by identity in release, so only this exact connection is ever removed from
	 * App.hallSocket.
	 */
	private final HallSocket socket;

	public HallSocketEventImpl(HallSocket socket) {
		this.socket = socket;
	}

	@Override
	public void onConnect() {
		Log.i("HallSocketEventImpl.onConnect");
		MobclickAgent.onEvent(App.getInstance(), "hall_socket_connect", "success");
		Me me = Me.getInstance();
		socket.sendLogin(me.mid, me.mtkey, me.getUserInfo(), new HallLoginImpl());
	}

	@Override
	public void onDisconnect() {
		Log.d(this, "HallSocketEventImpl.onDisconnect");
		// Runs first, on the calling thread, so no callback on this socket fires after the
		// disconnect.
		release();
		final HallActivity hall = App.getHallActivity();
		if (hall != null) {
			// The hall is looked up once and captured, so the posted task dismisses the dialog of
			// the activity that was checked for null here.
			hall.post(new Runnable() {
				@Override
				public void run() {
					hall.dismissProgressdialog();
				}
			});
		}
	}

	@Override
	public void onFail() {
		MobclickAgent.onEvent(App.getInstance(), "hall_socket_connect", "fail");
		Log.d(this, "HallSocketEventImpl.onFail");
		release();
		// Unlike onDisconnect, the hall is looked up inside the posted task, so the null check
		// reflects the activity when the task runs.
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.hide();
				HallActivity hall = App.getHallActivity();
				if (hall != null) {
					hall.dismissProgressdialog();
				}
				Util.showToast(R.string.network_fail);
			}
		});
	}

	/**
	 * A failed send is ignored; the write thread closes the socket, which reports onDisconnect.
	 */
	@Override
	public void onSendFail(byte[] buffer, int offset, int length) {
	}

	/** 清掉回调，App.hallSocket 仍是这条连接时置空 */
	private void release() {
		socket.removeAllCallbacks();
		// A newer socket already stored in App.hallSocket is left untouched.
		if (App.hallSocket == socket) {
			App.hallSocket = null;
		}
	}
}
