/*
 * Downloads a zip into the cache directory under a timestamped name, extracts it into savePath on
 * the same worker thread, deletes the zip either way, and reports to the fixed downloadZip Lua
 * event. An extraction error after a good download is reported as failure.
 */
package com.lanveria.app.file;

import com.lanveria.app.common.Logger;
import com.lanveria.made.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载 zip 包并解压到 savePath 目录，完成后回调 Lua 事件 downloadZip：成功时结果为解压目录。
 */
public class FileUnZip {
	private static final String TAG = "FileUnZip";
	public static final String kDownloadZip = "downloadZip";

	public void doDownLoad(final String httpUrl, final String savePath, final int timeout) {
		new Thread() {
			@Override
			public void run() {
				File zip = new File(AppActivity.mActivity.getCacheDir(), "download_"
						+ System.currentTimeMillis() + ".zip");
				boolean ok = FileDownload.download(httpUrl, zip, timeout);
				if (ok) {
					try {
						unZip(zip, new File(savePath));
					} catch (IOException e) {
						Logger.e(TAG, "unzip " + zip + " failed: " + e);
						ok = false;
					}
				}
				// Runs on success and on failure, so cached zips do not pile up.
				zip.delete();
				FileDownload.callLua(kDownloadZip, ok ? savePath : null);
			}
		}.start();
	}

	private static void unZip(File zip, File dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			byte[] buf = new byte[8192];
			// The canonical form resolves ".." and links, so the check below compares real
			// destinations.
			String root = dir.getCanonicalPath();
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(dir, entry.getName());
				String path = f.getCanonicalPath();
				// An entry such as "../x" resolves outside root and aborts the whole extraction
				// with an IOException; files already written stay. Adding the separator keeps a
				// sibling such as "/data/out2" from matching root "/data/out".
				if (!path.equals(root) && !path.startsWith(root + File.separator)) {
					throw new IOException("entry outside target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// A zip may list a file before, or without, an entry for its directory.
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					int n;
					// ZipInputStream.read returns -1 at the end of the current entry, not of the
					// whole archive.
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
