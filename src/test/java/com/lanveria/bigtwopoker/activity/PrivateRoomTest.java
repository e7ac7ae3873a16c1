/*
 * Creates a private room with a password from the hall's third tab, leaves it, refreshes the
 * hall's room list and enters the one listed room. A wrong password must bring up the dialog with
 * game_room_pswerror. The right password must enter the room whose roomId was saved when it was
 * created. Each step waits on the StandIns rule's until for the screen or data it needs before
 * going on.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.cdd.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class PrivateRoomTest {
	@Rule
	public final StandIns servers = new StandIns();

	@Test
	public void aCreatedRoomIsListedAndEnteredWithItsPasswordOnly() throws Exception {
		HallActivity hall = servers.enterHall();
		hall.findViewById(R.id.hall_tab3).performClick();
		hall.findViewById(R.id.bt_createroom).performClick();
		// The create dialog is a DialogFragment tagged "create"; its fields can only be reached
		// once it is found by that tag.
		servers.until("the create dialog", () -> hall.getSupportFragmentManager().findFragmentByTag("create") != null);
		DialogFragment create = (DialogFragment) hall.getSupportFragmentManager().findFragmentByTag("create");
		((EditText) create.getDialog().findViewById(R.id.et_roomname)).setText("abc");
		((EditText) create.getDialog().findViewById(R.id.et_roompass)).setText("pw");
		create.getDialog().findViewById(R.id.bt_create).performClick();
		// A room activity together with a set privateRoomId marks the room as created.
		// RoomData.roomId is saved here to be compared with the room entered later.
		servers.until("the created room", () -> App.getRoomActivity() != null && RoomData.privateRoomId != null);
		int roomId = RoomData.roomId;

		((RoomActivity) App.getRoomActivity()).onBackPressed();
		// Back in the room opens a confirm dialog, and bt_ok leaves. Once App.getRoomActivity is
		// null, the hall is in front again.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		servers.until("the hall again", () -> App.getRoomActivity() == null);
		hall.findViewById(R.id.bt_refresh).performClick();
		ListView list = (ListView) hall.findViewById(R.id.listview);
		servers.until("the room list", () -> list.getAdapter().getCount() == 1);

		// A click on row 0 opens an AlertDialog for the password. StandIns.field finds the text
		// field in its decor view.
		list.performItemClick(null, 0, 0);
		AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
		StandIns.field(password.getWindow().getDecorView()).setText("wrong");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		servers.until("the wrong password refused", () -> StandIns.dialog(hall.getString(R.string.game_room_pswerror)) != null);

		list.performItemClick(null, 0, 0);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		StandIns.field(again.getWindow().getDecorView()).setText("pw");
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		servers.until("the room entered", () -> App.getRoomActivity() != null);
		// An equal roomId shows that the listed room is the one created.
		assertEquals(roomId, RoomData.roomId);
	}
}
