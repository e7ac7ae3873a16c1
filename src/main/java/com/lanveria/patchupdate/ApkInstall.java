/*
 * Checks that the path names a regular file before building the install intent.
 */
package com.lanveria.patchupdate;

import android.content.Intent;
import android.net.Uri;

import com.lanveria.app.common.Logger;
import com.lanveria.made.AppActivity;

import java.io.File;

/**
 * 调起系统安装界面安装指定的 apk；文件不存在时只记日志。
 */
public class ApkInstall {
	private static final String TAG = "ApkInstall";

	public void startInstall(String apkPath) {
		File file = new File(apkPath);
		// isFile is false both for a missing path and for a directory, so neither starts the
		// installer.
		if (!file.isFile()) {
			Logger.e(TAG, "no apk at " + apkPath);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even if AppActivity.mActivity is not in the
		// foreground.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppActivity.mActivity.startActivity(intent);
	}
}
