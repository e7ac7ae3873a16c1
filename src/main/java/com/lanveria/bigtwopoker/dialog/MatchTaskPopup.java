/*
 * Popup that shows three tasks and a hand-type bonus task read from RoomData, placed near the top
 * of the room screen and closed after five seconds. RoomData.tasks is read as three pairs of
 * task-type index and win count: tasks[0]/[1], [2]/[3] and [4]/[5]. The type indexes pick labels
 * from TaskManager.TASKTYPE. Whenever the popup closes, onDismiss makes the toolbar's task button
 * visible again. The animation style depends on RoomData.isMatch.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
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
import com.lanveria.bigtwopoker.manager.ToolBarManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

/**
 * 
 * 比赛任务弹窗
 */
public class MatchTaskPopup extends PopupWindow implements
		PopupWindow.OnDismissListener {
	private TextView task1;
	private TextView task2;
	private TextView task3;
	private TextView task_times1;
	private TextView task_times2;
	private TextView task_times3;
	private TextView zdtimes;
	private TextView zd;

	public MatchTaskPopup(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.match_task_popup, null);
		setContentView(contentView);
		task1 = (TextView) contentView.findViewById(R.id.tv_task1);
		task2 = (TextView) contentView.findViewById(R.id.tv_task2);
		task3 = (TextView) contentView.findViewById(R.id.tv_task3);
		task_times1 = (TextView) contentView.findViewById(R.id.tv_task_times1);
		task_times2 = (TextView) contentView.findViewById(R.id.tv_task_times2);
		task_times3 = (TextView) contentView.findViewById(R.id.tv_task_times3);
		zdtimes = (TextView) contentView.findViewById(R.id.tv_zdtask_times);
		zd = (TextView) contentView.findViewById(R.id.tv_zdtask);

		// The popup size comes from dimension resources, not from the content.
		setWidth(App.res.getDimensionPixelSize(R.dimen.layx600));
		setHeight(App.res.getDimensionPixelSize(R.dimen.layy310));

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false); // 设置外面点击无效
		// 背景透明
		setBackgroundDrawable(new ColorDrawable());
		if (RoomData.isMatch) {
			setAnimationStyle(R.style.taskpopup_animation_style);
		} else {
			setAnimationStyle(R.style.taskpopup_animation_style2);
		}
		update();

		// 更新任务信息
		try {
			// Indexes come straight from RoomData. An out-of-range value throws, the catch logs
			// it, and only the views set before the failure show text.
			task1.setText(TaskManager.TASKTYPE[RoomData.tasks[0]]);
			task2.setText(TaskManager.TASKTYPE[RoomData.tasks[2]]);
			task3.setText(TaskManager.TASKTYPE[RoomData.tasks[4]]);
			task_times1.setText("取勝x" + RoomData.tasks[1]);
			task_times2.setText("取勝x" + RoomData.tasks[3]);
			task_times3.setText("取勝x" + RoomData.tasks[5]);
			zdtimes.setText(RoomData.zdtaskTimes + "倍");
			// zdtaskType is 1-based: type 1 selects ZDTASKTYPE[0]. Two font spans give the
			// description and the multiplier different colors.
			zd.setText(Html.fromHtml("<font color='#ffffff'>"
					+ "牌型中擁有"
					+ TaskManager.ZDTASKTYPE[RoomData.zdtaskType - 1]
					+ ",可獲得積分" + "</font>" + "<font color='#ffff00'>"
					+ "x" + RoomData.zdtaskTimes + "倍" + "</font>"));

		} catch (Exception e) {
			Log.e("MatchTaskPopup", e);
		}
		// Registered as its own dismiss listener, so the toolbar button returns however the popup
		// closes.
		setOnDismissListener(this);
	}

	/**
	 * Needs the room activity's decor view as the anchor and returns without showing if there is
	 * none. The popup is centered horizontally and offset from the top by
	 * ConfigUtil.getHeight(150).
	 */
	public void show() {
		RoomInterface room = (RoomInterface) App.getRoomActivity();
		if (room == null) {
			return;
		}
		this.showAtLocation(room.getDecorView(), Gravity.CENTER | Gravity.TOP,
				0, ConfigUtil.getHeight(150));
		// Closes automatically after 5000 ms, which also runs onDismiss.
		App.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 5000);
	}

	@Override
	public void onDismiss() {
		// If the room activity is gone, the toolbar is left untouched.
		RoomInterface room = (RoomInterface) App.getRoomActivity();
		if (room == null) {
			return;
		}
		ToolBarManager toolbar = room.getToolBarManager();
		toolbar.bt_task.setVisible(true);
	}
}
