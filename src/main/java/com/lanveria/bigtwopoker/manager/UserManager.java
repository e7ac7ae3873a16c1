/*
 * Keeps track of who sits in each seat of a card room and draws their seat widgets on a game
 * stage. Seats live in a fixed array indexed by client seat, and the last index is the local
 * player. Pixel layout tables are built once when the class loads, with a three-seat or four-seat
 * arrangement chosen by RoomData.isThreeMan(). setUser clears a seat's old occupant, then adds the
 * frame, small-card counter, avatar and VIP mark views. Later calls find a user by user id, server
 * seat or client seat and show or hide that user's badges. Most reads and writes of the array are
 * guarded by lock_users.
 */
package com.lanveria.bigtwopoker.manager;

import android.util.SparseArray;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.BitmapUtil;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.cdd.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class UserManager extends Manager {
	/**
	 * One slot per seat, indexed by client seat; null means the seat is empty.
	 */
	private User[] users;

	Random random = new Random();

    /**
     * Maps a user id to a nickname; vipKickUserResult removes the entry and uses the nickname in
     * the success message.
     */
    public HashMap<Integer, String> kickUsers = new HashMap<Integer, String>();

    public static int USER_FRAMES_SIZE_HEIGHT;
	public static int USER_FRAMES_SIZE_WIDTH;
	public static int USER_READY_SIZE_HEIGHT;
	public static int USER_READY_SIZE_WIDTH;

	public static int SMALLCARD_WIDTH;
	public static int SMALLCARD_HEIGHT;

	/**
	 * The per-seat arrays below are sized 3 or 4 by init and indexed by client seat, so a seat
	 * index past that size throws.
	 */
	public static int[] USER_FRAMES_SIZE_X;
	public static int[] USER_FRAMES_SIZE_Y;
	public static int[] USER_READY_X;
	public static int[] USER_READY_Y;
    public static int[] USER_OUTNO_X;
    public static int[] USER_OUTNO_Y;
	/**
	 * Used as the horizontal reference for the bottom seat's ready badge.
	 */
	public static int CENTER;// 头像正中间

    //保存用户id和客户端座位的对应
    public SparseArray<SoftReference<Integer>> userList = new SparseArray<SoftReference<Integer>>();
    List<SoftReference<Integer>> userRefs;

    /**
     * Guards the users slots; most holders call notifyAll before releasing it, which wakes any
     * thread waiting on the object returned by getUserLock.
     */
    private final Object lock_users = new Object();

	/**
	 * Converts design coordinates to screen pixels through ConfigUtil. It reads ToolBarManager.X
	 * and ButtonReady.Y, so those must hold their final values first. It runs from the static
	 * block, so the layout matches whatever room mode RoomData reports at that moment unless init
	 * is called again.
	 */
	public static void init() {
		USER_FRAMES_SIZE_WIDTH = ConfigUtil.getWidth(100);
		USER_FRAMES_SIZE_HEIGHT = ConfigUtil.getHeight(100);
		USER_READY_SIZE_WIDTH = ConfigUtil.getWidth(92);
		USER_READY_SIZE_HEIGHT = ConfigUtil.getHeight(32);
		SMALLCARD_WIDTH = ConfigUtil.getWidth(24);
		SMALLCARD_HEIGHT = ConfigUtil.getHeight(33);

		// Three seats: seat 0 sits just left of the toolbar, seats 1 and 2 share the left margin,
		// and seat 2 is the bottom row at design y 400.
		if (RoomData.isThreeMan()) {
			USER_FRAMES_SIZE_X = new int[3];
			USER_FRAMES_SIZE_X[0] = ToolBarManager.X - ConfigUtil.getWidth(16)
					- USER_FRAMES_SIZE_WIDTH;
			USER_FRAMES_SIZE_X[1] = ConfigUtil.getWidth(16);
			USER_FRAMES_SIZE_X[2] = USER_FRAMES_SIZE_X[1];

			USER_FRAMES_SIZE_Y = new int[3];
			USER_FRAMES_SIZE_Y[0] = ConfigUtil.getY(142)
					- ConfigUtil.getHeight(34);
			USER_FRAMES_SIZE_Y[1] = ConfigUtil.getY(143)
					- ConfigUtil.getHeight(34);
			USER_FRAMES_SIZE_Y[2] = ConfigUtil.getY(400);

			USER_READY_X = new int[3];
			USER_READY_Y = new int[3];

			CENTER = ConfigUtil.getX(431) + USER_FRAMES_SIZE_WIDTH / 2;
			// The right edge of the right-hand seat's badge touches the left edge of its frame.
			USER_READY_X[0] = USER_FRAMES_SIZE_X[0] - USER_READY_SIZE_WIDTH;
			// The left-hand seat's badge starts at the right edge of its frame.
			USER_READY_X[1] = USER_FRAMES_SIZE_X[1] + USER_FRAMES_SIZE_WIDTH;
			// Equals getX(431), the left edge of a frame centered on CENTER.
			USER_READY_X[2] = CENTER - USER_FRAMES_SIZE_WIDTH / 2;

			// Centers the badge vertically on the frame; with unscaled heights 100 and 32 the
			// offset is (100-32)/2 = 34.
			USER_READY_Y[0] = USER_FRAMES_SIZE_Y[0]
					+ (USER_FRAMES_SIZE_HEIGHT - USER_READY_SIZE_HEIGHT) / 2;
			USER_READY_Y[1] = USER_FRAMES_SIZE_Y[1]
					+ (USER_FRAMES_SIZE_HEIGHT - USER_READY_SIZE_HEIGHT) / 2;
			// The bottom seat's badge sits at the same height as the ready button.
			USER_READY_Y[2] = ButtonReady.Y;

		} else {
			// Four seats: seat 1 is added at the top, at design x 431, and the left and bottom
			// seats move to indexes 2 and 3.
			USER_FRAMES_SIZE_X = new int[4];
			USER_FRAMES_SIZE_X[0] = ToolBarManager.X - ConfigUtil.getWidth(16)
					- USER_FRAMES_SIZE_WIDTH;
			USER_FRAMES_SIZE_X[1] = ConfigUtil.getX(431);
			USER_FRAMES_SIZE_X[2] = ConfigUtil.getWidth(16);
			USER_FRAMES_SIZE_X[3] = USER_FRAMES_SIZE_X[2];

			USER_FRAMES_SIZE_Y = new int[4];
			USER_FRAMES_SIZE_Y[0] = ConfigUtil.getY(142)
					- ConfigUtil.getHeight(34);
			USER_FRAMES_SIZE_Y[1] = ConfigUtil.getY(16);
			USER_FRAMES_SIZE_Y[2] = ConfigUtil.getY(143)
					- ConfigUtil.getHeight(34);
			USER_FRAMES_SIZE_Y[3] = ConfigUtil.getY(400);

			USER_READY_X = new int[4];
			USER_READY_Y = new int[4];
			USER_READY_X[0] = USER_FRAMES_SIZE_X[0] - USER_READY_SIZE_WIDTH;
			// Centers the top badge under its frame; unscaled, (100-92)/2 = 4.
			USER_READY_X[1] = USER_FRAMES_SIZE_X[1]
					+ (USER_FRAMES_SIZE_WIDTH - USER_READY_SIZE_WIDTH) / 2;

			CENTER = USER_FRAMES_SIZE_X[1] + USER_FRAMES_SIZE_WIDTH / 2;
			USER_READY_X[2] = USER_FRAMES_SIZE_X[2] + USER_FRAMES_SIZE_WIDTH;
			USER_READY_X[3] = CENTER - USER_FRAMES_SIZE_WIDTH / 2;

			USER_READY_Y[0] = USER_FRAMES_SIZE_Y[0]
					+ (USER_FRAMES_SIZE_HEIGHT - USER_READY_SIZE_HEIGHT) / 2;
			// The top seat's badge sits directly below its frame, not beside it.
			USER_READY_Y[1] = USER_FRAMES_SIZE_Y[1] + USER_FRAMES_SIZE_HEIGHT;
			USER_READY_Y[2] = USER_FRAMES_SIZE_Y[2]
					+ (USER_FRAMES_SIZE_HEIGHT - USER_READY_SIZE_HEIGHT) / 2;
			USER_READY_Y[3] = ButtonReady.Y;

		}

	}

	static {
		// Runs once when the class loads, so the static tables exist before any constructor or
		// setUser call.
		init();
	}

	public UserManager(Stage stage) {
		super(stage);
		initUsers();
	}

	/**
	 * The array length fixes getMyClientSeatId, so a room size that changes later has no effect on
	 * an existing manager.
	 */
	private void initUsers() {
		users = new User[RoomData.getRoomNumOfPeople()];
	}

	/**
	 * Linear scan under the lock that returns the first seated user with a matching id, or null.
	 */
	public User getUserByUserId(int userId) {
		User rtn = null;
		synchronized (lock_users) {
			for (User user : users) {
				if (user != null) {
					if (user.userId == userId) {
						rtn = user;
						break;
					}
				}
			}
			lock_users.notifyAll();
		}
		return rtn;
	}

	/**
	 * Matches the serverSeatId field despite the method name; returns null when no seated user has
	 * it.
	 */
	public User getUserByServerUserId(int serverSeatId) {
		User rtn = null;
		synchronized (lock_users) {
			for (User user : users) {
				if (user != null) {
					if (user.serverSeatId == serverSeatId) {
						rtn = user;
						break;
					}
				}
			}
			lock_users.notifyAll();
		}
		return rtn;
	}

	public int getMyClientSeatId() {
		// The local player always sits in the last client seat; the other seats are lower indexes.
		// Several bounds checks and loops use this value as the last valid seat.
		return users.length - 1;
	}

	public User getMyUser() {
		User user = getUserByClientSeatId(getMyClientSeatId());
		return user;
	}

	/**
	 * A seat outside 0..last returns null instead of throwing.
	 */
	public User getUserByClientSeatId(int clientSeatId) {
		User rtn = null;
		if (clientSeatId < 0
				|| clientSeatId > getMyClientSeatId()) {
			return rtn;
		}
		synchronized (lock_users) {
			rtn = users[clientSeatId];
			lock_users.notifyAll();
		}

		return rtn;
	}

	/**
	 * Counts occupied slots only, so an empty room gives 0.
	 */
	public int getUserCounts() {
		int n = 0;
		synchronized (lock_users) {
			for (User user : users) {
				if (user != null) {
					n++;
				}
			}
			return n;
		}
	}

	/**
	 * Empties seats 0 to last-1 and leaves the local player's seat untouched.
	 */
	public void clearOtherUsers() {
		for (int i = 0; i < getMyClientSeatId(); i++) {
			removeUser(i);
		}
	}



	/**
	 * When there is no room activity, it does nothing at all, and the slot keeps its user. The old
	 * user is read under the lock, but the dialog notice, onLogout and removal of all nine views
	 * happen outside it.
	 */
	protected void removeUser(int clientUserId) {
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			User user;
			synchronized (lock_users) {
				user = users[clientUserId];
                lock_users.notifyAll();
			}

            if (user!=null){
				room.getDialogManager().onUserLogout(user.userId);
				user.onLogout();
				removeView(user.ui_frame);
				removeView(user.ui_icon);
				removeView(user.ui_outno);

				removeView(user.ui_ready);
				removeView(user.ui_smallcard);
				removeView(user.ui_leftnumber);
				removeView(user.ui_aiicon);

				removeView(user.ui_chao);

				removeView(user.ui_vip_mark);

				removeView(user.ui_swapno);

            }

			// This write happens outside lock_users.
			users[clientUserId] = null;
		}
	}

	/**
	 * Passing null just empties the seat. The seat index is not range-checked, so a value past the
	 * array throws.
	 */
	public void setUser(int clientSeatId, final User user) {
		removeUser(clientSeatId);
		synchronized (lock_users) {
			users[clientSeatId] = user;
			lock_users.notifyAll();
		}

        if (user == null) {
            return;
        }

        //保存id和客户端座次对应关系
        SoftReference<Integer> value = new SoftReference<Integer>(clientSeatId);
        // userList keeps its entries when a seat is emptied; only dispose clears it.
        userList.put(user.userId, value);

        // A negative seat would already have thrown above, so this is true only for the local
        // seat, which takes its VIP flag and level from Me rather than the user object.
        if (clientSeatId < 0
                || clientSeatId >= getMyClientSeatId()) {
            user.isVip = Me.getInstance().getVipInfo().isVIP();
            user.vipLevel = Me.getInstance().getVipInfo().getLevel();
        }

        UIButton frame = new UIButton(USER_FRAMES_SIZE_X[clientSeatId],
                USER_FRAMES_SIZE_Y[clientSeatId], USER_FRAMES_SIZE_WIDTH,
                USER_FRAMES_SIZE_HEIGHT,
                UIView.Res.$(R.drawable.user_frame_icon));
        user.ui_frame = frame;

        addView(frame);
        // The click can arrive off the UI thread, so the info popup is posted through
        // Game.postToUI.
        frame.setClickListener(new UIButton.ClickListener() {
            @Override
            public void onClick() {
                Game.postToUI(new Runnable() {
                    @Override
                    public void run() {
                        App.getRoomActivity().getDialogManager()
                                .showUserInfoPopup(user);
                    }
                });
            }
        });

        Log.d("UserManager.setUser:" + user.nickName);

		int x = 0;
		int y = 0;

		// Seats 0 and 2 put the card icon below the frame, shifted right by one card width. Seat 1
		// puts it right of the frame, centered vertically. Seat 3 puts it below, left-aligned. Any
		// other seat leaves it at 0,0.
		switch (clientSeatId) {
		case 0:
		case 2:
			x = USER_FRAMES_SIZE_X[clientSeatId] + SMALLCARD_WIDTH;
			y = USER_FRAMES_SIZE_Y[clientSeatId] + USER_FRAMES_SIZE_HEIGHT;
			break;
		case 1:
			x = USER_FRAMES_SIZE_X[1] + USER_FRAMES_SIZE_WIDTH;
			y = USER_FRAMES_SIZE_Y[1]
					+ ((USER_FRAMES_SIZE_HEIGHT - SMALLCARD_HEIGHT) / 2);
			break;
		case 3:
			x = USER_FRAMES_SIZE_X[clientSeatId];
			y = USER_FRAMES_SIZE_Y[clientSeatId] + USER_FRAMES_SIZE_HEIGHT;
			break;
		}

		UIView ui_smallcard = new UIView(x, y, SMALLCARD_WIDTH,
				SMALLCARD_HEIGHT,
				UIView.Res.$(R.drawable.poker_count));
		// Stays hidden until setUserCardLeftNum or setUserLeftCardVisible shows it.
		ui_smallcard.setVisible(false);
		addView(ui_smallcard);
		user.ui_smallcard = ui_smallcard;

		int headDrawableId;

		// Only sex 0 gets the male placeholder; every other value gets the female one.
		if (user.sex == 0) {
			headDrawableId = R.drawable.icon_default_man;
		} else {
			headDrawableId = R.drawable.icon_default_women;
		}

        user.bmp_big = BitmapUtil.getBitmap(headDrawableId);

        UIView icon = new UIView(0.0F, 0.0F, UIView.Res.$(headDrawableId));
        // Placed by user.clientSeatId, not by the parameter, so the user must already carry the
        // matching seat. It is inset by getWidth(16) on each side, so an unscaled 100x100 frame
        // gives a 68x68 icon.
        icon.setBounds(USER_FRAMES_SIZE_X[user.clientSeatId]
                        + ConfigUtil.getWidth(16),
                USER_FRAMES_SIZE_Y[user.clientSeatId]
                        + ConfigUtil.getWidth(16),
                USER_FRAMES_SIZE_WIDTH - ConfigUtil.getWidth(16)
                        * 2, USER_FRAMES_SIZE_HEIGHT
                - ConfigUtil.getWidth(16) * 2);
        icon.setClickable(false);
        user.ui_icon = icon;
        addView(user.ui_icon);

        showUserVip(user);

		// This can find the user only because the slot was filled above.
		if (user.isReady) {
			setUserReady(user.userId, true);
		}

        // Called last, after ui_icon exists.
        user.loadIcon();//加载头像
	}


	/*******************
	 * 显示vip用户的vip标志
	 *******************/
	public void showUserVip(User user) {
		// The mark is created once per user at layer 100, over the top-left of the avatar; later
		// calls only swap its image and visibility.
		if (null == user.ui_vip_mark) {
			final UIView vip = new UIView(
					USER_FRAMES_SIZE_X[user.clientSeatId]
                            + ConfigUtil.getWidth(16),
                    USER_FRAMES_SIZE_Y[user.clientSeatId]
                            + ConfigUtil.getWidth(16), ConfigUtil.getWidth(32),
                    ConfigUtil.getHeight(32),
                    UIView.Res.$(VipLevels.getVipResByLevel(user.vipLevel)));
			user.ui_vip_mark = vip;
			user.ui_vip_mark.setLayerIndex(100);
			addView(user.ui_vip_mark);
		}
		// 0 hides the mark. Any other value shows the level image, and 2 shows it disabled.
		if (user.isVip != 0) {
			int vipLevel = user.vipLevel;
			user.ui_vip_mark.setImage(null,
					UIView.Res.$(VipLevels.getVipResByLevel(vipLevel)));
			user.ui_vip_mark.setEnabled(user.isVip != 2);
			user.ui_vip_mark.setVisible(true);
		} else {
			user.ui_vip_mark.setVisible(false);
		}
	}

	/**
	 * Hides the badges but keeps them, unlike removeAllReadyUI, which removes and nulls them.
	 */
	public void clearAllReady() {
		synchronized (lock_users) {
			User user;
			for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
				user = users[i];
				if (user != null) {
					user.isReady = false;
					if (user.ui_ready != null) {
						user.ui_ready.setVisible(false);
					}
				}
			}
		}
	}

	/**
	 * Reuses the badge once created; addView still runs on every ready call, even when the badge
	 * already exists.
	 */
	public void setUserReady(int userId, boolean isReady) {
		User user = getUserByUserId(userId);
		if (user != null) {
			int clientSeatid = user.clientSeatId;
			user.isReady = isReady;
			if (isReady) {
				int x = USER_READY_X[clientSeatid];
				int y = USER_READY_Y[clientSeatid];
				if (user.ui_ready == null) {
					user.ui_ready = new UIView(x, y, USER_READY_SIZE_WIDTH,
							USER_READY_SIZE_HEIGHT,
							UIView.Res.$(R.drawable.status_prepare));
				}
				addView(user.ui_ready);
				user.ui_ready.setVisible(true);
			} else {
				if (user.ui_ready != null) {
					user.ui_ready.setVisible(false);
				}
			}
		}
	}

	public void setUserLeftCardVisible(int userId, boolean visible) {
		User user = getUserByUserId(userId);
		if (user != null) {
			if (user.ui_leftnumber != null) {
				user.ui_leftnumber.setVisible(visible);
			}
			if (user.ui_smallcard != null) {
				user.ui_smallcard.setVisible(visible);
			}
			if (user.ui_chao != null) {
				user.ui_chao.setVisible(false);
			}
		}
	}

	/**
	 * Needs ui_smallcard from setUser, because the number is placed against its right edge and
	 * centered on its height.
	 */
	public void setUserCardLeftNum(int userId, int num) {
		User user = getUserByUserId(userId);
		if (user != null) {
			user.cardCount = num;
			if (user.ui_leftnumber == null) {
				float x = user.ui_smallcard.getX()
						+ user.ui_smallcard.getWidth();
				float y = user.ui_smallcard.getY()
						+ ((user.ui_smallcard.getHeight() - com.lanveria.bigtwopoker.ui.Number.HEIGHT) / 2.0F);
				com.lanveria.bigtwopoker.ui.Number number = new com.lanveria.bigtwopoker.ui.Number(x, y, num);
				number.setUseBitmapPool(true);
				user.ui_leftnumber = number;
				addView(number);
			}
			user.ui_leftnumber.setVisible(true);
			user.ui_leftnumber.setNumber(num);
			user.ui_smallcard.setVisible(true);

			// In a pokerType 1 room, the local player's own counter stays hidden, and the badge
			// below shows instead.
			if (user.clientSeatId == getMyClientSeatId()
					&& RoomData.pokerType == 1) {
				user.ui_leftnumber.setVisible(false);
				user.ui_smallcard.setVisible(false);
			}

			// One or two cards left plays the warning sound; exactly one also plays a male or
			// female last-card voice.
			if (user.cardCount < 3 && user.cardCount > 0) {
				SoundManager.play(SoundManager.WARN);
				if (user.cardCount == 1) {
					if (user.sex == 0) { // male
						SoundManager.play(SoundManager.MLASTONE);
					} else { // female
						SoundManager.play(SoundManager.FMLASTONE);
					}
				}
			}

			if (user.clientSeatId == getMyClientSeatId()
					&& RoomData.pokerType == 1) {
				if (user.ui_chao == null) {
					UIView chao = new UIView(0.0F, 0.0F, ConfigUtil.getWidth(68),
							ConfigUtil.getHeight(40),
							UIView.Res.$(R.drawable.sichao));
					chao.setPosition((USER_FRAMES_SIZE_X[getMyClientSeatId()] + ((USER_FRAMES_SIZE_WIDTH - chao
							.getWidth()) / 2.0F)), USER_FRAMES_SIZE_Y[getMyClientSeatId()]
							+ USER_FRAMES_SIZE_HEIGHT);
					chao.setClickable(false);
					chao.setUseBitmapPool(false);
					addView(chao);
					user.ui_chao = chao;
				}
				user.ui_chao.setVisible(true);
				// 16 or more selects fanchao, 13 to 15 sichao, 10 to 12 sanchao, 8 or 9
				// shuangchao, and below 8 guochao; for example, 11 cards gives sanchao.
				if (num >= 16) {
					user.ui_chao.setImage(null,
							UIView.Res.$(R.drawable.pic_fanchao));
				} else if (num >= 13) {
					user.ui_chao.setImage(null,
							UIView.Res.$(R.drawable.sichao));
				} else if (num >= 8) {
					if (num <= 9) {
						user.ui_chao.setImage(null,
								UIView.Res.$(R.drawable.shuangchao));

					} else {
						user.ui_chao.setImage(null,
								UIView.Res.$(R.drawable.sanchao));
					}

				} else {
					user.ui_chao.setImage(null,
							UIView.Res.$(R.drawable.guochao));
				}
			}
		}

	}

	/**
	 * Removes the badges from the stage and clears isReady, so the next setUserReady creates fresh
	 * views.
	 */
	public void removeAllReadyUI() {
		synchronized (lock_users) {

			for (User user : users) {
				if (user != null && user.ui_ready != null) {
					removeView(user.ui_ready);
					user.ui_ready = null;
					user.isReady = false;
				}
			}
			lock_users.notifyAll();
		}
	}

	/**
	 * Reads the slot without the lock or a range check. The badge uses the ready badge's position,
	 * so it covers the same spot.
	 */
	public void showOutno(int clientSeatId) {
		User user = users[clientSeatId];
		if (user != null) {
			if (user.ui_outno == null) {
				user.ui_outno = new UIView(USER_READY_X[clientSeatId],
						USER_READY_Y[clientSeatId], USER_READY_SIZE_WIDTH,
						USER_READY_SIZE_HEIGHT,
						UIView.Res.$(R.drawable.status_noout));
				addView(user.ui_outno);
			}

			user.ui_outno.setVisible(true);
		}
	}

	public void hideOutno(int clientSeatId) {
		User user = users[clientSeatId];
		if (user != null && user.ui_outno != null) {
			user.ui_outno.setVisible(false);
		}

	}

	public void hideAllOutno() {
		for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
			hideOutno(i);
		}
	}

	/**
	 * 显示不能换牌提示
	 */
	public void showSwapno(int clientSeatId) {
		// For seat 1 and the local seat, the 64-wide icon is centered in the badge area, offset
		// (92-64)/2 = 14 unscaled; other seats align it left.
		User user = users[clientSeatId];
		if (user != null) {
			if (user.ui_swapno == null) {
				int x_pos;
				if (clientSeatId == 1 || clientSeatId == getMyClientSeatId()) {
					x_pos = (USER_READY_SIZE_WIDTH - ConfigUtil.getWidth(64)) / 2;
				} else {
					x_pos = 0;
				}

				user.ui_swapno = new UIView(
						USER_READY_X[clientSeatId] + x_pos,
						USER_READY_Y[clientSeatId], ConfigUtil.getWidth(64),
						ConfigUtil.getHeight(34),
						UIView.Res.$(R.drawable.status_no_swap));
				addView(user.ui_swapno);
			}

			user.ui_swapno.setVisible(true);
		}
	}

	/**
	 * 隐藏不能换牌提示
	 */
	public void hideSwapno(int clientSeatId) {
		User user = users[clientSeatId];
		if (user != null && user.ui_swapno != null) {
			user.ui_swapno.setVisible(false);
		}
	}

	public void hideAllSwapno() {
		for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
			hideSwapno(i);
		}
	}

	/**
	 * The AI state is stored for any user, but the icon changes only as showUserAI and hideUserAI
	 * decide.
	 */
	public void setUserAI(int userId, boolean isAI) {
		User user = getUserByUserId(userId);
		if (user != null) {
			user.setAI(isAI);
			if (user.isAI()) {
				showUserAI(user);
			} else {
				hideUserAI(user);
			}
		}
	}

	private void showUserAI(User user) {
		// Only the local player gets the AI overlay; other users marked as AI keep their normal
		// avatar.
		if (user.userId == Me.getInstance().mid) {
			if (user.ui_aiicon == null) {
				user.ui_aiicon = new UIView(0.0F, 0.0F, UIView.Res.$(R.drawable.user_ai_icon));
				// The overlay copies the avatar's bounds, so ui_icon must already exist.
				user.ui_aiicon
						.setBounds(user.ui_icon.getX(), user.ui_icon.getY(),
								user.ui_icon.getWidth(), user.ui_icon.getHeight());
				user.ui_aiicon.setClickable(false);
				addView(user.ui_aiicon);
			}
			user.ui_icon.setVisible(false);
			user.ui_aiicon.setVisible(true);
		}

	}

	private void hideUserAI(User user) {
		if (user != null) {
			if (user.ui_aiicon != null) {
				user.ui_aiicon.setVisible(false);
			}
			// Shows ui_icon again whether or not an overlay was ever shown.
			user.ui_icon.setVisible(true);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		userList.clear();
		if (users != null) {
			for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
				User u = users[i];
				if (u != null) {
					u.dispose();
				}
			}
		}
	}

    // 踢人
    public void vipKickUserResult(int userId, short suc) {
        Log.d(this, "踢人");
        // The entry is removed whatever the result code, and the nickname is captured before the
        // posted task runs.
        final String userNick = kickUsers.remove(userId);
        Log.d(this, "kickUser remove success" + userNick);
        User user = getUserByUserId(userId);
        switch (suc) {
            // Success shows a dialog on the main thread; the OK handler only closes it, and a
            // missing nickname gives an empty string.
            case 0:// 踢人成功，
                App.post(new Runnable() {
                    @Override
                    public void run() {
                        String tips_succ = App.res.getString(R.string.vip_kicked_suc);
                        tips_succ = String.format(tips_succ, userNick == null ? "" : userNick);
                        Util.showAlert(
                                (App.getRoomActivity().getContext()), false,
                                App.res.getString(R.string.market_tips),
                                tips_succ,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 按确定关闭提示框
                                    }
                                });
                    }
                });
                break;
            case 1:
                // Here the name comes from the seated user, not from kickUsers, and is empty if
                // that user is gone.
                String tips_fail = App.res.getString(R.string.vip_kicked_gstart);
                tips_fail = String.format(tips_fail, user == null ? "" : user.nickName);
                AlertHelper.showToast(tips_fail);
                break;

            case 2:
                AlertHelper.showToast(App.res.getString(R.string.vip_kicked_vip));
                break;

            case 3:
                AlertHelper.showToast(App.res.getString(R.string.vip_kicked_exit));
                break;

            case 4:
                AlertHelper.showToast(App.res.getString(R.string.vip_kicked_notvip));
                break;

            case 5:
                AlertHelper.showToast(App.res.getString(R.string.vip_kicked_high));
                break;
            // Unknown result codes are ignored.
            default:
                break;

        }

    }

    /**
     * Lets callers synchronize on the same lock as the lookups.
     */
    public Object getUserLock(){
        return lock_users;
    }

    /**
     * Returns the live array, so writes by the caller change the seats directly and bypass the
     * lock.
     */
    public User[] getUsers() {
		return users;
	}

}
