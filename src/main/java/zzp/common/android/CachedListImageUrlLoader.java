/*
 * Serves list images from a disk cache first and falls back to the parent loader's download. Each
 * downloaded bitmap is then saved as a PNG in the cache folder, so later calls read it from disk.
 */
package zzp.common.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanveria.bigtwopoker.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 先从缓存目录读图片, 没有再下载, 下载成功后以 PNG 存入缓存目录 (文件名为 url 的 hashCode).
 */
public class CachedListImageUrlLoader extends ListImageUrlLoader {

	private final File cacheDir;

	public CachedListImageUrlLoader(String cacheDir, Context context) {
		super(context);
		this.cacheDir = new File(cacheDir);
	}

	@Override
	protected Bitmap getBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// The file name is the decimal form of url.hashCode(), so it can be negative, e.g.
		// "-12345".
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		// A cached file that fails to decode falls through to a download, and the new PNG replaces
		// it.
		if (file.isFile()) {
			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bmp != null) {
				return bmp;
			}
		}
		Bitmap bmp = super.getBitmap(url);
		if (bmp != null) {
			try {
				// Failing to create the folder or write the file is only logged, and the
				// downloaded bitmap is still returned.
				cacheDir.mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			} catch (Exception e) {
				Log.e("CachedListImageUrlLoader", e);
			}
		}
		return bmp;
	}
}
