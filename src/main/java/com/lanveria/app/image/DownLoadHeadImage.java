/*
 * Adds nothing to DownLoadImage; the event passed to the constructor decides where results go.
 */
package com.lanveria.app.image;

/**
 * 下载头像：参数与回调同 DownLoadImage（Url、Name、Path），结果回调 DownloadHeadImage 事件。
 */
public class DownLoadHeadImage extends DownLoadImage {

	public DownLoadHeadImage(String callLuaEvent) {
		super(callLuaEvent);
	}
}
