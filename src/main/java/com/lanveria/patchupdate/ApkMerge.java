package com.lanveria.patchupdate;

import com.lanveria.app.common.Logger;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.made.AppActivity;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用 bsdiff 补丁（字典 patchUpdate/patchPath）和已安装的 apk 合成新 apk（patchUpdate/newApkPath），
 * 完成后回调 Lua 事件 MergeNewApk：成功时结果为新 apk 路径，失败时 CallResult 为 1。
 */
public class ApkMerge {
	private static final String TAG = "ApkMerge";

	/**
	 * Reads the installed apk path and both dictionary paths on the calling thread, then patches
	 * on a new thread. The answer goes to the Lua thread either way: the new path on success, null
	 * on any exception.
	 */
	public void Execute() {
		final String oldApk = AppActivity.mActivity.getApplicationInfo().sourceDir;
		final String patchPath = AppActivity.dict_get_string("patchUpdate", "patchPath");
		final String newApkPath = AppActivity.dict_get_string("patchUpdate", "newApkPath");
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					// The output file is created or truncated before patching, so a failed patch
					// can leave a partial file at newApkPath.
					OutputStream out = new FileOutputStream(newApkPath);
					try {
						Patch.patch(readAll(new File(oldApk)), readAll(new File(patchPath)), out);
					} finally {
						// Closing in finally releases the file even when patch throws; an
						// exception from close also counts as a failure.
						out.close();
					}
					// Set only after patch and close both complete, so the path is reported only
					// for a finished file.
					result = newApkPath;
				} catch (Exception e) {
					Logger.e(TAG, "merge " + oldApk + " + " + patchPath + " failed: " + e);
				}
				// Copied into a final local because the Runnable can only capture final variables.
				final String callResult = result;
				AppActivity.mActivity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						HandlerManager.getHandlerManager().luaCallEvent("MergeNewApk", callResult);
					}
				});
			}
		}.start();
	}

	private static byte[] readAll(File file) throws IOException {
		// Both the old apk and the patch are loaded fully into memory, sized by the file length
		// cast to int.
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int n;
			// read may return fewer bytes than requested, so the loop continues until the array is
			// full or the stream ends.
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}
}
