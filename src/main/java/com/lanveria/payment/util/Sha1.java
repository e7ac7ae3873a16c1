/*
 * Hashes text with SHA-1 into a 40-character lowercase hex string.
 */
package com.lanveria.payment.util;

import java.security.MessageDigest;

public class Sha1 {

    /** 字符串（UTF-8）的 SHA-1，小写十六进制 */
    public static String Encrypt(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff prints each byte as two hex digits, e.g. -1 as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
