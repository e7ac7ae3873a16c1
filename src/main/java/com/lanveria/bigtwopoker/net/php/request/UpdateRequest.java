/*
 * Reads the installed app's versionName, posts it to core.update, and wraps the reply in
 * ResultBeanUpdate.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanUpdate;

/** 查询新版本，同时取回后台开关 */
public class UpdateRequest extends AbstractPHPRequest<ResultBeanUpdate> {
	@Override
	protected ResultBeanUpdate request() {
		// Falls back to an empty version when the package lookup throws or versionName is null, so
		// the post always goes out with a non-null string.
		String version = "";
		try {
			String name = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
			version = name == null ? "" : name;
		} catch (Exception e) {
			Log.e("UpdateRequest", e);
		}
		return new ResultBeanUpdate(post("core", "update", new Object[] { "version", version }));
	}
}
