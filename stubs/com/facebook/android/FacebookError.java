/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.android.FacebookError (an outside
 * service, not rebuilt): an error answered by Facebook. The stand-in login never fails, so
 * nothing creates one; the project only names the type.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
