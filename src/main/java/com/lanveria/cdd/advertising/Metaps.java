/*
 * Starts the Metaps reward SDK for an activity and swallows any exception it throws.
 */
package com.lanveria.cdd.advertising;

import android.app.Activity;

import net.metaps.sdk.MetapsFactory;

public class Metaps {
	public static void init(Activity activity){
		try {
			MetapsFactory.startReward(activity, "", "");
		} catch (Exception e) {
		}
	}
}
