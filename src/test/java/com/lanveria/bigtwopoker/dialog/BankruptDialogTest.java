package com.lanveria.bigtwopoker.dialog;

import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import android.support.v4.app.FragmentManager;

import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.util.GoodPref;
import com.lanveria.cdd.R;

/** The bankrupt dialog in the hall, as the buy guide opens it, against the PHP stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BankruptDialogTest {
	@Rule
	public final StandIns servers = new StandIns();

	@Test
	public void closedBeforeTheOrderGuideComesTheGuideIsStillKept() throws Exception {
		HallActivity hall = servers.enterHall();
		FragmentManager fragments = hall.getSupportFragmentManager();
		BankruptDialog dialog = BankruptDialog.getInstance();
		dialog.show(fragments, "buybankrupt_guide");
		fragments.executePendingTransactions();
		// the user closes it before the guide's answer reaches the main thread
		dialog.getView().findViewById(R.id.bt_close).performClick();
		fragments.executePendingTransactions();
		servers.until("the order guide", () -> GoodPref.getOrderGuide() != null);
		assertNotNull(GoodPref.getOrderGuide().blist);
	}
}
