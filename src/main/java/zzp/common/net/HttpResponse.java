/*
 * Holds the connection of one sent request. The status code is read in the constructor, which
 * waits for the response headers before the body is read.
 */
package zzp.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 一次 http 请求的应答，正文从 getInputStream 读取
 */
public class HttpResponse {
	private final HttpURLConnection conn;
	private final int httpCode;

	HttpResponse(HttpURLConnection conn) throws IOException {
		this.conn = conn;
		this.httpCode = conn.getResponseCode();
	}

	public int getHttpCode() {
		return httpCode;
	}

	/** Content-Type 中的 charset，没有时为 null */
	public String getCharset() {
		String type = conn.getContentType();
		int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		// Takes everything after the 8 characters of "charset=", e.g. "text/html; charset=GBK"
		// gives "GBK".
		return i < 0 ? null : type.substring(i + 8).trim();
	}

	public InputStream getInputStream() throws IOException {
		// Codes of 400 and up read the error stream, so the body of a failed response can still be
		// read.
		return httpCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
	}
}
