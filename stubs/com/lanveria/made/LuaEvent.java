/*
 * Stand-in for the game engine's Java-to-script events, com.lanveria.made.LuaEvent (not rebuilt).
 * Each event puts its value in the dict and calls the script function of the same name on the
 * script thread; the stand-in call_lua reports the call.
 */
package com.lanveria.made;

public class LuaEvent {

	/** result 0: the feed was sent, 1: it failed */
	public static void onSendFeed(final int result) {
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				AppActivity.dict_set_int("LuaEvent", "onSendFeed", result);
				AppActivity.call_lua("onSendFeed");
			}
		});
	}
}
