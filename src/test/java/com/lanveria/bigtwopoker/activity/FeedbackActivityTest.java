package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.cdd.R;

/**
 * In paused looper mode, main-looper tasks run only when StandIns.until idles the looper, so the
 * test steps the app forward itself.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeedbackActivityTest {
	@Rule
	public final StandIns servers = new StandIns();

	@Test
	public void sentFeedbackIsShownInTheHistory() throws Exception {
		HallActivity hall = servers.enterHall();
		hall.findViewById(R.id.feedback_btn).performClick();
		FeedbackActivity send = servers.until(FeedbackActivity.class);
		send.findViewById(R.id.bt_feedback).performClick();
		((TextView) send.findViewById(R.id.et_content)).setText("卡住了 stuck");
		send.findViewById(R.id.bt_commit).performClick();
		// Waits until some toast was shown, then checks that the latest one is the success text.
		servers.until("toast", () -> ShadowToast.shownToastCount() > 0);
		assertEquals(send.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());

		// the history is fetched when the screen opens again
		send.finish();
		// The first screen is finished before the button is pressed again, so until waits for a
		// new FeedbackActivity on top that is not finishing.
		hall.findViewById(R.id.feedback_btn).performClick();
		FeedbackActivity again = servers.until(FeedbackActivity.class);
		again.findViewById(R.id.bt_hisq).performClick();
		ListView history = again.historyFmt.getView().findViewById(R.id.listview);
		servers.until("history", () -> history.getCount() > 0);
		// The first row is built straight from the adapter, so its texts can be read without the
		// list laying out its children.
		View item = history.getAdapter().getView(0, null, history);
		assertEquals("卡住了 stuck", ((TextView) item.findViewById(R.id.textView1)).getText().toString());
		assertTrue(((TextView) item.findViewById(R.id.textView2)).getText().length() > 0);
	}
}
