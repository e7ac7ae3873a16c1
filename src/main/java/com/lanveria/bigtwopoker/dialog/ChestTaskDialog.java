/*
 * Shows a daily chest task from a ResultChestTaskInit. The dialog contains a progress bar sized by
 * nowcount over stepcount, a count label, a chest image and a remaining-games message. Button
 * texts and visibility depend on three things: whether the dialog was opened to leave a room,
 * whether the player is in a room, and the task's isOver and isCanReward state. The buttons then
 * either leave the room or start a game from the hall.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.response.ResultChestTaskInit;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

public class ChestTaskDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView tip_content;
	private TextView sheedule_txt;
	private ImageView chest_view;
	private ImageView schedule;
	private Button bt_start;
	private Button bt_ok;
	/**
	 * Static, so each new dialog replaces the value that every instance reads.
	 */
	public static  ResultChestTaskInit init;
	private boolean isExitRoom = false; 
	//真实存在房间
	private boolean isInRoom = false;      
	public ChestTaskDialog(Context context,ResultChestTaskInit init,boolean isExitRoom,boolean isInRoom) {
		super(context);
		this.mContext = context;
		ChestTaskDialog.init=init;
		this.isExitRoom = isExitRoom;
		this.isInRoom = isInRoom;
		// requestFeature has to come before setContentView, because Android rejects feature
		// requests once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		this.setContentView(R.layout.chest_task_layout);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(true);
		initView();
	}
	
	private void initView(){
		chest_view = (ImageView) findViewById(R.id.chest_view);
		schedule = (ImageView) findViewById(R.id.schedule);
		tip_content = (TextView) findViewById(R.id.tip_content);
		sheedule_txt = (TextView) findViewById(R.id.sheedule_txt);
		bt_start = (Button) findViewById(R.id.bt_start);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_start.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		ButtonTouchStateListener.$(bt_start,bt_ok);
		sheedule_txt.setText(init.nowcount+"/"+init.stepcount);
		String format_effect="再玩%1$s局能獲得%2$s金幣";
		float width=getContext().getResources().getDimension(R.dimen.layx125);
		// The ratio stays 0 when stepcount is 0 and is capped at 1. For example, nowcount 3 of
		// stepcount 5 gives 0.6, so the bar is 60% of layx125 wide and getScopeBitmap receives the
		// same fraction.
		float persent=0;
		if(init.stepcount !=0){
			persent=(float)init.nowcount/(float)init.stepcount;
			if(persent >1){
				persent=1;
			}
		}
		// A finished task hides the bar and its label, but the width below is still computed and
		// applied.
		if(init.isOver()){
			schedule.setVisibility(View.GONE);
			sheedule_txt.setVisibility(View.GONE);
		}
		float width_ =width*(persent);
		ViewGroup.LayoutParams params= schedule.getLayoutParams();
		params.width=(int) width_;
		schedule.setLayoutParams(params);
		Bitmap bitmap = Util.getScopeBitmap(R.drawable.dialog_progress, persent);
		schedule.setBackgroundDrawable(new BitmapDrawable(bitmap));
		int left;
		// Exit mode shows both buttons whatever the task state. left is stepcount minus nowcount,
		// floored at 0: 8 of 10 leaves 2, which fills format_effect together with init.money.
		if(isExitRoom){
			chest_view.setBackgroundResource(R.drawable.chest_close);
			bt_start.setText("退出");
			bt_start.setVisibility(View.VISIBLE);
			bt_ok.setText("繼續遊戲");
			left=init.stepcount-init.nowcount;
			if(left<=0){
				left=0;
			}
			tip_content.setText(String.format(format_effect, left,init.money ));
		}else{
			// Inside a room only bt_ok is shown. The hall branch differs only when the task is
			// neither over nor rewardable, where it adds bt_start and lets bt_ok start a game.
			if(isInRoom){
				//房间内
				if(init.isOver()){
					chest_view.setBackgroundResource(R.drawable.chest_close);
					format_effect="今天的任務已全部完成!";
					tip_content.setText(format_effect);
					bt_start.setVisibility(View.GONE);
					bt_ok.setText("退出");
				}else{
					if(init.isCanReward()){
						//可以领取
						chest_view.setBackgroundResource(R.drawable.chest_open);
						bt_start.setVisibility(View.GONE);
						bt_ok.setText("確定");
						left=init.stepcount-init.nowcount;
						if(left<=0){
							left=0;
						}
						tip_content.setText(String.format(format_effect, left,init.money ));
					}else{
						chest_view.setBackgroundResource(R.drawable.chest_close);
						bt_start.setVisibility(View.GONE);
						bt_ok.setText("確定");
						left=init.stepcount-init.nowcount;
						if(left<=0){
							left=0;
						}
						tip_content.setText(String.format(format_effect, left,init.money ));
					}
				}
			}else{
				if(init.isOver()){
					chest_view.setBackgroundResource(R.drawable.chest_close);
					format_effect="今天的任務已全部完成!";
					tip_content.setText(format_effect);
					bt_start.setVisibility(View.GONE);
					bt_ok.setText("退出");
				}else{
					if(init.isCanReward()){
						//可以领取
						chest_view.setBackgroundResource(R.drawable.chest_open);
						bt_start.setVisibility(View.GONE);
						bt_ok.setText("確定");
						left=init.stepcount-init.nowcount;
						if(left<=0){
							left=0;
						}
						tip_content.setText(String.format(format_effect, left,init.money ));
					}else{
						chest_view.setBackgroundResource(R.drawable.chest_close);
						bt_start.setText("退出");
						bt_start.setVisibility(View.VISIBLE);
						bt_ok.setText("開始遊戲");
						left=init.stepcount-init.nowcount;
						if(left<=0){
							left=0;
						}
						tip_content.setText(String.format(format_effect, left,init.money ));
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_start:
			// The dialog is dismissed first. Leaving happens only in exit mode from a
			// RoomActivity, and any exception is logged.
			try {
					dismiss();
					if(isExitRoom){
						if(mContext instanceof RoomActivity){
							// 只在叫牌阶段之前允许退出房间
							if(RoomData.gameState.compareTo(RoomData.GameState.calling)<0){
								((RoomActivity) mContext).exit();
							}
						}
					}
				} catch (Exception e) {
					Log.d("ChestTaskDialog", "msg:"+e.getMessage());
				}
			break;
		case R.id.bt_ok:
			try {
				dismiss();
				// Matches the hall branch of initView: enterGame runs only outside a room over a
				// HallActivity, with the task unfinished and not ready for reward.
				if(!isInRoom){
					if(mContext instanceof HallActivity){
						if(!init.isOver() && !init.isCanReward()){
							//重新开始游戏
							((HallActivity) mContext ).cdd.enterGame();
						}
					}
				}
				
			} catch (Exception e) {
			}
		}
	}
}
