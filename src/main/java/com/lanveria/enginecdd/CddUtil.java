package com.lanveria.enginecdd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lanveria.cdd.R;
import com.lanveria.util.ToolKit;

public class CddUtil {

	/**
	 * 弹出评分对话框: "去評分" opens the game's page in Google Play (or the market link when no
	 * Play app is there) and marks the game rated, so the dialog is not shown again.
	 */
	public static void checkRate(final String title) {
		final Game game = (Game) Game.mActivity;
		final SharedPreferences pf = game.getSharedPreferences("set", 0);
		if (pf.getBoolean("rated", false)) {
			return;
		}
		game.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(game).setTitle(title).setMessage(R.string.cdd_rate_message)
						.setPositiveButton(R.string.cdd_rate_now, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								pf.edit().putBoolean("rated", true).commit();
								Intent intent = ToolKit.getGooglePlayIntent(game);
								if (intent == null) {
									intent = new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=" + game.getPackageName()));
								}
								try {
									game.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton(R.string.cdd_rate_later, null).show();
			}
		});
	}
}
