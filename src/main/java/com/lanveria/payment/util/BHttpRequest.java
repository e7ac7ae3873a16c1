/*
 * Blocking HTTP client for form requests. requestNewGet adds the encoded parameters to the URL's
 * query string, requestNewPost sends them as a UTF-8 form body, and requestmyCardPost simply calls
 * requestNewPost. All three go through request, which reads the whole response body into the
 * result map, and network errors are folded into that map instead of being thrown.
 */
package com.lanveria.payment.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 访问支付服务器。在后台线程调用。结果是 {"code": HTTP 状态码, "result": 回应正文}；
 * 连不上时 code 为 -1、result 为 ""。
 */
public class BHttpRequest {

    static final String tag = BHttpRequest.class.getSimpleName();

    public static HashMap<String, Object> requestNewGet(Context context, String url, HashMap<String, String> params) {
        String query = encode(params);
        // An existing query string is continued with &, so a?x=1 plus y=2 becomes a?x=1&y=2; with
        // nothing to encode the URL is unchanged.
        if (query.length() > 0)
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        return request(url, null);
    }

    /**
     * A null or empty map still produces a POST, with an empty body, because encode never returns
     * null.
     */
    public static HashMap<String, Object> requestNewPost(Context context, String url, HashMap<String, String> params) {
        return request(url, encode(params));
    }

    public static HashMap<String, Object> requestmyCardPost(Context context, String url, HashMap<String, String> params) {
        return requestNewPost(context, url, params);
    }

    private static String encode(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null)
            return "";
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key or value are skipped, not sent as empty.
                if (e.getKey() == null || e.getValue() == null)
                    continue;
                if (sb.length() > 0)
                    sb.append('&');
                // Keys and values are URL-encoded as UTF-8, so a space becomes + and & becomes
                // %26; pair order follows HashMap iteration, which is unspecified.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // UTF-8 is always supported by the platform, so this only wraps the checked exception
            // that encode declares.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /** body 为 null 时发 GET，否则以表单 POST */
    private static HashMap<String, Object> request(String url, String body) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        BDebug.d(tag, (body == null ? "GET " : "POST ") + url + (body == null ? "" : " " + body));
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The same BConstant.TIME_OUT applies to connecting and to each read.
            conn.setConnectTimeout(BConstant.TIME_OUT);
            conn.setReadTimeout(BConstant.TIME_OUT);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The body is written before getResponseCode, which sends the request and waits
                // for the status.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so error bodies still
            // reach result; a null stream leaves the body empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at the end; the > 0 test also stops on a zero-length read.
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            // The code is stored as an Integer inside an Object map, so callers must cast it.
            result.put("code", code);
            result.put("result", bytes.toString("UTF-8"));
        } catch (Exception e) {
            // Any failure, including timeouts and malformed URLs, produces the -1 result instead
            // of throwing.
            BDebug.w(tag, url + " " + e);
            result.put("code", -1);
            result.put("result", "");
        } finally {
            // Runs on every path, so the connection is always released.
            if (conn != null)
                conn.disconnect();
        }
        BDebug.d(tag, "-> " + result);
        return result;
    }
}
