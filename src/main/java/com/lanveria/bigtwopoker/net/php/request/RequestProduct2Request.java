/*
 * Sends a checkout purchase's signed data and signature to the server's checkout_pay_order.php
 * page and returns the reply's RET value. It uses its own Apache HttpClient rather than the
 * inherited post helper. The constructor stores both strings. request() Base64-encodes the signed
 * data, form-encodes both fields as UTF-8, and parses the response body as JSON. Its finally block
 * shuts down the client's connection manager on every path.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.checkout.Base64;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RequestProduct2Request extends AbstractPHPRequest<Integer> {
	String signedData = null;
	String signature = null;

	public RequestProduct2Request(final String signedData, final String signature) {
		this.signature = signature;
		this.signedData = signedData;
	}

	@Override
	protected Integer request() {
		Log.d("AbstractPHPRequest", "requestProduct2"+signedData+"|"+signature);
		
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(Config.URL + "checkout_pay_order.php");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String base64Str=Base64.encode(signedData.getBytes());
			params.add(new BasicNameValuePair("signedData",base64Str));
			params.add(new BasicNameValuePair("signature", signature));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"UTF-8");
			request.setEntity(entity);
			HttpResponse response = httpclient.execute(request);
			String result = EntityUtils.toString(response.getEntity());
			Log.d("AbstractPHPRequest", "结果：" + result);
			JSONObject json = new JSONObject(result);
			if (json != null) {
				// A JSON reply without RET yields -1. Any exception, such as a network error, a
				// non-JSON body or a null signedData, is logged and falls through to -2, so
				// callers can tell a missing code from a failed call.
				int ret = json.optInt("RET", -1);
				return ret;
			}
		} catch (Exception e) {
			Log.d("AbstractPHPRequest", "requestProduct2 error: " + e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return -2;

	}
}
