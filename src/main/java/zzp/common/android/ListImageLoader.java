/*
 * Loads bitmaps by key off the main thread, caches them behind soft references, and hands each
 * result to the image views and callbacks that asked for it. The load method registers the view
 * and callback, then either serves a live cached bitmap at once or starts one AsyncTask for the
 * key. Later requests for a key already in flight only join the waiting lists. Subclasses supply
 * the fetch in getBitmap, which runs on the task's background thread. The maps are plain HashMaps
 * touched by load and onPostExecute, so load belongs on the main thread, where AsyncTask.execute
 * must be called.
 */
package zzp.common.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.lanveria.bigtwopoker.Log;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public abstract class ListImageLoader {
	private Map<String, SoftReference<Bitmap>> bmps;
	private Map<String, Boolean> isLoading;
	private Context context;
	/**
	 * Tag slot recording which key a view was last asked to show. A reused view gets its tag
	 * overwritten, so an older key's result skips it.
	 */
	private static final int TAGID = 305426560;
	private Map<String, List<WeakReference<ImageView>>> views;
	private Vector<AsyncTask<Void, Void, Bitmap>> tasks;
	private Map<String, List<OnLoadCallback>> callbacks;
	protected Handler handler;
	public ListImageLoader(Context context) {
		this.context = context;
		handler = new Handler();
		bmps = new HashMap<String, SoftReference<Bitmap>>();
		isLoading = new HashMap<String, Boolean>();
		callbacks = new HashMap<String, List<OnLoadCallback>>();
		views = new HashMap<String, List<WeakReference<ImageView>>>();
		tasks = new Vector<AsyncTask<Void, Void, Bitmap>>();
	}

	public void clearCache() {
		bmps.clear();
	}

	protected Context getContext() {
		return context;
	}

	/**
	 * Views are held weakly, so the loader does not keep them alive while a load is pending.
	 */
	private void addView(String key, ImageView iv) {
		if (iv == null)
			return;
		iv.setTag(TAGID, key);
		List<WeakReference<ImageView>> list = views.get(key);
		if (list == null) {
			list = new ArrayList<WeakReference<ImageView>>();
			views.put(key, list);
		}
		list.add(new WeakReference<ImageView>(iv));

	}

	private void setViewsImage(String key, Bitmap bmp) {		
		
		List<WeakReference<ImageView>> vs = views.get(key);
		if (vs == null)
			return;
		for (int i = 0; i < vs.size(); i++) {
			WeakReference<ImageView> wi = vs.get(i);
			if (wi == null)
				continue;
			ImageView iv = wi.get();
			if (iv == null)
				continue;
			String k = (String) iv.getTag(TAGID);

			// Only views still bound to this key get the bitmap
			if (key.equals(k)) {
				iv.setImageBitmap(bmp);
			}
		}

		// The waiting list is emptied after delivery, so each registration receives at most one
		// bitmap.
		vs.clear();
	}

	private void addCallback(String key, OnLoadCallback cb) {
		List<OnLoadCallback> list = callbacks.get(key);
		if (list == null) {
			list = new ArrayList<ListImageLoader.OnLoadCallback>();
			callbacks.put(key, list);
		}
		list.add(cb);
	}

	private void notiCallbacks(String key, Bitmap bmp) {
		List<OnLoadCallback> list = callbacks.get(key);
		if (list == null)
			return;
		for (int i = 0; i < list.size(); i++) {
			OnLoadCallback cb = list.get(i);
			// bmp is null when the background fetch returned null, so callbacks must handle that
			// case.
			cb.onLoadFinish(key, bmp);
		}
		list.clear();
	}

	public void load(ImageView iv, final String key, final OnLoadCallback callback) {
		addView(key, iv);
		if (callback != null) {
			addCallback(key, callback);
		}
		// A key already loading only queues its view and callback; the running task will serve
		// them.
		Boolean b = isLoading.get(key);
		if (b != null && b == true) {
			return;
		} else
			isLoading.put(key, true);

		// A cached bitmap that is still reachable and not recycled is delivered synchronously, and
		// the flag is cleared.
		SoftReference<Bitmap> obj = bmps.get(key);
		if (obj != null) {
			Bitmap bmp = obj.get();
			if (bmp != null && !bmp.isRecycled()) {
				setViewsImage(key, bmp);
				notiCallbacks(key, bmp);
				isLoading.remove(key);
				return;
			}
		}
		// A cleared or recycled entry is dropped before refetching.
		bmps.remove(key);
		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bmp = getBitmap(key);
				return bmp;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// Only non-null results are cached and set on views. Callbacks are told either
				// way, and the flag is cleared so a later load can retry.
				if (result != null)
					bmps.put(key, new SoftReference<Bitmap>(result));
				if (result != null) {
					setViewsImage(key, result);
				}
				notiCallbacks(key, result);
				isLoading.remove(key);
				super.onPostExecute(result);
			}

		};
		task.execute();
		// Tasks are kept so dispose can cancel them; only dispose clears this list.
		tasks.add(task);
	}

	/**
	 * Called on a background thread with the key passed to load; returning null counts as a failed
	 * load.
	 */
	protected abstract Bitmap getBitmap(String key);

	public void dispose() {
		dispose(false);
	}

	/**
	 * Cancels running tasks and clears all state. With true, every cached bitmap still reachable
	 * is recycled, so views still showing one must not draw it again.
	 */
	public void dispose(boolean isRecycleBitmaps) {
		Log.d("ListImageLoader", "dispose。recycleBitmap:" + isRecycleBitmaps);
		for (AsyncTask<Void, Void, Bitmap> asyncTask : tasks) {
			asyncTask.cancel(true);
		}
		callbacks.clear();
		tasks.clear();
		if (isRecycleBitmaps) {
			Set<String> keys = bmps.keySet();

			for (String key : keys.toArray(new String[0])) {
				SoftReference<Bitmap> bmp = bmps.get(key);
				if (bmp == null)
					continue;
				Bitmap bit = bmp.get();
				if (bit == null || bit.isRecycled())
					continue;
				bit.recycle();
			}
		}
		bmps.clear();
		views.clear();
		isLoading.clear();
		// Subclasses reading handler after dispose will see null.
		handler = null;
	}

 	public interface OnLoadCallback {
		void onLoadFinish(String key, Bitmap bmp);
	}
}
