/*
 * Loads bitmaps two ways. getBitmap decodes drawable resources through App.res and keeps them in a
 * process-wide map of soft references keyed by resource id. The collector may drop those under
 * memory pressure, and they are decoded again on the next request. getBitmapFromURL opens an HTTP
 * connection and decodes the stream with no caching.
 */
package com.lanveria.bigtwopoker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 位图工具: 资源图按 id 软引用缓存, 网络图直接下载
 */
public class BitmapUtil {

	private static final SparseArray<SoftReference<Bitmap>> cache = new SparseArray<SoftReference<Bitmap>>();

	/** 资源 id 为 0 或解码失败时返回 null */
	public static Bitmap getBitmap(int resId) {
		if (resId == 0) {
			return null;
		}
		// The lock covers lookup, decode and put, so two threads asking for one id decode it only
		// once.
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(resId);
			Bitmap bmp = ref == null ? null : ref.get();
			// A bitmap recycled elsewhere is treated as a miss and replaced in the cache.
			if (bmp == null || bmp.isRecycled()) {
				bmp = BitmapFactory.decodeResource(App.res, resId);
				if (bmp != null) {
					cache.put(resId, new SoftReference<Bitmap>(bmp));
				}
			}
			return bmp;
		}
	}

	/** 在调用线程上下载, 失败返回 null */
	public static Bitmap getBitmapFromURL(String url) {
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Log.e("BitmapUtil", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bmp;
	}
}
