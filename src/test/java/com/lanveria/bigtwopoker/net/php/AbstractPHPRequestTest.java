/*
 * Runs a request built on AbstractPHPRequest against a local HTTP server and checks both the form
 * it posts and how the reply is parsed. The handler splits the url-encoded body into the form map
 * and answers with a fixed JSON reply. The test points Config.URL at the server's port, sets mid
 * and mtkey on Me, and calls executeBlock to get the PHPResult. stop shuts the server down and
 * resets Me after each test.
 */
package com.lanveria.bigtwopoker.net.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractPHPRequestTest {
	private HttpServer server;

	@After
	public void stop() {
		server.stop(0);
		Me.reset();
	}

	@Test
	public void postsMPAndSignedApi() throws Exception {
		final Map<String, String> form = new HashMap<String, String>();
		// Port 0 lets the system pick a free port, read back below to build Config.URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			for (String pair : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
				// A limit of 2 keeps any '=' inside a value; the value is then URL-decoded.
				String[] kv = pair.split("=", 2);
				form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
			byte[] out = "{\"flag\":1,\"success\":{\"money\":42}}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		Config.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		Config.SID = 202;
		Me.getInstance().mid = 5;
		Me.getInstance().mtkey = "k";

		PHPResult result = new AbstractPHPRequest<PHPResult>() {
			@Override
			protected PHPResult request() {
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("a", "x-y");
				// The first two arguments are sent as the separate form fields m and p, while
				// params ends up inside the api JSON under param.
				return post("member", "index", params);
			}
		}.executeBlock();

		assertEquals("member", form.get("m"));
		assertEquals("index", form.get("p"));
		// 按键排序，数字和字符串都写成字符串；签名串中值只留字母数字，每层以 T 开头
		String sig = Md5.hash("Tapi=TTk1mid=TTk5param=Ta=TTkxysid=TTk202");
		// The api field holds mid and sid from Me and Config, the params nested under param, and
		// sig computed from the same keys in sorted order.
		assertEquals("{\"api\":\"1\",\"mid\":\"5\",\"param\":{\"a\":\"x-y\"},\"sid\":\"202\",\"sig\":\"" + sig + "\"}", form.get("api"));
		assertTrue(result.success());
		assertEquals(42, result.json.optJSONObject("success").optInt("money"));
	}
}
