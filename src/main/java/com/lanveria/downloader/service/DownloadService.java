/*
 * Each start command spawns its own thread, which downloads with 30000 as the timeout argument.
 * The thread then posts the result to the Lua thread and stops this start id.
 */
package com.lanveria.downloader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanveria.app.common.Logger;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.file.FileDownload;
import com.lanveria.made.AppActivity;

import java.io.File;

/**
 * 在后台下载新版本 apk（extras：download_path 地址，save_path 保存的文件路径，start_type 启动方式）。
 * 下完回调 Lua 事件 updateAPK：成功时结果为 save_path，失败时 CallResult 为 1；之后由 installAPK 安装。
 */
public class DownloadService extends Service {
	private static final String TAG = "DownloadService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String downloadPath = intent.getStringExtra("download_path");
		final String savePath = intent.getStringExtra("save_path");
		Logger.d(TAG, "start_type " + intent.getIntExtra("start_type", 0) + ": " + downloadPath
				+ " -> " + savePath);
		new Thread() {
			@Override
			public void run() {
				boolean ok = FileDownload.download(downloadPath, new File(savePath), 30000);
				// A null result marks failure; on success the saved path is passed on.
				final String result = ok ? savePath : null;
				AppActivity.mActivity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						HandlerManager.getHandlerManager().luaCallEvent(HandlerManager.kUpdateAPK, result);
					}
				});
				// stopSelf with this startId stops the service only if no later start has arrived,
				// so an overlapping download is not cut off.
				stopSelf(startId);
			}
		}.start();
		// If the process is killed, the download is not restarted.
		return START_NOT_STICKY;
	}
}
