package com.lanveria.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.enginecdd.Game;
import com.lanveria.made.APNUtil;

public class ToolKit {

	/** Answers Lua's GetNetworkAvailability: "1" when some network is connected, else "0". */
	public static void GetNetworkAvailability() {
		HandlerManager.getHandlerManager().luaCallEvent(HandlerManager.kGetNetworkAvailability,
				APNUtil.isNetworkAvailable(Game.mActivity) ? "1" : "0");
	}

	/** Answers Lua's GetNetworkActivity: "1" when the active network is connected, else "0". */
	public static void GetNetworkActivity() {
		HandlerManager.getHandlerManager().luaCallEvent(HandlerManager.kGetNetworkActivity,
				APNUtil.isActiveNetworkAvailable(Game.mActivity) ? "1" : "0");
	}

	/** Opens the system's network settings. */
	public static void setNetworkMethod() {
		Game.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Game.mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The game's page in the Google Play app, or null when there is no Play app. */
	public static Intent getGooglePlayIntent(Context context) {
		return Util.getGooglePlayIntent(context);
	}
}
