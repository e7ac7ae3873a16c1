/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.android.AsyncFacebookRunner (an outside
 * service, not rebuilt). Only the members the project calls: request() runs Facebook.request (the
 * stand-in's in-memory graph, no network) on a new thread and hands the answer or the
 * IOException to the listener on that thread.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);
	}

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			public void run() {
				try {
					listener.onComplete(mFacebook.request(graphPath, parameters, httpMethod), state);
				} catch (IOException e) {
					listener.onIOException(e, state);
				}
			}
		}.start();
	}
}
