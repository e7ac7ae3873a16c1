/*
 * Builds and positions a non-focusable popup showing a seated player's profile in a three-seat
 * room: nickname, sex, VIP state, money or match score, level, win/loss record and win rate. It
 * also holds add-friend and kick buttons and, in some layouts, a row of prop buttons. The
 * constructor only stores the context, so init(User) must run before show(): it stores the user,
 * then initView picks the layout, adjusts margins, wires prop buttons and computes width and
 * height from that user's seat. show() combines those width and height fields with UserManager's
 * seat frame coordinates to place the window on the room activity's decor view. Button clicks land
 * in onClick, which logs analytics events and, for kicks, checks VIP rules before recording the
 * user in the shared kick map and sending a kick over the room socket.
 */
package com.lanveria.bigtwopoker.dialog.three;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
import com.lanveria.bigtwopoker.animation.FaceExpression;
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

public class ThreeUserInfoPopup extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	Button bt_kick;
	Button bt_addfriend;
	/**
	 * Player being shown; set by init and read by layout choice, sizing, placement, prop use and
	 * kicking, so it is null until init runs.
	 */
	User user;
	TextView tv_name, tv_money, tv_level, tv_ante, tv_money_title;
	TextView tv_winrate;
	ImageView iv_sex;
	ImageView iv_icon;
	View bg;
	Resources res;
	/**
	 * Popup size in pixels, filled by initRect during initView and reused by show() to offset the
	 * window from the seat frame.
	 */
	int width;
	int height;
	private ImageView iv_vip;

	/**
	 * Only keeps the context; no view exists until init(User) is called.
	 */
	public ThreeUserInfoPopup(Context context) {
		super(context);
		mContext = context;
	}

	private void initView() {
		res = mContext.getResources();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The layout depends on user, which init sets before calling initView.
		int layoutId = getLayoutResId();
		View view = inflater.inflate(layoutId, null);
		this.setContentView(view);
		initOtherUser(view);
		initPropView(view);

		// PopupWindow relies on a background drawable for outside-touch dismissal on older Android
		// versions, so an empty ColorDrawable is set.
		this.setBackgroundDrawable(new ColorDrawable());
		/* 设置弹出窗体可点击 */
		this.setFocusable(false);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// initRect must run before setWidth/setHeight because it fills width and height.
		initRect();
		this.setWidth(width);
		this.setHeight(height);
		this.update();
		bt_addfriend = (Button) view.findViewById(R.id.bt_addfriend);
		bt_kick = (Button) view.findViewById(R.id.bt_kick);
		// Kick starts hidden; init decides later whether to show it.
		bt_kick.setVisibility(View.GONE);
		ButtonTouchStateListener.$(bt_addfriend, bt_kick);
		bg = (View) view.findViewById(R.id.bg);
		tv_money_title = (TextView) view.findViewById(R.id.tv_money_title);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_level = (TextView) view.findViewById(R.id.tv_level);
		tv_ante = (TextView) view.findViewById(R.id.tv_ante);
		tv_winrate = (TextView) view.findViewById(R.id.tv_winrate);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
		// Only logs the popup size and returns false, so touches still reach the child views.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(this, "UserInfoPopup.width:" + getWidth());
				Log.d(this, "UserInfoPopup.height:" + getHeight());
				return false;
			}
		});
		bt_addfriend.setOnClickListener(this);
		bt_kick.setOnClickListener(this);
	}

	/**
	 * Applies only to another player's seat with fun props on. In tour rooms only the top seat's
	 * container gets a layx65 top margin. Otherwise the avatar is set to a square layx160 and the
	 * container margin is layx45 for the top seat and layx30 for the others.
	 */
	private void initOtherUser(View view) {
		if (user != null
				&& user.clientSeatId != user.getMyClientId()
				&& PropUtil.isShowFunProp()) {
			if (RoomData.isTour) {
				if (user.clientSeatId == user.getTopClientId()) {
					RelativeLayout layout = (RelativeLayout) view
							.findViewById(R.id.linearLayout1);
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layout
							.getLayoutParams();
					mlp.topMargin = (int) App.res.getDimension(R.dimen.layx65);
					layout.setLayoutParams(mlp);
				}
			} else {
				View icon = view.findViewById(R.id.iv_icon);
				ViewGroup.LayoutParams params = icon.getLayoutParams();
				params.width = (int) App.res.getDimension(R.dimen.layx160);
				params.height = (int) App.res.getDimension(R.dimen.layx160);
				icon.setLayoutParams(params);

				if (user.clientSeatId == user.getTopClientId()) {
					RelativeLayout layout = (RelativeLayout) view
							.findViewById(R.id.linearLayout1);
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layout
							.getLayoutParams();
					mlp.topMargin = (int) App.res.getDimension(R.dimen.layx45);
					layout.setLayoutParams(mlp);
				} else {
					RelativeLayout layout = (RelativeLayout) view
							.findViewById(R.id.linearLayout1);
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layout
							.getLayoutParams();
					mlp.topMargin = (int) App.res.getDimension(R.dimen.layx30);
					layout.setLayoutParams(mlp);
				}
			}

		}

	}

	/**
	 * Returns userinfo_other only when fun props are shown and the user sits in a seat other than
	 * the local player's; every other case, including a null user, uses userinfo.
	 */
	private int getLayoutResId() {
		int layoutId = R.layout.userinfo;
		if (PropUtil.isShowFunProp() && user != null) {
			if (user.getMyClientId() == user.clientSeatId) {
				layoutId = R.layout.userinfo;
			} else {
				layoutId = R.layout.userinfo_other;
			}
		}
		return layoutId;
	}

	private void initPropView(View container) {
		View send_egg = container.findViewById(R.id.send_egg);
		View send_wine = container.findViewById(R.id.send_wine);
		View send_flower = container.findViewById(R.id.send_flower);
		View send_hoe = container.findViewById(R.id.send_hoe);
		View send_splipper = container.findViewById(R.id.send_splipper);
		View send_speaker = container.findViewById(R.id.send_speaker);

		TextView egg_num = (TextView) container.findViewById(R.id.egg_num);
		TextView wine_num = (TextView) container.findViewById(R.id.wine_num);
		TextView flower_num = (TextView) container
				.findViewById(R.id.flower_num);
		TextView hoe_num = (TextView) container.findViewById(R.id.hoe_num);
		TextView splipper_num = (TextView) container
				.findViewById(R.id.splipper_num);
		TextView speaker_num = (TextView) container
				.findViewById(R.id.speaker_num);

		// A non-null send_egg is taken as the sign that all six prop views and their counters
		// exist in the inflated layout.
		if (send_egg != null) {
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup is dismissed first, and any exception from dismiss is swallowed so
					// the prop is still used.
					try {
						ThreeUserInfoPopup.this.dismiss();
					} catch (Exception e) {
					}
					// The clicked view's id selects the prop; PropUtil.use gets it with the target
					// user and returns a prop id that is logged as the event value.
					int propId = PropUtil.use(v.getId(), user);
					MobclickAgent.onEvent(mContext, "FunPropClick", propId);
				}
			};
			send_egg.setOnClickListener(listener);
			send_wine.setOnClickListener(listener);
			send_flower.setOnClickListener(listener);
			send_hoe.setOnClickListener(listener);
			send_splipper.setOnClickListener(listener);
			send_speaker.setOnClickListener(listener);

			setPropNum(R.id.send_egg, egg_num);
			setPropNum(R.id.send_wine, wine_num);
			setPropNum(R.id.send_flower, flower_num);
			setPropNum(R.id.send_hoe, hoe_num);
			setPropNum(R.id.send_splipper, splipper_num);
			setPropNum(R.id.send_speaker, speaker_num);
		}

	}

	/**
	 * Shows the count for a prop keyed by its button id; a negative count blanks the label, while
	 * 0 shows "0".
	 */
	private void setPropNum(int resId, TextView txt) {
		int num = PropUtil.getCountById(resId);
		System.out.println(num);
		if (num >= 0) {
			txt.setText(num + "");
		} else {
			txt.setText("");
		}
	}

	/**
	 * Default size is layx491 wide by layx310 high. With fun props on, case 0 has no break and
	 * falls into case 1, so seats 0 and 1 both get layx468 by layx324; seat 2 and any other seat
	 * keep the default.
	 */
	private void initRect() {
		height = mContext.getResources()
				.getDimensionPixelSize(R.dimen.layx310);
		width = mContext.getResources().getDimensionPixelSize(R.dimen.layx491);
		if (PropUtil.isShowFunProp() && user != null) {
			switch (user.clientSeatId) {
			case 0:

			case 1:
				height = mContext.getResources().getDimensionPixelSize(
						R.dimen.layx324);
				width = mContext.getResources().getDimensionPixelSize(
						R.dimen.layx468);
				break;
			case 2:

				height = mContext.getResources().getDimensionPixelSize(
						R.dimen.layx310);
				width = mContext.getResources().getDimensionPixelSize(
						R.dimen.layx491);
				break;
			}

		}

	}

	/**
	 * Button visibility is decided in layers, later checks overriding earlier ones: own profile
	 * hides both, another player shows add-friend and shows kick only when the local kickUser flag
	 * is 1, tour rooms hide both, and match rooms hide kick.
	 */
	public void init(final User user) {
		this.user = user;
		initView();

		if (user.userId == Me.getInstance().mid) {
			bt_addfriend.setVisibility(View.GONE);
			bt_kick.setVisibility(View.GONE);
		} else {
			bt_addfriend.setVisibility(View.VISIBLE);
			if (Me.getInstance().kickUser == 1)
				bt_kick.setVisibility(View.VISIBLE);
		}
		if (RoomData.isTour) {
			bt_addfriend.setVisibility(View.GONE);
			bt_kick.setVisibility(View.GONE);
		}
		if (RoomData.isMatch) {
			// In match rooms the money label uses a fixed escaped string instead of the gold
			// resource, and tv_money below shows matchScore instead of money.
			tv_money_title.setText("\u7a4d\u5206\uff1a");
			bt_kick.setVisibility(View.GONE);
		} else
			tv_money_title.setText(R.string.gold);
		// 如果是vip用户
		iv_vip.setImageResource(VipLevels.getVipResByLevel(user.vipLevel));
		iv_vip.setVisibility(View.VISIBLE);
		// isVip 1 gives a red name, VIP avatar frame and full-colour badge; isVip 2 keeps a
		// darkened badge; any other value hides the badge but keeps its space.
		if (user.isVip == 1) {
			tv_name.setTextColor(Color.RED);
			iv_icon.setBackgroundResource(R.drawable.vipframe);
			ButtonTouchStateListener.blackOrRestore(iv_vip, false);
		} else {
			if (user.isVip == 2) {
				ButtonTouchStateListener.black(iv_vip);
			} else {
				iv_vip.setVisibility(View.INVISIBLE);
			}
			tv_name.setTextColor(Color.WHITE);
			iv_icon.setBackgroundResource(R.drawable.userinfo_icon_bg);
		}
		tv_name.setText(user.nickName);
		iv_sex.setImageResource(user.sex == 0 ? R.drawable.sex_male
				: R.drawable.sex_female);
		if (RoomData.isMatch)
			tv_money.setText(Util.formatMoney(user.matchScore));
		else
			tv_money.setText(Util.formatMoney(user.money));
		// Shows the number with the level title in brackets when Levels knows it, e.g. level 5
		// with title T gives 5(T); an unknown level shows the number alone.
		Level level = (Level) Levels.getLevel(user.level);
		tv_level.setText(user.level
				+ (level != null ? (("(" + level.title + ")")) : ""));
		tv_ante.setText(user.winCount + res.getString(R.string.user_win)
				+ user.loseCount + res.getString(R.string.user_lose));
		// Whole-percent integer division; no games or no losses both give 100%, which also keeps
		// the divisor from being zero. For 2 wins and 1 loss it is 200 / 3 = 66%.
		String winrate = null;
		if (user.loseCount + user.winCount == 0) {
			winrate = "100%";
		} else if (user.loseCount == 0) {
			winrate = "100%";
		} else {
			winrate = (user.winCount * 100) / (user.winCount + user.loseCount)
					+ "%";
		}
		tv_winrate.setText(winrate);

		iv_icon.setImageBitmap(user.bmp_big);
		initBg(user.clientSeatId);
		// Already-added players get a disabled, darkened button with a fixed label; others get an
		// enabled, restored button with the add-friend text.
		if (user.isAdd) {
			bt_addfriend.setText("已添加");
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
	 * Seats 0 and 1 each have a fun-prop and an older background variant, seat 2 always uses the
	 * bottom one, and other seats keep the layout's background.
	 */
	private void initBg(int clientid) {
		switch (clientid) {
		case 0:
			if (PropUtil.isShowFunProp())
				bg.setBackgroundResource(R.drawable.userinfo_bg_right);
			else
				bg.setBackgroundResource(R.drawable.userinfo_bg_right_old);

			break;
		case 1:
			if (PropUtil.isShowFunProp())
				bg.setBackgroundResource(R.drawable.userinfo_bg_left);
			else
				bg.setBackgroundResource(R.drawable.userinfo_bg_left_old);
			break;
		case 2:
			bg.setBackgroundResource(R.drawable.userinfo_bg_bottom);
			break;
		}
	}

	/**
	 * Throws NullPointerException if called before init.
	 */
	public int currentUserId() {
		return this.user.userId;
	}

	/**
	 * Sends a face expression to the shown player over the room socket, skipping the local player
	 * and a dead socket.
	 */
	private void sendFace(FaceExpression face) {
		if (user.userId != Me.getInstance().mid
				&& App.roomSocketAlive()) {
			App.roomSocket.sendFace2(face.getFaceID(), user.userId);
		}

	}

	/**
	 * Seat 0 opens left of its frame (frame x minus popup width), seats 1 and 2 right of it (frame
	 * x plus frame width). Seats 0 and 1 sit 20 scaled units above the frame top; seat 2 is raised
	 * by the popup height and lowered by 100 scaled units. Other seats open at 0,0.
	 */
	public void show() {
		int x = 0;
		int y = 0;
		switch (user.clientSeatId) {
		case 0:

			x = UserManager.USER_FRAMES_SIZE_X[user.clientSeatId] - width;
			y = UserManager.USER_FRAMES_SIZE_Y[user.clientSeatId]
					- ConfigUtil.getHeight(20);
			break;
		case 1:
			x = UserManager.USER_FRAMES_SIZE_X[user.clientSeatId]
					+ UserManager.USER_FRAMES_SIZE_WIDTH;
			y = UserManager.USER_FRAMES_SIZE_Y[user.clientSeatId]
					- ConfigUtil.getHeight(20);
			break;
		case 2:
			x = UserManager.USER_FRAMES_SIZE_X[user.clientSeatId]
					+ UserManager.USER_FRAMES_SIZE_WIDTH;
			y = UserManager.USER_FRAMES_SIZE_Y[user.clientSeatId] - height
					+ ConfigUtil.getHeight(100);
			break;
		}
		this.showAtLocation(App.getRoomActivity().getDecorView(), Gravity.LEFT
				| Gravity.TOP, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v == bt_addfriend) {
			MobclickAgent.onEvent(App.getInstance(),
					"room_userinfo_addfriend");
		}
		if (v == bt_kick) {
			MobclickAgent.onEvent(App.getInstance(), "room_vip_kickuser");
			// A non-VIP local player gets the user-info dialog dismissed and a toast instead of a
			// kick.
			if (!Me.getInstance().getVipInfo().isVipUser()) {
				App.getRoomActivity().getDialogManager()
						.dismissUserInfoDialog();
				AlertHelper.showToast(App.res
						.getString(R.string.vip_kicked_notvip));
			} else {
				// kickUsers is keyed by user id, so kicking the same player again only shows a
				// toast.
				if (App.getRoomActivity().getUserManager().kickUsers
						.containsKey(user.userId)) {
					Util.showToast(App.res
							.getString(R.string.vip_kicked_haskick));
				} else {
					// Nothing is sent or recorded while the room socket is down.
					if (App.roomSocketAlive()) {
						// With both kickUser and unkick at 1, a VIP target with a higher VIP level
						// than the local player is refused; otherwise the target is recorded in
						// kickUsers before the kick is sent.
						if (Me.getInstance().kickUser == 1
								&& Me.getInstance().unkick == 1) {
							if (user.isVip == 1
									&& user.vipLevel > Me.getInstance()
											.getVipInfo().getLevel()) {
								// 不能踢比自己VIP等级高
								AlertHelper.showToast(App.res
										.getString(R.string.vip_kicked_high));
							} else {
								// put and notifyAll run while holding the map's monitor, as
								// notifyAll requires, waking any thread waiting on kickUsers.
								synchronized (App.getRoomActivity()
										.getUserManager().kickUsers) {
									App.getRoomActivity().getUserManager().kickUsers
											.put(user.userId, user.nickName);
									com.lanveria.bigtwopoker.Log.d(
											"",
											"kickUser add  "
													+ App.getRoomActivity()
															.getUserManager().kickUsers
															.get(user.userId));
									App.getRoomActivity().getUserManager().kickUsers
											.notifyAll();
								}
								App.roomSocket.sendVipKickUser(user.userId);
							}
						} else {
							// In the other flag case the entry is added without locking or
							// notifying, then the kick is sent.
							App.getRoomActivity().getUserManager().kickUsers
									.put(user.userId, user.nickName);
							App.roomSocket.sendVipKickUser(user.userId);
						}
					}
				}
			}
		}
	}
}
