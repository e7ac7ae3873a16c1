package com.lanveria.enginecdd;

import android.app.Application;

/**
 * The shell's application object. The manifest's application is the native app's App, so this
 * hands back the application that runs the shell's activity.
 */
public class CddApplication {

	public static Application getInstance() {
		return Game.mActivity.getApplication();
	}
}
