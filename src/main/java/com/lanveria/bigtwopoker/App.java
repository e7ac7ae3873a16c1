/*
 * Holds process-wide state set up in onCreate: the application instance, resources and a Handler
 * on the main looper, plus the current hall and room sockets and the live login, hall and room
 * screens. Other code reads these statics from any thread, and post and postDelayed move work onto
 * the main thread.
 */
package com.lanveria.bigtwopoker;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;

/**
 * 应用入口: 全局 Context、资源、主线程 Handler, 以及当前的大厅/房间 socket 和界面
 */
public class App extends Application {

	private static App instance;
	public static Resources res;
	/**
	 * Null until onCreate runs, so post and postDelayed must not be called before the application
	 * is created.
	 */
	private static Handler handler;

	/**
	 * volatile so a socket replaced on one thread is seen by the others.
	 */
	public static volatile HallSocket hallSocket;
	public static volatile RoomSocket roomSocket;

	private static LoginActivity loginActivity;
	private static HallActivity hallActivity;
	private static RoomInterface roomActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		res = getResources();
		handler = new Handler(Looper.getMainLooper());
	}

	public static App getInstance() {
		return instance;
	}

	/** 在主线程执行 */
	public static void post(Runnable r) {
		handler.post(r);
	}

	public static void postDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public static boolean hallSocketAlive() {
		// Reads the field once so the null check and isConnected apply to the same socket even if
		// another thread replaces it.
		HallSocket socket = hallSocket;
		return socket != null && socket.isConnected();
	}

	public static boolean roomSocketAlive() {
		RoomSocket socket = roomSocket;
		return socket != null && socket.isConnected();
	}

	/** 房间界面存在且房间 socket 连接着 */
	public static boolean isRoomAlive() {
		// Needs both a room screen and a connected room socket; either one alone counts as not
		// alive.
		return roomActivity != null && roomSocketAlive();
	}

	public static LoginActivity getLoginActivity() {
		return loginActivity;
	}

	public static void setLoginActivity(LoginActivity act) {
		loginActivity = act;
	}

	public static HallActivity getHallActivity() {
		return hallActivity;
	}

	public static void setHallActivity(HallActivity act) {
		hallActivity = act;
	}

	public static RoomInterface getRoomActivity() {
		return roomActivity;
	}

	public static void setRoomActivity(RoomInterface act) {
		roomActivity = act;
	}
}
