/*
 * Plays through a friend's table invitation against the servers rule, which provides the hall and
 * room. After entering the hall, the test polls the shown dialogs until one's message ends with
 * the invite text formatted without a name. Clicking OK must log into a room of level 20 whose
 * player list holds the user whose nick name, formatted into the same text, gives exactly the
 * message shown.
 */
package com.lanveria.bigtwopoker.net.socket.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.TextView;

import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.cdd.R;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HallInviteHandlerTest {
	@Rule
	public final StandIns servers = new StandIns();

	@Test
	public void anAcceptedInviteJoinsTheInvitingFriendsTable() throws Exception {
		HallActivity hall = servers.enterHall();

		// The invite text formatted with an empty name, used as the suffix the received message
		// must end with.
		String invited = String.format(hall.getString(R.string.friend_invite_receive_dlg_msg), "");
		// A one-element array lets the polling lambda hand the found dialog out.
		Dialog[] invite = { null };
		servers.until("invite", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView message = d.findViewById(R.id.tv_message);
				if (d.isShowing() && message != null && message.getText().toString().endsWith(invited)) {
					invite[0] = d;
				}
			}
			return invite[0] != null;
		});
		assertNotNull("no invite", invite[0]);
		String message = ((TextView) invite[0].findViewById(R.id.tv_message)).getText().toString();
		// Cleared before OK is clicked, so the wait below succeeds only on the login this click
		// causes.
		RoomData.loginRoomData = null;
		invite[0].findViewById(R.id.bt_ok).performClick();
		servers.until("the room's login", () -> RoomData.loginRoomData != null);
		// The players are read as soon as the login data appears, before waiting for RoomActivity.
		User[] players = RoomData.loginRoomData.users;
		servers.until(RoomActivity.class);

		assertEquals(20, RoomData.roomLevel);
		boolean friendAtTable = false;
		for (User user : players) {
			// The message matches exactly when formatted with one player's nick name, which puts
			// the inviter at this table.
			friendAtTable |= message.equals(String.format(hall.getString(R.string.friend_invite_receive_dlg_msg), user.nickName));
		}
		assertTrue(friendAtTable);
	}
}
