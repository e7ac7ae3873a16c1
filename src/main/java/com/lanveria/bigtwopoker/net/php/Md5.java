/*
 * Hashes a string with MD5 and returns the digest as hex text.
 */
package com.lanveria.bigtwopoker.net.php;

import java.security.MessageDigest;

public class Md5 {
	/** 字符串 UTF-8 编码后的 md5，32 位小写十六进制 */
	public static String hash(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking makes byte -1 print as ff, and %02x pads 10 to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
