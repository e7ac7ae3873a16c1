/*
 * Shows a game-room popup with one seated player's profile (avatar, sex, name, level, money or
 * match score, win/loss and win rate, VIP badge) and places it beside that player's seat frame.
 * init(user) must run before show(): it stores the user, inflates a layout chosen from the user
 * and the fun-prop flag, sizes the window by seat, and fills every view, while show() reads the
 * same user's seat and the stored width and height. For other players with fun props enabled, the
 * layout has prop buttons that dismiss the popup and hand the tapped view id and user to
 * PropUtil.use. The kick button runs VIP checks, records the user in the room's shared kickUsers
 * map and sends a kick request over the room socket.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Level;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.prop.PropUtil;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Levels;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

public class UserInfoPopup extends PopupWindow implements View.OnClickListener {

	TextView tv_name, tv_level, tv_money, tv_ante, tv_winrate,
			tv_money_title;
	Button bt_addfriend, bt_kick;
	ImageView iv_icon, iv_sex;
	private ImageView iv_vip;
	User user;
	View bg;
	Resources res;
	private Context mContext;

	/**
	 * Popup size in pixels, set by initRect from the user's seat and read by show() to place the
	 * popup.
	 */
	int width;
	int height;

	public UserInfoPopup(Context context) {
		super(context);
		mContext = context;

	}

	/**
	 * Relies on user already being set, since getLayoutResId, initOtherUser and initRect all read
	 * it; init assigns it first.
	 */
	private void initView() {
		res = mContext.getResources();
		View layout = LayoutInflater.from(mContext).inflate(
				getLayoutResId(), null);
		setContentView(layout);
		initOtherUser(layout);
		initPropView(layout);
		// A background drawable is needed so that setOutsideTouchable lets touches outside the
		// window dismiss the popup.
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(false);
		setTouchable(true);
		setOutsideTouchable(true);
		// Size is computed before setWidth/setHeight so the window uses the seat-specific
		// dimensions.
		initRect();
		this.setWidth(width);
		this.setHeight(height);
		this.update();
		bt_addfriend = (Button) layout.findViewById(R.id.bt_addfriend);
		bt_kick = (Button) layout.findViewById(R.id.bt_kick);
		// Hidden by default; init decides later whether kicking is offered.
		bt_kick.setVisibility(View.GONE);
		ButtonTouchStateListener.$(bt_addfriend, bt_kick);
		bg = layout.findViewById(R.id.bg);
		tv_money_title = (TextView) layout.findViewById(R.id.tv_money_title);
		tv_name = (TextView) layout.findViewById(R.id.tv_name);
		tv_money = (TextView) layout.findViewById(R.id.tv_money);
		tv_level = (TextView) layout.findViewById(R.id.tv_level);
		tv_ante = (TextView) layout.findViewById(R.id.tv_ante);
		tv_winrate = (TextView) layout.findViewById(R.id.tv_winrate);

		iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
		iv_sex = (ImageView) layout.findViewById(R.id.iv_sex);
		iv_vip = (ImageView) layout.findViewById(R.id.iv_vip);
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(this, "UserInfoPopup.width:" + getWidth());
				Log.d(this, "UserInfoPopup.height:" + getHeight());
				return false;
			}
		});
		bt_addfriend.setOnClickListener(this);
		bt_kick.setOnClickListener(this);
			bt_addfriend.setVisibility(View.GONE);
	}

	private void initPropView(View layout) {

		View egg = layout.findViewById(R.id.send_egg);
		View wine = layout.findViewById(R.id.send_wine);
		View flower = layout.findViewById(R.id.send_flower);
		View hoe = layout.findViewById(R.id.send_hoe);
		View splipper = layout.findViewById(R.id.send_splipper);
		View speaker = layout.findViewById(R.id.send_speaker);
		TextView eggTxt = (TextView) layout.findViewById(R.id.egg_num);
		TextView wineTxt = (TextView) layout.findViewById(R.id.wine_num);
		TextView flowerTxt = (TextView) layout.findViewById(R.id.flower_num);
		TextView hoeTxt = (TextView) layout.findViewById(R.id.hoe_num);
		TextView splipperTxt = (TextView) layout.findViewById(R.id.splipper_num);
		TextView speakerTxt = (TextView) layout.findViewById(R.id.speaker_num);
		
		// The plain layout has no prop buttons
		if(egg == null) return;
		
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismiss is guarded so a failure closing the window does not stop the prop from
				// being used.
				try {
					dismiss();
				} catch (Exception e) {
				}
				
				// The prop is identified by the tapped view's id, and the value PropUtil.use
				// returns is reported with the analytics event.
				int number = PropUtil.use(v.getId(), user);
				MobclickAgent.onEvent(mContext, "FunPropClick", number);
			}
		};
		
		egg.setOnClickListener(mOnClickListener);
		wine.setOnClickListener(mOnClickListener);
		flower.setOnClickListener(mOnClickListener);
		hoe.setOnClickListener(mOnClickListener);
		splipper.setOnClickListener(mOnClickListener);
		speaker.setOnClickListener(mOnClickListener);
		
		setPropNum(R.id.send_egg, eggTxt);
		setPropNum(R.id.send_wine, wineTxt);
		setPropNum(R.id.send_flower, flowerTxt);
		setPropNum(R.id.send_hoe, hoeTxt);
		setPropNum(R.id.send_splipper, splipperTxt);
		setPropNum(R.id.send_speaker, speakerTxt);
	
	}

	/**
	 * Shows the count held for a prop; any negative count leaves the label blank, while 0 and
	 * above are shown, e.g. 3 becomes "3".
	 */
	private void setPropNum(int id, TextView textView) {
		int num = PropUtil.getCountById(id);
		if (num >= 0) {
			textView.setText(num + "");
		} else {
			textView.setText("");
		}

	}

	/**
	 * Only adjusts layout for another player when fun props are shown; a null user, the player's
	 * own seat, or props turned off leave it unchanged. In tournaments only the top seat gets a
	 * layx65 top margin; otherwise the icon grows to layx160 square and the top margin is layx45
	 * for the top seat, layx30 for others.
	 */
	private void initOtherUser(View layout) {
		if (user == null) {
			return;
		}
		
		if(user.clientSeatId == user.getMyClientId() || !PropUtil.isShowFunProp()) return;
		
		if (RoomData.isTour) {
			if(user.clientSeatId == user.getTopClientId()) {
				RelativeLayout lay = (RelativeLayout) layout.findViewById(R.id.linearLayout1);
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lay.getLayoutParams();
				params.topMargin = (int)App.res.getDimension(R.dimen.layx65);
				lay.setLayoutParams(params);
			}
		} else {
			View iv = layout.findViewById(R.id.iv_icon);
			ViewGroup.LayoutParams iv_icon_lp = iv.getLayoutParams();
			iv_icon_lp.width = (int)App.res.getDimension(R.dimen.layx160);
			iv_icon_lp.height = (int)App.res.getDimension(R.dimen.layx160);
			iv.setLayoutParams(iv_icon_lp);

			if (user.clientSeatId == user.getTopClientId()) {
				RelativeLayout lay = (RelativeLayout) layout.findViewById(R.id.linearLayout1);
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lay.getLayoutParams();
				params.topMargin = (int)App.res.getDimension(R.dimen.layx45);
				lay.setLayoutParams(params);
			} else {
				RelativeLayout lay = (RelativeLayout) layout.findViewById(R.id.linearLayout1);
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lay.getLayoutParams();
				params.topMargin = (int)App.res.getDimension(R.dimen.layx30);
				lay.setLayoutParams(params);
			}
		}
	}

	/**
	 * Uses the plain userinfo layout unless fun props are shown, the user is set, and the user is
	 * someone else, in which case userinfo_other (with prop buttons) is chosen.
	 */
	private int getLayoutResId() {
		int layoutID = R.layout.userinfo;
		if(!PropUtil.isShowFunProp() || user == null) return layoutID;
		
		if(user.getMyClientId() == user.clientSeatId) {
			layoutID = R.layout.userinfo;
		} else {
			layoutID = R.layout.userinfo_other;
		}
		return layoutID;
	}
	
	/**
	 * Starts from layx491 by layx310; with fun props and a user, seats 0 and 2 use 468 by 324,
	 * seat 1 uses 456 by 340, seat 3 keeps the default, and any other seat value also keeps the
	 * default.
	 */
	private void initRect() {
		height = mContext.getResources().getDimensionPixelSize(R.dimen.layx310);
		width = mContext.getResources().getDimensionPixelSize(R.dimen.layx491);
		if(!PropUtil.isShowFunProp() || user == null) return;
		switch (user.clientSeatId) {
		case 0:
		case 2:
			height = mContext.getResources().getDimensionPixelSize(R.dimen.layx324);
			width = mContext.getResources().getDimensionPixelSize(R.dimen.layx468);
			break;
		case 1:
			height = mContext.getResources().getDimensionPixelSize(R.dimen.layx340);
			width = mContext.getResources().getDimensionPixelSize(R.dimen.layx456);
			break;
		case 3:
			height = mContext.getResources().getDimensionPixelSize(R.dimen.layx310);
			width = mContext.getResources().getDimensionPixelSize(R.dimen.layx491);
			break;
		default:
			break;
		}
	}
	
	public void init(User user) {
		this.user = user;
		
		initView();
		// The player's own entry offers neither button; for others add-friend is shown and kick
		// only when the kickUser flag is 1.
		if (user.userId == Me.getInstance().mid) {
			bt_addfriend.setVisibility(View.GONE);
			bt_kick.setVisibility(View.GONE);
		} else {
			bt_addfriend.setVisibility(View.VISIBLE);
			if (Me.getInstance().kickUser == 1) {
				bt_kick.setVisibility(View.VISIBLE);
			}
		}
		bt_addfriend.setVisibility(View.GONE);
		// Tournament rooms hide both buttons; match rooms hide kick and label the amount as a
		// score instead of gold.
		if (RoomData.isTour) {
			bt_addfriend.setVisibility(View.GONE);
			bt_kick.setVisibility(View.GONE);
		}
		if (RoomData.isMatch) {
			tv_money_title.setText(R.string.my_score_txt);
			bt_kick.setVisibility(View.GONE);
		} else {
			tv_money_title.setText(R.string.gold);
		}
		iv_vip.setImageResource(VipLevels.getVipResByLevel(user.vipLevel));
		iv_vip.setVisibility(View.VISIBLE);
		// isVip 1 gives a red name, VIP frame and full-colour badge; isVip 2 shows the badge
		// darkened; any other value hides the badge while keeping its space, since INVISIBLE is
		// used rather than GONE.
		if (user.isVip == 1) {
			tv_name.setTextColor(0xFFFF0000);
			iv_icon.setBackgroundResource(R.drawable.vipframe);
			ButtonTouchStateListener.blackOrRestore(iv_vip, false);
		} else {

			if (user.isVip == 2) {
				ButtonTouchStateListener.black(iv_vip);
			} else {
				iv_vip.setVisibility(View.INVISIBLE);
			}
			tv_name.setTextColor(0xFFFFFFFF);
			iv_icon.setBackgroundResource(R.drawable.userinfo_icon_bg);
		}

		tv_name.setText(user.nickName);
		// Sex 0 is shown as male, any other value as female.
		iv_sex.setImageResource(user.sex == 0 ? R.drawable.sex_male : R.drawable.sex_female);

		if (RoomData.isMatch) {
			tv_money.setText(Util.formatMoney(user.matchScore));
		} else {
			tv_money.setText(Util.formatMoney(user.money));
		}
		Level level = Levels.getLevel(user.level);
		tv_level.setText(user.level
				+ (level != null ? "(" + level.title + ")" : ""));
		tv_ante.setText(user.winCount + "/" + user.loseCount);
		String winrate;
		// No games or no losses both show "100%"; otherwise integer division truncates, e.g. 2
		// wins and 1 loss give 200 / 3 = 66, shown as "66%".
		if (user.loseCount + user.winCount == 0) {
			winrate = "100%";
		} else if (user.loseCount == 0) {
			winrate = "100%";
		} else {
			winrate = (user.winCount * 100 / (user.winCount + user.loseCount))
					+ "%";
		}
		tv_winrate.setText(winrate);
		iv_icon.setImageBitmap(user.bmp_big);
		initBg(user.clientSeatId);

		// Button state comes from user.isAdd, so reopening the popup for a user added earlier
		// still shows the added, disabled button.
		if (user.isAdd) {
			bt_addfriend.setText(R.string.have_added);
			bt_addfriend.setEnabled(false);
			ButtonTouchStateListener.black(bt_addfriend);
		} else {
			bt_addfriend.setEnabled(true);
			bt_addfriend.setText(App.res
					.getString(R.string.room_userinfo_dlg_addfriend_text));
			ButtonTouchStateListener.restore(bt_addfriend);
		}
	}

	/**
	 * Picks the background whose shape points toward the seat: seats 0, 1 and 2 use the right, top
	 * and left backgrounds, with the older variants when fun props are off; seat 3 always uses the
	 * bottom one, and other values leave the background unchanged.
	 */
	private void initBg(int clientid) {
		switch (clientid) {
		case 0:
			if(PropUtil.isShowFunProp()) bg.setBackgroundResource(R.drawable.userinfo_bg_right);
			else bg.setBackgroundResource(R.drawable.userinfo_bg_right_old);
			break;
		case 1:
			if(PropUtil.isShowFunProp()) bg.setBackgroundResource(R.drawable.userinfo_bg_top);
			else bg.setBackgroundResource(R.drawable.userinfo_bg_top_old);
			break;
		case 2:
			if(PropUtil.isShowFunProp()) bg.setBackgroundResource(R.drawable.userinfo_bg_left);
			else bg.setBackgroundResource(R.drawable.userinfo_bg_left_old);
			break;
		case 3:
			bg.setBackgroundResource(R.drawable.userinfo_bg_bottom);
			break;
		default:
			break;
		}

	}

	/**
	 * Requires init to have been called, since user is read without a null check.
	 */
	public int currentUserId() {
		return user.userId;
	}

	/**
	 * Coordinates are offsets from the top-left of the room activity's decor view, based on the
	 * seat frame arrays in UserManager. Seat 0 puts the popup's right edge at the frame's left
	 * edge; seat 1 centres it below the frame, e.g. frame x 400, frame width 100, popup width 456
	 * gives 400 - 228 + 50 = 222; seats 2 and 3 start at the frame's right edge, seat 3 lifted by
	 * its height less a scaled 100. Unknown seats land at 0, 0.
	 */
	public void show() {
		
		int x = 0;
		int y = 0;

		switch (user.clientSeatId) {
		case 0:
			x = UserManager.USER_FRAMES_SIZE_X[user.clientSeatId] - width;
			y = UserManager.USER_FRAMES_SIZE_Y[user.clientSeatId] - ConfigUtil.getHeight(20);
			break;
		case 1:
			x = UserManager.USER_FRAMES_SIZE_X[user.clientSeatId] - width / 2 + UserManager.USER_FRAMES_SIZE_WIDTH / 2;
			y = UserManager.USER_FRAMES_SIZE_Y[user.clientSeatId] + UserManager.USER_FRAMES_SIZE_HEIGHT;
			break;
		case 2:
			x = UserManager.USER_FRAMES_SIZE_X[user.clientSeatId]
					+ UserManager.USER_FRAMES_SIZE_WIDTH;
			y = UserManager.USER_FRAMES_SIZE_Y[user.clientSeatId] - ConfigUtil.getHeight(20);
			break;
		case 3:
			x = UserManager.USER_FRAMES_SIZE_X[user.clientSeatId]
					+ UserManager.USER_FRAMES_SIZE_WIDTH;
			y = UserManager.USER_FRAMES_SIZE_Y[user.clientSeatId] - height + ConfigUtil.getHeight(100);
			break;
		default:
			break;
		}
		showAtLocation(App.getRoomActivity().getDecorView(), Gravity.LEFT
				| Gravity.TOP, x, y);

	}

	@Override
	public void onClick(View v) {
		if (v == bt_addfriend) {
			MobclickAgent.onEvent(App.getInstance(), "room_userinfo_addfriend");
			addFriend();
		}
		if (v == bt_kick) {
			MobclickAgent.onEvent(App.getInstance(), "room_vip_kickuser");
			// A non-VIP player gets the user-info dialog dismissed and a toast instead of a kick.
			if (!Me.getInstance().getVipInfo().isVipUser()) {
				App.getRoomActivity().getDialogManager().dismissUserInfoDialog();
				AlertHelper.showToast(App.res
						.getString(R.string.vip_kicked_notvip));
			} else {
				// A user already in kickUsers is not kicked again; only a toast is shown.
				if (App.getRoomActivity().getUserManager().kickUsers
						.containsKey(user.userId)) {
					Util.showToast(App.res
							.getString(R.string.vip_kicked_haskick));
				} else {
					// With no live room socket nothing happens: no toast, no record.
					if (App.roomSocketAlive()) {
						// When both kickUser and unkick are 1, a VIP of higher level than the
						// current player cannot be kicked.
						if (Me.getInstance().kickUser == 1
								&& Me.getInstance().unkick == 1) {

							if (user.isVip == 1
									&& user.vipLevel > Me.getInstance()
											.getVipInfo().getLevel()) {
								AlertHelper
										.showToast(App.res
												.getString(R.string.vip_kicked_high));
							} else {

								// The map's monitor must be held for notifyAll, which otherwise
								// throws IllegalMonitorStateException; threads waiting on
								// kickUsers are woken after the entry is added.
								synchronized (App.getRoomActivity().getUserManager().kickUsers) {
									App.getRoomActivity().getUserManager().kickUsers.put(user.userId, user.nickName);
									Log.d("","kickUser add  " + App.getRoomActivity().getUserManager().kickUsers.get(user.userId));
									App.getRoomActivity().getUserManager().kickUsers.notifyAll();
								}
								App.roomSocket.sendVipKickUser(user.userId);
							}
						} else {
							App.getRoomActivity().getUserManager().kickUsers.put(user.userId, user.nickName);
							App.roomSocket.sendVipKickUser(user.userId);
						}
					}
				}
			}

		}
	}


	/**
	 * Marks the user as added in the UI only: the button shows the added text, is disabled and
	 * darkened, and user.isAdd keeps that state for the next init.
	 */
	private void addFriend() {
		bt_addfriend.setText(R.string.have_added);
		bt_addfriend.setEnabled(false);
		ButtonTouchStateListener.black(bt_addfriend);
		user.isAdd = true;
	}
}
