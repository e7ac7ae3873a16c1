/*
 * Uploads one image file under the form key icon through the post overload that takes files. On
 * success it copies the returned icon and big addresses into Me.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONObject;

/** 上传头像（jpg），成功后换成新的头像地址 */
public class UploadIconRequest extends AbstractPHPRequest<Boolean> {
	private File file;

	public UploadIconRequest(File file) {
		this.file = file;
	}

	@Override
	protected Boolean request() {
		TreeMap<String, File> files = new TreeMap<String, File>();
		files.put("icon", file);
		PHPResult result = post(Config.URL, "member", "uploadicon", null, null, files);
		// json stays null when the post fails or carries no success object. In that case Me is
		// left unchanged and false is returned.
		JSONObject json = result.success() ? result.json.optJSONObject("success") : null;
		if (json != null) {
			Me.getInstance().icon = json.optString("icon");
			Me.getInstance().big = json.optString("big");
		}
		return json != null;
	}
}
