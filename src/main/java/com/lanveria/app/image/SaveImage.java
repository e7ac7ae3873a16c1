/*
 * Starts the gallery picker with a request code, then turns the returned image into a JPEG whose
 * longest side is at most 480 pixels. The Lua answer is sent every time, and is null when reading,
 * decoding or writing fails. Parameters given to the one-argument pick are kept in data and merged
 * into that answer.
 */
package com.lanveria.app.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lanveria.app.common.Logger;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.made.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从相册选图并存成 jpg 到 getImagePath()。选图结果由 Game.onActivityResult 交给 onSaveBitmap，
 * 存好后回调 Lua：结果 JSON 带 imgFile（文件名，上传时用）以及选图时传入的参数（如 mid、token）。
 */
public class SaveImage {
	private static final String TAG = "SaveImage";
	/** 图片最长边，超过时按比例缩小 */
	private static final int MAX_SIZE = 480;

	protected Activity activity;
	protected String callLuaEvent;
	/**
	 * Set only by the one-argument pick and kept until the next such call; it must be a JSON
	 * object string or the save fails.
	 */
	private String data;

	public SaveImage(Activity activity, String callLuaEvent) {
		this.activity = activity;
		this.callLuaEvent = callLuaEvent;
	}

	/** 上传头像用，结果回到请求码 1001 */
	public void doPickPhotoFromGallery(String data) {
		this.data = data;
		pick(1001);
	}

	/** 反馈选图用，结果回到请求码 2001 */
	public void doPickPhotoFromGallery() {
		pick(2001);
	}

	private void pick(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** 图片来自返回的 Uri，或裁剪返回的 "data" 位图 */
	public void onSaveBitmap(Intent intent) {
		// The timestamp keeps names apart; event upHead gives upHead_<millis>.jpg.
		String name = callLuaEvent + "_" + System.currentTimeMillis() + ".jpg";
		String result = null;
		try {
			Bitmap bitmap = null;
			Uri uri = intent.getData();
			if (uri != null) {
				try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
					bitmap = BitmapFactory.decodeStream(in);
				}
			} else {
				bitmap = intent.getParcelableExtra("data");
			}
			if (bitmap != null) {
				// Integer scaling keeps the aspect ratio: 1200x800 has max 1200 and becomes
				// 1200*480/1200 = 480 by 800*480/1200 = 320, while 400x300 is left as is.
				int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
				if (max > MAX_SIZE) {
					bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIZE / max,
							bitmap.getHeight() * MAX_SIZE / max, true);
				}
				// Requires the activity to be an AppActivity.
				File file = new File(((AppActivity) activity).getImagePath(), name);
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					// JPEG quality 80 of 100.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				}
				JSONObject json = data != null ? new JSONObject(data) : new JSONObject();
				json.put("imgFile", name);
				result = json.toString();
			}
		} catch (Exception e) {
			// Any failure leaves result null, which Lua receives as failure.
			Logger.e(TAG, "onSaveBitmap failed: " + e);
		}
		final String callResult = result;
		((AppActivity) activity).runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				HandlerManager.getHandlerManager().luaCallEvent(callLuaEvent, callResult);
			}
		});
	}
}
