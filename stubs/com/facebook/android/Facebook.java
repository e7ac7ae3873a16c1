/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.android.Facebook (an outside sign-in
 * service, not rebuilt). Only the members the project calls. No network:
 * - authorize() signs in at once with a local test identity (see com.facebook.Request): it sets a
 *   local access token that expires 60 days from now (getAccessExpires() is that absolute time in
 *   ms), opens a Session and calls the listener's onComplete on the main thread.
 * - request() answers from a small graph kept in memory: a POST ("me/photos", "me/feed") answers
 *   {"id":...}, reading such an id answers {"id":...,"link":...}; with no access token or an
 *   unknown id it answers {"error":{"message":...}}.
 * - logout() drops the token and the session.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Session;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final long TOKEN_LIFE_MS = 60L * 24 * 3600 * 1000;
	private static final Map<String, String> sObjects = new HashMap<String, String>();
	private static int sNextId = 1;

	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;
	private Session mSession;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode,
			final DialogListener listener) {
		setAccessToken("local-test-token-" + mAppId);
		mAccessExpires = System.currentTimeMillis() + TOKEN_LIFE_MS;
		final Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFE_MS / 1000));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public Session getSession() {
		return mSession;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
		mSession = token == null || token.length() == 0 ? null : new Session(token);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		mAccessToken = null;
		mAccessExpires = 0;
		mSession = null;
		return "true";
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		try {
			JSONObject answer = new JSONObject();
			if (mSession == null) {
				answer.put("error", new JSONObject().put("message", "no access token"));
			} else if ("POST".equals(httpMethod)) {
				String id;
				synchronized (sObjects) {
					id = String.valueOf(sNextId++);
					sObjects.put(id, graphPath);
				}
				answer.put("id", id);
			} else if (sObjects.containsKey(graphPath)) {
				answer.put("id", graphPath);
				answer.put("link", "https://www.facebook.com/" + graphPath);
			} else {
				answer.put("error", new JSONObject().put("message", "unknown object " + graphPath));
			}
			return answer.toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
