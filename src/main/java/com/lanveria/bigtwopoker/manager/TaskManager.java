/*
 * Draws the room's task panels: a box of normal tasks listed as "type: X count", and a separate
 * special-task strip with a type label, a multiplier badge and a finished mark. The constructor
 * builds every view hidden and then calls showTask, which picks what to show. In match rooms, or
 * while the match-info view is visible, a popup dialog is posted to the UI thread instead of the
 * in-room panels. playZdTaskOver plays a ten-frame animation over the special-task icon and
 * restores the icon and badge when it ends, unless hideZdTask has hidden the label or cleared the
 * listener first.
 */
package com.lanveria.bigtwopoker.manager;

import android.graphics.Color;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.MatchTaskPopup;
import com.lanveria.bigtwopoker.dialog.RoomTaskPopup;
import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TaskManager extends Manager {
    /**
     * Loaded from resources when the class loads, so App.res must be ready by then; normal tasks
     * index TASKTYPE directly and special tasks index ZDTASKTYPE from 1.
     */
    public static final String[] TASKTYPE = App.res.getStringArray(R.array.room_task_type1);
    public static final String[] ZDTASKTYPE = App.res.getStringArray(R.array.room_zdtask_type1);
    public TaskManager(Stage stage) {
        super(stage);
        // bg is created by its field initializer before this body runs, so its size is known here
        // and the panel can be centred on the seat centre.
        bg.setX(UserManager.CENTER - bg.getWidth() / 2);
        bg.setClickable(false);
        bg.setVisible(false);
        addView(bg);
        // Label x is the panel's horizontal middle, and it is centre aligned, so the text is
        // centred in the panel.
        label2 = new UILabel(bg.getX() + bg.getWidth() / 2, 0, "");
        label2.setTextColor(Color.rgb(75, 177, 231));
        label2.setTextAlign(UILabel.Align.center);
        label2.setTextSize(ConfigUtil.getWidth(20));
        label2.setBold(true);
        label2.setVisible(false);
        addView(label2);

        bg_zd = new UIView(ConfigUtil.getX(600), ConfigUtil.getY(10), ConfigUtil.getWidth(320), ConfigUtil.getHeight(45), UIView.Res.$(R.drawable.task_bg_zd));
        bg_zd.setClickable(false);
        bg_zd.setVisible(false);
        addView(bg_zd);
        label2_zd = new UILabel(bg_zd.getX() + ConfigUtil.getWidth(75), bg_zd.getY() + ConfigUtil.getWidth(12), "");
        label2_zd.setTextColor(Color.rgb(75, 177, 231));
        label2_zd.setTextSize(ConfigUtil.getWidth(20));
        label2_zd.setTextAlign(UILabel.Align.left);
        label2_zd.setBold(true);
        label2_zd.setVisible(false);
        addView(label2_zd);

        zd_icon = new UIView(ConfigUtil.getX(590), ConfigUtil.getY(-5), ConfigUtil.getWidth(90), ConfigUtil.getHeight(74), UIView.Res.$(R.drawable.zd_1));
        zd_icon.setClickable(false);
        zd_icon.setVisible(false);
        addView(zd_icon);

        // The badge starts with resource 0 and gets its real image in showZDTasks.
        zd_times = new UIView(ConfigUtil.getX(615), ConfigUtil.getY(25), ConfigUtil.getWidth(21), ConfigUtil.getHeight(16), UIView.Res.$(0));
        zd_times.setClickable(false);
        zd_times.setVisible(false);
        addView(zd_times);

        // 任务完成状态
        zd_is_finish = new UIView(ConfigUtil.getX(870), ConfigUtil.getY(24), ConfigUtil.getWidth(22), ConfigUtil.getHeight(19), UIView.Res.$(R.drawable.task_finish));
        zd_is_finish.setClickable(false);
        zd_is_finish.setVisible(false);
        addView(zd_is_finish);

        // Called last so every view exists before showTask decides which ones to make visible.
        showTask();
    }

    public void hide() {
        hideTask();
        hideZdTask();
    }

    public void hideTask() {
        bg.setVisible(false);
        label2.setVisible(false);
    }

    public void hideZdTask() {
        bg_zd.setVisible(false);
        label2_zd.setVisible(false);
        zd_icon.setVisible(false);
        zd_times.setVisible(false);
        zd_is_finish.setVisible(false);
        // zd exists only after playZdTaskOver; clearing its listener stops a running animation
        // from showing the icon again when it finishes.
        if(zd != null){
            zd.setListener(null);
            zd.setVisible(false);
        }
    }

    private void showNormalTasks() {
        if (RoomData.hasTask) {
            if (RoomData.tasks != null) {
                bg.setVisible(true);
                StringBuilder sb = new StringBuilder();
                // RoomData.tasks holds three pairs, [type, count] per task; a type outside
                // TASKTYPE gives an empty name. E.g. a pair {0, 2} adds TASKTYPE[0] + ": X2".
                for (int i = 0; i < 3; i++) {
                    String type="";
                    if (RoomData.tasks[2 * i] >= 0 && RoomData.tasks[2 * i] < TASKTYPE.length) {
                        type=TASKTYPE[RoomData.tasks[2 * i]];
                    }
                    int value=1;
                    if((2*i+1) >= 0 && (2*i+1) < TASKTYPE.length){
                        value= RoomData.tasks[2 * i + 1];
                    }
                    Log.d(this, "showTask:" + type + "," + value);
                    sb.append(type).append(": X").append(value).append('\n');
                }
                // Drops the trailing newline so the label has exactly three lines.
                if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                label2.setText(sb.toString());
                // Text starts 15 scaled units below the panel's vertical middle and wraps to the
                // 351-unit panel width.
                label2.setY(bg.getY() + ConfigUtil.getHeight(15) + bg.getHeight() / 2);
                label2.setVisible(true);
                label2.setIsMulitLineText(true,ConfigUtil.getWidth(351));
            }
        }
    }

    private void showZDTasks() {
        if (RoomData.hasZDTask && RoomData.zdtaskType>0) {
            String type="";
            // zdtaskType counts from 1, so type 1 reads ZDTASKTYPE[0]; out-of-range types show an
            // empty label.
            int index=RoomData.zdtaskType-1;
            if(index>=0 && index<ZDTASKTYPE.length){
                type=ZDTASKTYPE[index];
            }
            Log.d(this, "showZDTask:" + type + "," + "倍数:"+ RoomData.zdtaskTimes);
            if(RoomData.zdtaskIsOver){
                zd_is_finish.setVisible(true);
            }else{
                zd_is_finish.setVisible(false);
            }
            bg_zd.setVisible(true);
            label2_zd.setText(type);
            label2_zd.setVisible(true);
            label2_zd.setIsMulitLineText(false,-1);
            // Only multipliers 2, 3 and 4 have badge images; any other value leaves resid at 0.
            int resid = 0;
            switch (RoomData.zdtaskTimes){
                case 2:
                    resid = R.drawable.zd_task_times_2;
                    break;
                case 3:
                    resid = R.drawable.zd_task_times_3;
                    break;
                case 4:
                    resid = R.drawable.zd_task_times_4;
                    break;
                default:
                    break;
            }
            zd_icon.setVisible(true);
            zd_times.setVisible(true);
            zd_times.setImage(UIView.ImageState.normal,UIView.Res.$(resid));
        }
    }

    public void playZdTaskOver(){
        List<UIView.Res> res = new ArrayList<UIView.Res>();
        // Frames are looked up by name, zd_1 to zd_10, each shown for 0.15 of the animation's time
        // unit.
        for (int i = 1; i <= 10; i ++) {
            int resid = Game.res.getIdentifier("zd_" + i, "drawable", Game.app.getPackageName());
            res.add(UIView.Res.$(resid));
        }
        Animation<UIView.Res> anim = new Animation<UIView.Res>(0.15f, res);
        // Placed on the same rectangle as zd_icon so it plays directly over the hidden icon.
        zd = new UIAnimation(ConfigUtil.getX(590), ConfigUtil.getY(-5), ConfigUtil.getWidth(90), ConfigUtil.getHeight(74), anim);
        zd.setListener(new UIAnimation.UIAnimationListener() {
            @Override
            public void onFinish(UIAnimation view) {
                // Icon and badge come back only if the special-task label is still visible, so a
                // strip hidden meanwhile stays hidden.
                if(label2_zd.isvisible()){
                    zd_icon.setVisible(true);
                    zd_times.setVisible(true);
                }
            }
        });
        addView(zd);

        // Icon and badge are hidden while the animation plays; the finished mark appears at once.
        zd_icon.setVisible(false);
        zd_times.setVisible(false);
        zd_is_finish.setVisible(true);
        Log.d("task","finish!!!");
    }

    /**
     * Latest finish animation; each playZdTaskOver call replaces it with a new one.
     */
    UIAnimation zd;

    private void showMatchTasks() {
        RoomInterface room = App.getRoomActivity();
        if (room != null) {
            room.getToolBarManager().bt_task.setVisible(true);
            // The popup is built on a posted run, and the room is fetched again there because it
            // may have closed before the run happens.
            App.post(new Runnable() {
                @Override
                public void run() {
                    RoomInterface room = App.getRoomActivity();
                    if (room == null) {
                        return;
                    }
                    MatchTaskPopup pop = new MatchTaskPopup(room.getContext());
                    weak_pop = new WeakReference<MatchTaskPopup>(pop);
                    try {
                        pop.show();
                    } catch (Exception e) {
                        Log.e("TaskManager", e);
                        // If show throws, the reference is dropped so no failed popup is held.
                        weak_pop = null;
                    }
                }
            });
        }
    }

    private WeakReference<MatchTaskPopup> weak_pop;

    /**
     * Besides reporting, this shows the review button, posts the room-task popup and hides all
     * in-room task views whenever the match-info view is visible.
     */
    private boolean isDialogShow() {
        boolean r = false;
        RoomInterface room = App.getRoomActivity();
        if (room == null) {
            return r;
        }
        if (room.getMatchInfoManager() != null && room.getMatchInfoManager().getVisiable()) {
            App.getRoomActivity().getToolBarManager().bt_review.setVisible(true);
            App.post(new Runnable() {
                @Override
                public void run() {
                    RoomInterface room = App.getRoomActivity();
                    if (room != null) {
                        RoomTaskPopup dlg = new RoomTaskPopup(room.getContext());
                        dlg.show();
                    }
                }
            });
            hide();
            r = true;
        }
        return r;
    }

    public void showTask() {
        // Match rooms only get the popup; no in-room panel is shown for them.
        if (RoomData.isMatch) {
            showMatchTasks();
            return;
        }
        if (isDialogShow()) {
            return;
        }
        RoomInterface room = App.getRoomActivity();
        // On the normal path the match-info view is hidden so it does not sit over the task
        // panels.
        if (room != null && room.getMatchInfoManager() != null) {
            room.getMatchInfoManager().hideView();
        }
        if (RoomData.hasTask) {
            showNormalTasks();
        }
        // Normal and special task panels are independent, so both can show at once.
        if (RoomData.hasZDTask) {
            showZDTasks();
        }
    }

    UIView bg = new UIView(0, ConfigUtil.getY(210), ConfigUtil.getWidth(351), ConfigUtil.getHeight(138), UIView.Res.$(R.drawable.task_bg));
    UILabel label2;

    UIView bg_zd;
    UILabel label2_zd;
    UIView zd_icon;
    UIView zd_times;
    UIView zd_is_finish;
}
