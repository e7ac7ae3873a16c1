/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.Request (an outside service, not
 * rebuilt). Only the members the project calls. No network: the "me" request of an open session
 * answers the local test identity (id 100000000000001, "Test User", a profile link); with no
 * open session it answers no user.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static final GraphUser TEST_USER = new GraphUser() {
		public String getId() {
			return "100000000000001";
		}

		public String getName() {
			return "Test User";
		}

		public String getLink() {
			return "https://www.facebook.com/100000000000001";
		}
	};

	private final Session mSession;
	private final GraphUserCallback mCallback;

	private Request(Session session, GraphUserCallback callback) {
		mSession = session;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public Response executeAndWait() {
		GraphUser user = mSession != null && mSession.isOpened() ? TEST_USER : null;
		Response response = new Response(user);
		if (mCallback != null) {
			mCallback.onCompleted(user, response);
		}
		return response;
	}
}
