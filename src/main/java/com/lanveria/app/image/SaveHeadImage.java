/*
 * Sends the picked image's Uri to the system crop action for a 1:1 crop scaled to 150 by 150 and
 * returned inline, which onSaveBitmap reads from "data" when the result has no Uri.
 */
package com.lanveria.app.image;

import android.app.Activity;
import android.content.Intent;

/**
 * 头像：选中的图片先裁成正方形（请求码 1002），裁剪返回的位图由 onSaveBitmap 保存并回调 Lua。
 */
public class SaveHeadImage extends SaveImage {
	/** 裁剪输出边长 */
	private static final int HEAD_SIZE = 150;

	public SaveHeadImage(Activity activity, String callLuaEvent) {
		super(activity, callLuaEvent);
	}

	public void doCropPhoto(Intent data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data.getData(), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", HEAD_SIZE);
		intent.putExtra("outputY", HEAD_SIZE);
		// return-data puts the cropped bitmap into the result intent instead of a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 1002);
	}
}
