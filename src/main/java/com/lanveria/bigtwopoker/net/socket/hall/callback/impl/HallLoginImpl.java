/*
 * Handles a successful hall login. It closes the hall's progress dialog, builds the hall game
 * lists, then on the UI thread either opens HallActivity from the login screen, hiding the
 * loader's button, or hides the loader when the hall already exists. With a hall present it then
 * either reconnects to a room or runs and clears the one-shot static callBack. Finally it asks an
 * existing hall to refresh its online counts.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import android.content.Intent;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallLoginCallback;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

/**
 * 大厅登录，返回数据的回调
 */
public class HallLoginImpl implements HallLoginCallback {
    
    /**
     * One pending action for after the next successful login; it is cleared after running or when
     * a room reconnect takes its place, so it fires at most once.
     */
    public static CallBack callBack = null;
    
    @Override
    public void loginSuccess(int version, int[] onlinenums, int[] friends) {
        MobclickAgent.onEvent(App.getInstance(), "hall_socket_login", "success");
        Log.d(this, "大厅登录成功");
        Log.d(this, "人数：" + Arrays.toString(onlinenums));
        if (App.getHallActivity() != null) {
            App.getHallActivity().dismissProgressdialog();
        }
        HallData.initGames();
        App.post(new Runnable() {
            public void run() {
                LoginActivity login = App.getLoginActivity();
                // hall is read when the runnable runs; when HallActivity is only being started
                // here it is still null, so neither the reconnect nor callBack happens on this
                // login.
                HallActivity hall = App.getHallActivity();
                Log.d("requestonlinenumimpl", "login==null?"+(login==null));
                Log.d("requestonlinenumimpl", "hall==null?"+(hall==null));
                if (App.getHallActivity() == null) {
                    FullScreenLoading.setButtonVisible(false);
                    App.getLoginActivity().startActivity(new Intent(App.getLoginActivity(), HallActivity.class));
                    App.getLoginActivity().overridePendingTransition(0, 0);
                } else {
                    FullScreenLoading.hide();
                }
                if (hall != null) {
                    FullScreenLoading.setProgress(100);
                    // When both tid and svid are nonzero, the hall reconnects to the room instead
                    // of running callBack.
                    if (Me.getInstance().tid != 0 && Me.getInstance().svid != 0) {
                        HallLoginImpl.callBack = null;
                        RoomData.cancelLoginRoom = false;
                        hall.reconnectRoom();
                    } else {
                        if (HallLoginImpl.callBack != null) {
                            HallLoginImpl.callBack.call();
                            HallLoginImpl.callBack = null;
                        }
                    }
                }
            }
        });
        if (App.getHallActivity() != null) {
            try {
                App.getHallActivity().cdd.refreshOnlineNums();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Action held in callBack; call() runs on the UI thread inside the posted runnable.
     */
    public interface CallBack {
        public void call() ;
    }
    
}
