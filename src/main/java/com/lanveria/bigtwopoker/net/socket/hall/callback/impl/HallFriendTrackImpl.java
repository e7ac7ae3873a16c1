/*
 * Handles the hall's replies to tracking a friend into their game. A server-side refusal closes
 * the activity's progress dialog and shows an alert with a reason picked from type. A client-side
 * answer carrying the friend's room is checked on the UI thread. A game-type mismatch, an unknown
 * level or an unsuitable fit each end in a message or the market offer. Otherwise it shows the
 * cancellable full-screen loader, stores the room address in RoomData, connects a new RoomSocket,
 * publishes it as App.roomSocket and finishes the activity half a second later. Both responses act
 * only while the activity is set and not finishing.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallTrackFriendCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketEventImpl;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

/**
 * 大厅好友追踪获取返回数据的回调
 */
public class HallFriendTrackImpl implements HallTrackFriendCallback {

    /**
     * The screen whose progress dialog, alerts and finish() these responses drive; alive() guards
     * every use.
     */
    private BaseActivity activity;
    
	public HallFriendTrackImpl(BaseActivity ativity) {
	    this.activity = ativity;
    }
	
	/**
	 * True only while the activity exists and is not finishing, so no dialog, alert or finish() is
	 * applied to a closing screen.
	 */
	private boolean alive() {
        return this.activity != null && !this.activity.isFinishing();
	}
	
	@Override
	public void onTrackServerResponse(int friendId, final int type) {
	    if (alive()) {
	        this.activity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    			    activity.dismissProgressdialog();
    				String content = App.res.getString(R.string.friend_track_cannot);
    				// Types not listed, such as 5, keep the generic cannot-track text.
    				switch (type) {
    					// 用户不在线
    					case 3:
    						content = App.res.getString(R.string.friend_track_notonline);
    						break;
    					// 追踪的用户不在游戏中
    					case 4:
    						content = App.res.getString(R.string.friend_track_nogame);
    						break;
    					// 房间人数已满
    					case 6:
    						content = App.res.getString(R.string.friend_track_roomfull);
    						break;
    				}
    				activity.showAlert(content);
    			}
    		});
	    }
	}
	
	private void showDialog4Market() {
        // When no market activity class is returned, no dialog is shown at all.
        final Class<? extends Activity> clz = Util.getMarketClass();
        if (clz != null) {
            View.OnClickListener positiveClickListener = new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    if (clz != null) {
                        activity.startActivity(new Intent(activity, clz));
                        Util.overridePendingTransitionOpen(activity);
                    }
                }
            };
            AlertHelper.showAlert(activity, false, null,
                    activity.getString(R.string.friend_invite_market_dlg_message),
                    activity.getString(R.string.friend_invite_market_dlg_positive),
                    positiveClickListener, activity.getString(R.string.cancel),
                    AlertHelper.newEmptyViewClickListener());
        }
	}
	
	@Override
	public void onTrackClientResponse(int tid, int roomid, String ip, int port, int tgameid,
			int tpname) {
	    App.post(new Runnable() {
	        
	        @Override
	        public void run() {
	            if (alive()) {
	                activity.dismissProgressdialog();
			        // 追踪他，游戏类型相同
			        final boolean sameGame = 
			                (Config.getGameType() == 2 && tgameid == 1) 
			                    || (Config.getGameType() == 1 && tgameid == 0);
			        Game game = GameLevelHelper.getGameByLevel(tpname);
			        Log.d("HallFriendTrackImpl", "sameGame:" + sameGame + ",game:" + game);
			        // Only game type 1 rejects a mismatch here: with game type 2 and tgameid 0,
			        // sameGame is false but the flow goes on to the level checks.
			        if (!sameGame && Config.getGameType() == 1) {
			            Util.showAlert(activity, App.res.getString(R.string.friend_track_cannot));
			        } else if ((tpname != 0 && tpname != 1) && 
			                game == null) {
			            Util.showAlert(activity, App.res.getString(R.string.friend_track_cannot));
			        } else {
			            // Levels 0 and 1 skip the unknown-level rejection even when getGameByLevel
			            // returns null, and their fit is still computed from that possibly null
			            // game.
			            int fit = GameLevelHelper.fit(game, Me.getInstance().getMoney());
			            Log.d("HallFriendTrackImpl", "fit:" + fit);
			            // For example, a level-5 room with fit -1 opens the market offer, while a
			            // level-0 or level-1 room with fit -1 falls through to entering the room.
			            if ((tpname != 0 && tpname != 1) && 
			                    fit == -1) {
			                showDialog4Market();
			            } else if (fit == 1) {
			                // 自己赢取的钱太多了，进不了那么高级的场子
			                Util.showAlert(
			                        activity,
			                        activity.getString(R.string.friend_invite_receive_money_toomany));
			            } else {
				            // 设置取消登录房间
				            FullScreenLoading.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(3));
				            // Tapping the loader's button cancels the room login through
				            // SocketHelper.
				            FullScreenLoading.show(new View.OnClickListener() {
				                @Override
				                public void onClick(View view) {
				                    SocketHelper.cancelLoginRoom();
				                }
				            });
				            // Cleared before connecting so a cancel flag left by an earlier
				            // attempt does not stand for this login.
				            RoomData.cancelLoginRoom = false;
				            // 进房间
				            RoomData.roomId = roomid;
				            RoomData.roomIp = ip;
                            RoomData.roomPort = port;
				            final RoomSocket roomSocket = new RoomSocket(new RoomSocketCallbackImpl());
				            roomSocket.setIpPort(ip, port);
				            roomSocket.setSocketEvent(new RoomSocketEventImpl());
				            roomSocket.connect();
				            // Published as the app's current room socket once connect() has been
				            // called.
				            App.roomSocket = roomSocket;
				            // The activity finishes 500 ms after the connect call rather than at
				            // once.
				            App.postDelayed(new Runnable() {
				                @Override
				                public void run() {
				                    activity.finish();
				                }
				            }, 500);
			            }
			        }
    			}
	        }
	    });
	}
}
