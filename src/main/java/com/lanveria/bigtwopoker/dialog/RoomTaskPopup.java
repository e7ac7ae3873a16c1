/*
 * Shows a popup listing three room tasks and their win-count rewards, read from RoomData.tasks as
 * flat pairs: index 2i holds a task id and 2i+1 its reward. The constructor fills the texts once,
 * and show does not refresh them. show places the popup near the top centre of the room view and
 * schedules its dismissal 5000 ms later.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.manager.TaskManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class RoomTaskPopup extends PopupWindow {
	private TextView[] task = new TextView[3];
	private TextView[] task_reward = new TextView[3];
	/**
	 * Task display names, indexed by task id.
	 */
	private String[] 	TASKTYPE = App.res.getStringArray(R.array.room_task_type1);
	

	public RoomTaskPopup(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.room_task, null);
		setContentView(view);
		task[0] = (TextView) view.findViewById(R.id.room_task_name1);
		task[1] = (TextView) view.findViewById(R.id.room_task_name2);
		task[2] = (TextView) view.findViewById(R.id.room_task_name3);

		task_reward[0] = (TextView) view.findViewById(R.id.room_task_reward1);
		task_reward[1] = (TextView) view.findViewById(R.id.room_task_reward2);
		task_reward[2] = (TextView) view.findViewById(R.id.room_task_reward3);

		setWidth(App.res.getDimensionPixelSize(R.dimen.layx505));
		setHeight(App.res.getDimensionPixelSize(R.dimen.layx310));

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);

		setBackgroundDrawable(new ColorDrawable());

		setAnimationStyle(R.style.master_taskpopup_animation_style);
		update();
		// With no task data, the name and reward views keep their inflated text.
		if (RoomData.tasks != null) {
			for (int i = 0; i < 3; i++) {
				int taskid = 0, rewards = 1;
				String taskName = "";

				// Example: for i=1, tasks[2]=4 sets the second name to TASKTYPE[4] when 4 is
				// within TaskManager.TASKTYPE's length. Otherwise the name view keeps its inflated
				// text and the log shows an empty name.
				if (RoomData.tasks[i * 2] >= 0 && RoomData.tasks[i * 2] < TaskManager.TASKTYPE.length) {
					taskid = RoomData.tasks[i * 2];
					taskName = TASKTYPE[taskid];
					task[i].setText(taskName);
				}
				// This tests the array position, not the stored value. For i=2, the reward at
				// index 5 is read only if TaskManager.TASKTYPE has more than five entries;
				// otherwise the default of 1 is shown.
				if (i * 2 + 1 >= 0 && i * 2 + 1 < TaskManager.TASKTYPE.length) {
					rewards = RoomData.tasks[i * 2 + 1];
				}
				Log.d(this, "showTask:" + taskName + "," + rewards);
				task_reward[i].setText("取勝x" + rewards);
			}
		}
	}

	public void show() {
		RoomInterface iRoomActivity = App.getRoomActivity();
		if (iRoomActivity != null) {
			// If no room activity is available, the popup is not shown and no dismissal is
			// scheduled.
			showAtLocation(iRoomActivity.getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConfigUtil.getHeight(150));
			App.postDelayed(new Runnable() {				
				@Override
				public void run() {
					// Any exception from the delayed dismiss is logged instead of escaping the
					// Runnable.
					try {
						dismiss();
					} catch (Exception e) {
						Log.e(RoomTaskPopup.this, e.getMessage());
					}
				}
			}, 5000);
		}
	}
}
