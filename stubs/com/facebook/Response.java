/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.Response (an outside service, not
 * rebuilt): the answer of a stand-in Request, holding the object it returned (or null).
 */
package com.facebook;

public class Response {
	private final Object mGraphObject;

	Response(Object graphObject) {
		mGraphObject = graphObject;
	}

	public <T> T getGraphObjectAs(Class<T> type) {
		return type.isInstance(mGraphObject) ? type.cast(mGraphObject) : null;
	}
}
