/*
 * Bridges the hall's private-room reply to the list screen. The reply is logged with its size
 * where it arrives. The list is then handed to the fragment in a task posted through App.post.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.PrivateListFragment;
import com.lanveria.bigtwopoker.bean.Room;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallListPrivateCallback;

import java.util.List;

/**
 * 私人房列表返回后，在主线程刷新列表界面
 */
public class HallListPrivateImpl implements HallListPrivateCallback {

	/**
	 * Held only so its list can be refreshed; a null getActivity() marks it as detached.
	 */
	private PrivateListFragment fragment;

	public HallListPrivateImpl(PrivateListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceivePrivateRooms(final List<Room> rooms) {
		Log.d(this, "HallListPrivateImpl.onReceivePrivateRooms:" + rooms.size());
		App.post(new Runnable() {
			public void run() {
				// 界面已经离开时丢弃
				if (fragment.getActivity() != null) {
					fragment.notifyListView(rooms);
				}
			}
		});
	}
}
