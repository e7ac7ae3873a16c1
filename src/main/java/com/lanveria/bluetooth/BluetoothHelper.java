/*
 * Builds one send intent aimed at the Bluetooth package with the installed APK as its stream. The
 * same intent is used to check for a receiving activity and to launch a chooser.
 */
package com.lanveria.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.lanveria.cdd.R;

import java.io.File;

/**
 * 蓝牙分享: sends the game's own APK through the system's Bluetooth share.
 */
public class BluetoothHelper {

	private static final String BLUETOOTH_PACKAGE = "com.android.bluetooth";

	private static Intent shareIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/vnd.android.package-archive");
		intent.setPackage(BLUETOOTH_PACKAGE);
		// getPackageCodePath is the path of this app's own installed APK, wrapped here as a file
		// Uri.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(context.getPackageCodePath())));
		return intent;
	}

	/** Whether the system's Bluetooth share can take the APK. */
	public static boolean isBluetoothAppExist(Context context) {
		return !context.getPackageManager()
				.queryIntentActivities(shareIntent(context), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static void sendApkByBluetooth(Activity activity) {
		// Checked first, so a missing handler yields a long toast instead of starting the chooser.
		if (!isBluetoothAppExist(activity)) {
			Toast.makeText(activity, R.string.bluetooth_not_found, Toast.LENGTH_LONG).show();
			return;
		}
		activity.startActivity(Intent.createChooser(shareIntent(activity),
				activity.getString(R.string.share_apk_by_bluetooth)));
	}
}
