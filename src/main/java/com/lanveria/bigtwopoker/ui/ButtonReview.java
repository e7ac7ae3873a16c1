/*
 * A bottom-left button that changes role with the match info panel. When that panel exists and is
 * visible, a click opens a task popup and draw shows the task image. Otherwise a click opens the
 * review dialog and draw shows the review image. draw re-checks the condition on every frame.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Canvas;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.dialog.RoomTaskPopup;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ButtonReview extends UIButton
{
	public ButtonReview() {
		super(0.0F, 0, ConfigUtil.getWidth(57), ConfigUtil.getHeight(50), UIView.Res.$(R.drawable.bt_review));
		// The position uses getHeight, so it can only be set after the constructor has fixed the
		// size: 10 design units from the left and bottom edges.
		setPosition(ConfigUtil.getX(10), ConfigUtil.screenHeight - getHeight() - ConfigUtil.getHeight(10));
		setClickListener(new ClickListener()
		{
			@Override
			public void onClick() {
				if (App.getRoomActivity().getMatchInfoManager() != null
						&& App.getRoomActivity().getMatchInfoManager().getVisiable()) {
					App.post(new Runnable()
					{
						@Override
						public void run() {
							// The room is fetched again inside the posted task, because it may be
							// gone by the time the task runs.
							RoomInterface room = App.getRoomActivity();
							if (room != null) {
								RoomTaskPopup dlg = new RoomTaskPopup(room.getContext());
								dlg.show();
							}
						}
					});
				} else {
					App.getRoomActivity().getDialogManager().showReviewDialog();
				}
			}
		});
	}

	@Override
	public void draw(Canvas canvas) {
		// If the room activity is absent, the resulting exception is swallowed and the button is
		// drawn with its current image.
		try {
			UIView.Res res;
			if (App.getRoomActivity().getMatchInfoManager() != null
					&& App.getRoomActivity().getMatchInfoManager().getVisiable())
				res = UIView.Res.$(R.drawable.bt_task_room);
			else res = UIView.Res.$(R.drawable.bt_review);

			// Comparing resource ids replaces the image only when the mode actually changes, not
			// on every frame.
			if (res.resId != resNormal.resId) {
				setImage(null, res);
			}
		} catch (Exception e) {
		}

		super.draw(canvas);
	}
}
