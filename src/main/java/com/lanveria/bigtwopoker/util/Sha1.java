/*
 * Hex-encodes the SHA-1 digest of a string.
 */
package com.lanveria.bigtwopoker.util;

import java.security.MessageDigest;

public class Sha1 {
	/** 字符串 UTF-8 编码后的 sha1，40 位小写十六进制 */
	public static String Encrypt(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking to 0–255 makes a negative byte such as -1 print as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are wrapped, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
