/*
 * Keeps the room's popups and dialogs: show methods build them on the UI thread and store each in
 * a weak reference by kind, and dismiss methods use that reference to close the dialog if it still
 * exists. The weak references let a closed dialog be freed, so a dismiss on one that is already
 * gone does nothing. Some dismiss methods post to the UI thread, while dismissMatchResultDialog
 * and dismissReviewDialog close the dialog on the calling thread. dismissAll closes every kind in
 * one call.
 */
package com.lanveria.bigtwopoker.manager;

import android.app.Dialog;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.GameOver;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.ChatPopup;
import com.lanveria.bigtwopoker.dialog.ChestTaskDialog;
import com.lanveria.bigtwopoker.dialog.GameOverDialog;
import com.lanveria.bigtwopoker.dialog.MatchAwardDialog;
import com.lanveria.bigtwopoker.dialog.MatchDieDialog;
import com.lanveria.bigtwopoker.dialog.NewGameOVerDialog;
import com.lanveria.bigtwopoker.dialog.RoomBuyGuideDialogDel;
import com.lanveria.bigtwopoker.dialog.RoomSettingPopup;
import com.lanveria.bigtwopoker.dialog.UserInfoPopup;
import com.lanveria.bigtwopoker.dialog.three.ThreeUserInfoPopup;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.net.php.response.ResultChestTaskInit;
import com.lanveria.cdd.R;

import java.lang.ref.WeakReference;

public class DialogManager {
	private WeakReference<ChatPopup> chat_weak;
	private WeakReference<UserInfoPopup> userinfo_weak;
	private WeakReference<ThreeUserInfoPopup> threeUserinfo_weak;
	private WeakReference<NewGameOVerDialog> gameover_weak;
	private WeakReference<NewGameOVerDialog> review_weak;
	private WeakReference<Dialog> matchresult_weak;
	private WeakReference<RoomSettingPopup> roomsetting_weak;
	private WeakReference<ChestTaskDialog> chest_weak;
	
	public DialogManager() {
	}

	/**
	 * 聊天的对话框
	 */
	public void showChatdialog() {
		App.post(new Runnable() {

			@Override
			public void run() {
				// Each call builds a new ChatPopup and replaces the stored reference, so dismiss
				// calls only reach the most recent one.
				ChatPopup chatPopup = new ChatPopup(Game.app);
				chat_weak = new WeakReference<ChatPopup>(chatPopup);
				
				chatPopup.show();
			}
		});
	}
	
	/**
	 * 取消聊天的对话框
	 */
	public void dismissChatDialog() {
		App.post(new Runnable() {

			@Override
			public void run() {
				if (chat_weak == null) {
					return;
				}
				ChatPopup dialog = chat_weak.get();
				if (dialog != null) {
					dialog.dismiss();
					chat_weak = null;
				}
			}
		});
	}
	
