/*
 * Stand-in for Twitter's OAuth 1.0a sign-in (the service can't be reached here). Served on
 * 127.0.0.1 under /twitter/ by PhpServer's HTTP server; ./run points twitter4j at it through
 * twitter4j's own system properties (twitter4j.oauth.requestTokenURL, .authorizationURL,
 * .accessTokenURL, twitter4j.restBaseURL). Like the Facebook stand-in it signs in at once with a
 * local test account, no sign-in page:
 * - oauth/request_token: a new request token, kept with the oauth_callback the request names;
 * - oauth/authorize?oauth_token=T: redirects to that callback with oauth_token and oauth_verifier;
 * - oauth/access_token: for a known request token and its verifier, an access token of the test
 *   account with its user_id and screen_name; else 401.
 * Signatures are not checked; no other call is answered (404).
 */
package com.lanveria.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer {
	/** the local test account */
	static final long USER_ID = 100000001L;
	static final String SCREEN_NAME = "test_user";
	/** request token -> secret, callback, verifier */
	static final Map<String, String[]> requests = new HashMap<String, String[]>();

	static synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		PhpServer.parseForm(ex.getRequestURI().getRawQuery(), p);
		PhpServer.parseForm(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), p);
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth);
			while (m.find()) {
				p.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
		}
		String[] req = requests.get(p.get("oauth_token"));
		PhpServer.log("twitter " + path + " " + p.keySet());
		if (path.endsWith("/oauth/request_token") && p.get("oauth_callback") != null) {
			String token = UUID.randomUUID().toString().replace("-", "");
			String secret = UUID.randomUUID().toString().replace("-", "");
			requests.put(token, new String[] { secret, p.get("oauth_callback"), null });
			text(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
		} else if (path.endsWith("/oauth/authorize") && req != null) {
			req[2] = UUID.randomUUID().toString().replace("-", "");
			ex.getResponseHeaders().set("Location", req[1] + (req[1].contains("?") ? "&" : "?") + "oauth_token="
					+ URLEncoder.encode(p.get("oauth_token"), "UTF-8") + "&oauth_verifier=" + req[2]);
			ex.sendResponseHeaders(302, -1);
			ex.close();
		} else if (path.endsWith("/oauth/access_token") && req != null && req[2] != null && req[2].equals(p.get("oauth_verifier"))) {
			requests.remove(p.get("oauth_token"));
			text(ex, 200, "oauth_token=" + USER_ID + "-" + UUID.randomUUID().toString().replace("-", "") + "&oauth_token_secret="
					+ UUID.randomUUID().toString().replace("-", "") + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
		} else {
			text(ex, path.contains("/oauth/") ? 401 : 404, "");
		}
	}

	static void text(HttpExchange ex, int code, String body) throws IOException {
		PhpServer.reply(ex, code, "text/plain; charset=UTF-8", body.getBytes("UTF-8"));
	}
}
