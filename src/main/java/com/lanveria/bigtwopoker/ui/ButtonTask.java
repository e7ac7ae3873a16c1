/*
 * A task button whose image, size and position are fixed at construction by RoomData.isMatch. A
 * click shows the room's task panel and hides the button.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ButtonTask extends UIButton
{
	public ButtonTask() {
		super(0, 0, UIView.Res.$(RoomData.isMatch ? R.drawable.bt_task_room : R.drawable.bt_task_crazy));
		if (RoomData.isMatch) {
			// In a match it is 74 by 48 and sits 1.5 of its own size from the bottom-right corner;
			// with an unscaled width of 74, x is screenWidth minus 111.
			setSize(ConfigUtil.getWidth(74), ConfigUtil.getHeight(48));
			setPosition(ConfigUtil.screenWidth - (int) (getWidth() * 1.5), ConfigUtil.screenHeight
					- (int) (getHeight() * 1.5));
		} else {
			setSize(ConfigUtil.getWidth(148), ConfigUtil.getHeight(52));
			// Outside a match it sits on the top edge, 170 design units left of the right edge.
			setPosition(ConfigUtil.screenWidth - getWidth() - ConfigUtil.getWidth(170), 0);
		}
		setClickListener(new ClickListener()
		{
			@Override
			public void onClick() {
				RoomInterface room = App.getRoomActivity();

				if (room != null) {
					room.getTaskManager().showTask();
					// The button stays hidden after this until other code makes it visible again.
					setVisible(false);
				}
			}
		});
	}

}
