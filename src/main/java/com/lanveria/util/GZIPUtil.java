package com.lanveria.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZIPUtil {

	/**
	 * Ungzips text whose chars are the gzip bytes in srcCharset (ISO-8859-1 keeps each byte as one
	 * char) and decodes the result in outCharset. Data that is not gzip gives "".
	 */
	public static String unzipString(String data, String srcCharset, String outCharset) {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data.getBytes(srcCharset)))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), outCharset);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
