/*
 * Turns a throwable's printed stack trace into a string by writing it through a PrintWriter into a
 * StringWriter.
 */
package com.lanveria.bigtwopoker;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 调试辅助
 */
public final class Debug {

	private Debug() {
	}

	/** 异常的堆栈文本, 用于上报 */
	public static String genStackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
