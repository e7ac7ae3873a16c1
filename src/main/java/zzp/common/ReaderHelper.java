/*
 * Reads whole streams, files and HTTP URLs into byte arrays, with a variant that decodes the bytes
 * as a string. Every path funnels into getBytesFromStream, which closes the stream it is given.
 */
package zzp.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ReaderHelper {
	public final static String getStringFromStream(InputStream is, String chaset) throws IOException {
		byte[] bytes = getBytesFromStream(is);
		// A null stream yields null. A null charset falls back to UTF-8.
		String str = bytes == null ? null : new String(bytes, chaset == null ? "UTF-8" : chaset);
		return str;
	}

	public final static byte[] getBytesFromStream(InputStream is) throws IOException {
		byte[] data = null;
		if (is != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 1 KB chunks until read returns -1. The finally block closes the input even
			// if a read throws, so callers hand over the stream.
			byte[] buff = new byte[1024];
			int r = 0;
			try {
				while ((r = is.read(buff))!=-1) {
					out.write(buff, 0, r);
				}
			} finally {
				is.close();
			}
			out.flush();
			data = out.toByteArray();
			out.close();
		}
		return data;
	}

	public final static byte[] getBytesFromUrl(String url) throws MalformedURLException, IOException {
		URL surl = new URL(url);

		HttpURLConnection conn = (HttpURLConnection) surl.openConnection();

		// Only the read timeout is set; the connect timeout is left as it is.
		conn.setReadTimeout(10000 /* milliseconds */);

		try {
			return getBytesFromStream(conn.getInputStream());
		} finally {
			// Disconnects after the body has been fully read and the stream closed, or after a
			// failure.
			conn.disconnect();
		}
	}

	public final static byte[] getBytesFromFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		return getBytesFromStream(in);
	}

}
