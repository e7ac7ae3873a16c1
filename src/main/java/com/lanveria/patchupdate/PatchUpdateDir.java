/*
 * Builds the directory under external storage and stores the directory path plus default patch and
 * output paths in the patchUpdate dictionary, where ApkMerge reads them.
 */
package com.lanveria.patchupdate;

import android.os.Environment;

import com.lanveria.made.AppActivity;

import java.io.File;

/**
 * 建立补丁更新目录（SD 卡上 包名/patchupdate），并把路径写进字典 patchUpdate：
 * patchDir 目录，patchPath 补丁文件，newApkPath 合成的新 apk（Lua 可改写后两者）。
 */
public class PatchUpdateDir {

	public static void createDir() {
		File dir = new File(Environment.getExternalStorageDirectory(),
				AppActivity.mActivity.getPackageName() + "/patchupdate");
		// mkdirs returns false when the directory already exists; its result is not checked, and
		// the paths are written either way.
		dir.mkdirs();
		AppActivity.dict_set_string("patchUpdate", "patchDir", dir.getPath());
		AppActivity.dict_set_string("patchUpdate", "patchPath", new File(dir, "update.patch").getPath());
		AppActivity.dict_set_string("patchUpdate", "newApkPath", new File(dir, "new.apk").getPath());
	}
}
