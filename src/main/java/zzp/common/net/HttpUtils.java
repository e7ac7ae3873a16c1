/*
 * Turns a response body into a string, decoded with the charset the response declares.
 */
package zzp.common.net;

import java.io.IOException;

import zzp.common.ReaderHelper;

public class HttpUtils {
	/** 读出应答正文，按应答的 charset（默认 UTF-8）解码 */
	public static String getString(HttpResponse response) throws IOException {
		return ReaderHelper.getStringFromStream(response.getInputStream(), response.getCharset());
	}
}
