package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.cdd.R;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginSettingActivityTest {
	@Rule
	public final StandIns servers = new StandIns();

	@Test
	public void aChangedVolumeIsKeptWhenTheUpdateDialogClosesThePage() throws Exception {
		HallActivity hall = servers.enterHall();
		hall.findViewById(R.id.set_btn).performClick();
		LoginSettingActivity settings = servers.until(LoginSettingActivity.class);
		((SeekBar) settings.findViewById(R.id.seek_music)).setProgress(37);
		settings.findViewById(R.id.tv_update).performClick();
		servers.until("the new version", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the accepted dialog has made the settings page finish.
		servers.until("the page closes", settings::isFinishing);

		// load is called before yx is read, so the check sees the settings as loaded again after
		// the page closed.
		RoomSettings.load();
		assertEquals(37, RoomSettings.yx);
	}
}