	public void showUserInfoPopup(User user) {
		UserInfoPopup popup = null;
		if (userinfo_weak != null) {
			popup = userinfo_weak.get();
		}
		
		// Reuses the last user info popup while it is still referenced, and builds a new one
		// otherwise.
		if (popup == null) {
			popup = new UserInfoPopup(Game.app);
		}
		// Client seat 3 gets the layx290 height and other seats layx310; update applies the new
		// height to the popup.
		if(user.clientSeatId == 3){
			popup.setHeight(App.res.getDimensionPixelSize(R.dimen.layx290) );
			popup.update();
		}else{
			popup.setHeight(App.res.getDimensionPixelSize(R.dimen.layx310) );
			popup.update();
		}
		
		userinfo_weak = new WeakReference<UserInfoPopup>(popup);
		
		popup.init(user);
		
		popup.show();
	}
	//三人用户信息
	public void showThreeUserInfoPopup(User user) {
		ThreeUserInfoPopup popup = null;
		if (threeUserinfo_weak != null) {
			popup = threeUserinfo_weak.get();
		}
		
		if (popup == null) {
			popup = new ThreeUserInfoPopup(Game.app);
		}
		// Uses the same 290 or 310 height choice, but compares the seat with the user's own client
		// id from getMyClientId.
		if(user.clientSeatId == user.getMyClientId()){
			popup.setHeight(App.res.getDimensionPixelSize(R.dimen.layx290) );
			popup.update();
		}else{
			popup.setHeight(App.res.getDimensionPixelSize(R.dimen.layx310) );
			popup.update();
		}
		
		
		threeUserinfo_weak = new WeakReference<ThreeUserInfoPopup>(popup);
		
		popup.init(user);
		
		popup.show();
	}
	/**
	 * 取消用户信息的对话框
	 */
	public void dismissUserInfoDialog() {
		RoomInterface rm = App.getRoomActivity();
		if (rm != null) {
			rm.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (userinfo_weak != null) {
						UserInfoPopup dialog = userinfo_weak.get();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}
			});
		}
	}
	
	public void onUserLogout(final int userId) {
		RoomInterface rm = App.getRoomActivity();
		if (rm != null) {
			rm.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (userinfo_weak != null) {
						UserInfoPopup dialog = userinfo_weak.get();
						if (dialog != null) {
							// Only closes the popup when it is showing the user who left; popups
							// for other users stay open.
							if (dialog.currentUserId() == userId) {
								dialog.dismiss();
								userinfo_weak = null;
							}
						}
					}
				}
			});
		}
	}
	
	
	/**
	 * 展示结束界面
	 */
	public void showGameOverDialog(final GameOver go, final GameOverDialog.ShowType showType) {
		Game.postToUI(new Runnable() {

			@Override
			public void run() {
				NewGameOVerDialog dlg = new NewGameOVerDialog(Game.app, go, showType);
				gameover_weak = new WeakReference<NewGameOVerDialog>(dlg);
				dlg.show();
			}
		});
	}
	
	/**
	 * 取消结束界面的对话框
	 */
	public void dismissGameOverDialog() {
		// The reference is read on the calling thread and the dismiss is posted; gameover_weak is
		// not cleared afterwards.
		if (gameover_weak != null) {
			final NewGameOVerDialog dlg = gameover_weak.get();
			if (dlg != null) {
				Game.postToUI(new Runnable() {

					@Override
					public void run() {
						if (dlg != null) {
							dlg.dismiss();
						}
					}
				});
			}
		}
	}
	
	/**
	 * 比赛结果
	 */
	public void showMatchResultDialog(final int status, final int position, final int award,
			final String time) {
		final RoomInterface rm = App.getRoomActivity();
		if (rm != null) {
			// Returns early while an earlier match result dialog is still referenced, so only one
			// is shown at a time.
			if (matchresult_weak != null) {
				Dialog d = matchresult_weak.get();
				if (d != null) {
					return;
				}
			}
			
			rm.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Dialog dlg = null;
					// A zero award shows MatchDieDialog; any other award shows MatchAwardDialog
					// with the finishing position and the award.
					if (award == 0) {
						dlg = new MatchDieDialog(Game.app);
					} else {
						dlg = new MatchAwardDialog(rm.getContext(), position, award);
					}
					if (dlg != null) {
						matchresult_weak = new WeakReference<Dialog>(dlg);
						dlg.show();
					}
				}
			});
		}
	}
	
	public void dismissMatchResultDialog() {
		if (matchresult_weak != null) {
			Dialog dlg = matchresult_weak.get();
			if (dlg != null) {
				// Dismisses on the calling thread, without posting, and then always clears the
				// reference.
				dlg.dismiss();
			}
		}
		matchresult_weak = null;
	}
	
	
	public void showRoomSettingsPopup() {
		Game.postToUI(new Runnable() {
			
			@Override
			public void run() {
				RoomSettingPopup popup = new RoomSettingPopup(Game.app);
				roomsetting_weak = new WeakReference<RoomSettingPopup>(popup);
				popup.show();
			}
		});
	}
	
	public void dismissRoomSettingsPopup() {
		if (roomsetting_weak != null) {
			final RoomSettingPopup popup = roomsetting_weak.get();
			if (popup != null) {
				Game.postToUI(new Runnable() {
					
					@Override
					public void run() {
						if (popup != null) {
							popup.dismiss();
						}
					}
				});
			}
		}
	}
	
	public void dismissChatPopup() {
		if (chat_weak != null) {
			final ChatPopup popup = chat_weak.get();
			if (popup != null) {
				Game.postToUI(new Runnable() {
					
					@Override
					public void run() {
						if (popup != null) {
							popup.dismiss();
						}
					}
				});
			}
		}
	}
	
	public void showReviewDialog() {
		App.post(new Runnable() {
			
			@Override
			public void run() {
				if (RoomData.reviewGameOver != null) {
					// Only shown when RoomData.reviewGameOver holds a result; match rooms use the
					// matchReview show type and other rooms use review.
					NewGameOVerDialog dlg = new NewGameOVerDialog(Game.app, 
							RoomData.reviewGameOver, RoomData.isMatch ? 
									GameOverDialog.ShowType.matchReview : GameOverDialog.ShowType.review);
					// Removes any cancel or dismiss listener set on the dialog, so closing the
					// review runs no callback.
					dlg.setOnCancelListener(null);
					dlg.setOnDismissListener(null);
					review_weak = new WeakReference<NewGameOVerDialog>(dlg);
					dlg.show();
				}
			}
		});
	}
	
	public void dismissReviewDialog() {
		if (review_weak != null) {
			NewGameOVerDialog dlg = review_weak.get();
			if (dlg != null) {
				dlg.dismiss();
			}
		}
	}
	
	public void showBankruptDialog(int delayTime) {
		// Runs after delayTime and only while the room activity is open.
		App.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				RoomInterface room = App.getRoomActivity();
				// 判断RoomActivity是否处于打开状态
				if (room != null) {
					// Any exception, such as the room not being a BaseActivity or the fragment
					// manager refusing the transaction, is swallowed and no dialog is shown.
					try {
						BaseActivity rm = (BaseActivity) room;
						RoomBuyGuideDialogDel dialog = new RoomBuyGuideDialogDel();
						dialog.show(rm.getSupportFragmentManager(), "room_buy_guide_dialog");
					} catch (Exception e) {
						// 什么都不做
					}
				}
			}
		}, delayTime);
	}
	
	public void showChestDialog(final ResultChestTaskInit data) {
		App.post(new Runnable() {
			
			@Override
			public void run() {
				RoomInterface room = App.getRoomActivity();
				if (room == null) {
					return;
				}
				ChestTaskDialog dlg 
				= new ChestTaskDialog((RoomActivity) room, data, false, true);
				chest_weak = new WeakReference<ChestTaskDialog>(dlg);
				dlg.show();
			}
		});
	}
	
	public void dismissChestDialog() {
		if (chest_weak != null) {
			final ChestTaskDialog dlg = chest_weak.get();
			if (dlg != null) {
				Game.postToUI(new Runnable() {
					
					@Override
					public void run() {
						if (dlg != null) {
							dlg.dismiss();
						}
					}
				});
			}
		}
	}
	
	/**
	 * Calls each dismiss method once; posted dismisses run later on the UI thread, while the match
	 * result and review dismisses run at once.
	 */
	public void dismissAll() {
		dismissChatPopup();
		dismissUserInfoDialog();
		dismissGameOverDialog();
		dismissReviewDialog();
		dismissRoomSettingsPopup();
		dismissMatchResultDialog();
		dismissChestDialog();
	}
}
