/*
 * Builds and sends one HTTP request over HttpURLConnection. Parameters and files are collected
 * first, then exeute encodes them and opens the connection. For POST it writes the whole body in
 * one go, then wraps the connection in an HttpResponse, which reads the status code. GET carries
 * the parameters in the query string, while POST sends a form body, or multipart as soon as one
 * file was added. close disconnects the connection opened by the most recent exeute and can be
 * called from another thread.
 */
package zzp.common.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zzp.common.ReaderHelper;

/**
 * 基于 HttpURLConnection 的请求：GET 参数拼在地址后，POST 参数为表单，有文件时用 multipart。
 */
public class HttpRequest {
	private final String url;
	private Method method = Method.GET;
	private int timeout = 10000;
	/**
	 * Name/value pairs are kept in a list, so a repeated name is sent once per addParam, in call
	 * order.
	 */
	private final List<String[]> params = new ArrayList<String[]>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	/**
	 * Set by exeute and read by close, which copies it to a local before use.
	 */
	private HttpURLConnection conn;

	public HttpRequest(String url) {
		this.url = url;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	/** 连接和读的超时，毫秒 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void addParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	public void addFile(String name, File file) {
		files.put(name, file);
	}

	public HttpResponse exeute() throws IOException {
		String query = encodeParams();
		String target = url;
		if (method == Method.GET && query.length() > 0) {
			// Uses '&' when the url already has a query, e.g. "a?x=1" with y=2 gives "a?x=1&y=2",
			// and "a" gives "a?y=2".
			target = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		conn = (HttpURLConnection) new URL(target).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (method == Method.POST) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			byte[] body;
			if (files.isEmpty()) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				body = query.getBytes("UTF-8");
			} else {
				// The boundary comes from the current time.
				String boundary = "----zzp" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				body = multipart(boundary);
			}
			// The body is fully built in memory first, so its exact length is known and is
			// declared before the stream opens. Each file is therefore read whole into memory.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return new HttpResponse(conn);
	}

	public String executeString() throws IOException {
		return HttpUtils.getString(exeute());
	}

	/** 断开连接，可在其他线程调用以中断请求 */
	public void close() {
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	private String encodeParams() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is sent as empty, e.g. name "a b" with null becomes "a+b=".
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
		}
		return sb.toString();
	}

	private byte[] multipart(String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] p : params) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n").getBytes("UTF-8"));
			out.write((p[1] == null ? "" : p[1]).getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> f : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
					+ f.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(ReaderHelper.getBytesFromFile(f.getValue()));
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The final boundary ends in "--", which closes the multipart body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
