/*
 * Emptiness check for strings that treats whitespace-only text as empty.
 */
package com.lanveria.payment.util;

public class StringUtil {

    /** null、空串或只有空白 */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
