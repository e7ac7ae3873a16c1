/*
 * Any nonzero response counts as a failure, and isFailure is just the negation. toString puts the
 * message before the code, e.g. "IabResult: ok (response: 0)".
 */
package com.lanveria.iap.util;

/** 一次计费操作的结果：响应码（0 为成功）和说明 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
