package com.lanveria.bigtwopoker.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class MatchSelectPopupTest {

	@Test
	public void listsTheMatchesAndReportsTheTappedOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MatchSelectPopup popup = new MatchSelectPopup(activity, Arrays.asList("Daily cup", "Weekend cup"));
		final int[] picked = { -1 };
		popup.setCallBack(index -> picked[0] = index);
		popup.showAsDropDown(activity.getWindow().getDecorView());

		ListView list = (ListView) popup.getContentView();
		assertEquals(2, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("Weekend cup", row.getText().toString());

		list.performItemClick(row, 1, 1);
		assertEquals(1, picked[0]);
		assertFalse(popup.isShowing());
	}
}
