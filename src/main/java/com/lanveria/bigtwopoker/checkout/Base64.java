package com.lanveria.bigtwopoker.checkout;

/**
 * Base64 text of the signed purchase data sent to the pay server, on one line.
 */
public class Base64 {

	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
