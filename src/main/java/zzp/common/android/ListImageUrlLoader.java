/*
 * Treats each key as an HTTP URL, fetching it with a fresh Apache HttpClient and decoding the body
 * into a Bitmap for ListImageLoader to cache and deliver. Failures are printed and become a null
 * result instead of an exception.
 */
package zzp.common.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanveria.bigtwopoker.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ListImageUrlLoader extends ListImageLoader {

	public ListImageUrlLoader(Context context) {
		super(context);
	}

	@Override
	protected Bitmap getBitmap(String url) {
		Bitmap mBitmap = null;
		HttpGet httpRequest = null;
		HttpClient httpclient = new DefaultHttpClient();
		InputStream instream = null;
		// An empty or null URL returns null without sending a request.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			httpRequest = new HttpGet(url);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			// Buffering reads the whole body into memory, so decodeStream works on a complete,
			// repeatable stream.
			BufferedHttpEntity bin = new BufferedHttpEntity(entity);
			instream = bin.getContent();
			// decodeStream returns null for data it cannot decode; the log then ends with true.
			mBitmap = BitmapFactory.decodeStream(instream);
			Log.d("ListImageurlLoader", url + "加载完成"
					+ (mBitmap == null));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			// Cleanup closes the stream, aborts the request and shuts down the client's
			// connections, whether the fetch succeeded or not. Errors during cleanup are ignored.
			if (instream != null)
				try {
					instream.close();
				} catch (Exception e) {
				}
			if (httpRequest != null)
				try {
					httpRequest.abort();
				} catch (Exception e) {
				}
			httpclient.getConnectionManager().shutdown();
		}
		return mBitmap;
	}
}
