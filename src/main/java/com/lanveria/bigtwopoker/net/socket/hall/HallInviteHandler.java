/*
 * Routes friend game invitations to the registered InviteObserver, on the main thread through
 * App.post. When no observer is set, the invite is declined with response code 2 over the hall
 * socket, if it is alive. SimpleInviteObserver shows an accept or decline dialog on a weakly held
 * Activity. Accepting checks the player's money against the game level and then either answers
 * code 7 (too much money), answers code 1 and offers the market screen (too little), or stores the
 * room details in RoomData and opens a RoomSocket to that room. Declining answers code 2.
 */
package com.lanveria.bigtwopoker.net.socket.hall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketEventImpl;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class HallInviteHandler {

	/**
	 * 设置邀请观察者。收到邀请时没有上层观察者，将自动拒绝好友的邀请。
	 * @param ob
	 */
	public static void setInviteObserver(InviteObserver ob) {
		// A single static observer shared by all callers; each call replaces the previous one, and
		// passing null makes later invites be declined automatically.
		observer = ob;
	}

	public static void handleInvite(final int friendId, final int gameType, final int baseChip, final int roomId,
			final String roomIp, final int roomPort, final String userInfo, final int level,final int seatId) {
		// Posted so observer.onInvite runs on the main thread, as the InviteObserver documentation
		// promises.
		App.post(new Runnable() {
			@Override
			public void run() {
				if (observer != null) {
					observer.onInvite(friendId, gameType, baseChip, roomId,
							roomIp, roomPort, userInfo, level,seatId);
				} else if (App.hallSocketAlive()) {
					App.hallSocket.sendResponseInvite(friendId, 2,
							Me.getInstance().getUserInfo());
				}
			}

		});
	}

	// ===============================================APIS=================================================
	public static abstract class InviteObserver {
		/**
		 * 收到邀请。在主线程中。
		 * 
		 * @param friendId
		 * @param gameType
		 * @param baseChip
		 * @param roomId
		 * @param roomIp
		 * @param roomPort
		 * @param userInfo
		 * @param level
		 * @param seatId
		 */
		public void onInvite(int friendId, int gameType, int baseChip,
				int roomId, String roomIp, int roomPort, String userInfo,
				int level,int seatId) {
		}
	}

	/**
	 * 简单的邀请处理观察者。
	 */
	public static final class SimpleInviteObserver extends InviteObserver {
		/**
		 * Weak so that a statically registered observer does not keep a finished Activity alive;
		 * every use rechecks it for null.
		 */
		private WeakReference<Activity> weak_activity;

		public SimpleInviteObserver(Activity activity) {
			super();
			if (activity == null) {
				throw new NullPointerException("activity不能为空");
			}
			this.weak_activity = new WeakReference<Activity>(activity);
		}

		private Activity getActivity() {
			return weak_activity != null ? weak_activity.get() : null;
		}

		/**
		 * Shows nothing when Util.getMarketClass() returns null; otherwise the positive button
		 * opens that class as an Activity.
		 */
		private void showDialog4Market() {
			// 展示要去市场的提示框
			final Class clz = Util.getMarketClass();
			if (clz != null) {
				final View.OnClickListener positive = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Activity act = getActivity();
						if (clz != null && act != null) {
							act.startActivity(new Intent(act, clz));
							Util.overridePendingTransitionOpen(act);
						}
					}

				};
				Activity act = getActivity();
				if (act != null) {
					AlertHelper.showAlert(act, false, null,
							act.getString(R.string.friend_invite_market_dlg_message),
							act.getString(R.string.friend_invite_market_dlg_positive), positive,
							act.getString(R.string.cancel), Util.newEmptyViewClickListener());
				}
			}
		}

		@Override
		public void onInvite(final int friendId, final int gameType, final int baseChip,
				final int roomId, final String roomIp, final int roomPort, String userInfo, final int level,final int seatId) {
			// If userInfo is not valid JSON, json stays null, no dialog is shown and the inviter
			// receives no response.
			JSONObject json = null;
			final Activity act = getActivity();
			try {
				json = new JSONObject(userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json != null && App.getHallActivity() != null
					&& App.hallSocketAlive() && act != null
					&& !act.isFinishing()) {
				// optString returns an empty string when the key is absent, so the message then
				// shows an empty name.
				String name = json.optString("nickName");
				String msg;
				final Game game = GameLevelHelper.getGameByLevel(level);
				String base = act.getString(R.string.friend_invite_receive_dlg_msg);
				msg = String.format(base, name);
				final View.OnClickListener negative = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (App.hallSocketAlive()) {
							App.hallSocket.sendResponseInvite(friendId, 2, Me
									.getInstance().getUserInfo());
						}
					}
				};
				final View.OnClickListener positive = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean moneyIsNotEnough = false;
						// For levels 0 and 1 the player needs at least 200 times the base chip;
						// with a base chip of 50, 9999 coins fails because 50 * 200 = 10000 >
						// 9999.
						if ((level == 0 || level == 1) && baseChip * 200 > Me.getInstance().getMoney()) {
							moneyIsNotEnough = true;
						}

						// A fit result of -1 refuses the invite unless the level is 0 or 1, where
						// the 200-times check above decides instead.
						int cando = GameLevelHelper.fit(game, Me.getInstance()
								.getMoney());
						if(!moneyIsNotEnough&&(cando != -1||level==0||level==1)){
							int fit = GameLevelHelper.fit(game, Me.getInstance().getMoney());  
							// A fit result of 1 means too much money for this game, per the
							// existing comment; the player sees an alert and the inviter gets code
							// 7.
							if (fit == 1) {//如果钱多了
								Util.showAlert(act,  act.getString(R.string.friend_invite_receive_money_toomany));
								if (App.hallSocketAlive()) {
									App.hallSocket.sendResponseInvite(friendId, 7, Me.getInstance().getUserInfo());
								}
								return;
							}

							// 钱不超标时，直接进入游戏
							FullScreenLoading
									.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(3));
							FullScreenLoading.show(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									SocketHelper.cancelLoginRoom();
								}
							});
							// A non-hall screen is finished 3000 ms later with no transition
							// animation, after the loading overlay is already showing.
							if (!(act instanceof HallActivity)) {
								App.postDelayed(new Runnable() {

									@Override
									public void run() {
										act.finish();
										act.overridePendingTransition(0, 0);
									}
								}, 3000);
							}
							// Reset so that a cancel from an earlier room login does not carry
							// over, and the room's details are stored in RoomData before the
							// connection starts.
							RoomData.cancelLoginRoom = false;
							RoomData.preferServerSeatId=seatId;
							RoomData.roomId=roomId;
							RoomData.roomIp=roomIp;
							RoomData.roomPort=roomPort;
							RoomSocket tmp = new RoomSocket(new RoomSocketCallbackImpl());
							tmp.setSocketEvent(new RoomSocketEventImpl());
							tmp.setIpPort(roomIp, roomPort);
							// Connecting happens on the socket's own thread; App.roomSocket is
							// assigned right after connect() returns, before the connection is
							// known to succeed.
							tmp.connect();
							App.roomSocket = tmp;
						}else {
							// Reached when the money check fails: the market prompt is shown and
							// the inviter gets code 1.
							showDialog4Market();
							App.hallSocket.sendResponseInvite(friendId, 1, Me.getInstance().getUserInfo());
						}
					}
				};
				AlertHelper.showAlert(
						act,
						false,
						null,
						msg,
						act.getString(R.string.friend_invite_receive_dlg_positive),
						positive,
						act.getString(R.string.friend_invite_receive_dlg_negative),
						negative);
			}
		}
	}

	// ===================================private===========================================

	private static InviteObserver observer;
}
