/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.Session (an outside sign-in service, not
 * rebuilt). The stand-in Facebook makes one when it gets an access token; it is open as long as
 * it has one. No network.
 */
package com.facebook;

public class Session {
	private final String mAccessToken;

	public Session(String accessToken) {
		mAccessToken = accessToken;
	}

	public boolean isOpened() {
		return mAccessToken != null;
	}
}
