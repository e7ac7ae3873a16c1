/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.android.DialogError (an outside service,
 * not rebuilt): the error a login dialog reports. The stand-in login never fails, so nothing
 * creates one; the project only names the type.
 */
package com.facebook.android;

public class DialogError extends Exception {

	public DialogError(String message) {
		super(message);
	}
}
