/*
 * Seats a user in a three-seat room. setUser first removes the seat's current occupant, stores the
 * user in the shared users array under getUserLock and maps userId to the seat. It then builds the
 * frame button, a hidden card-count badge, the default avatar, the VIP marker and any ready state
 * before loading the icon. Passing null only clears the seat, and the local player is fixed at
 * seat 2.
 */
package com.lanveria.bigtwopoker.manager.three;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.BitmapUtil;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

import java.lang.ref.SoftReference;

public class ThreeUserManager extends UserManager {

    public ThreeUserManager(Stage stage) {
        super(stage);
    }

    @Override
    public void setUser(final int clientSeatId, final User user) {
        // Runs before the slot is overwritten, so the old occupant's views are cleared first.
        removeUser(clientSeatId);
        synchronized (getUserLock()) {
            User[] users = getUsers();
            users[clientSeatId] = user;
            getUserLock().notifyAll();
        }
        if (user != null) {
            // userList is keyed by userId and holds the seat index in a SoftReference.
            SoftReference<Integer> value = new SoftReference<Integer>(
                    clientSeatId);
            userList.put(user.userId, value);

            // Because getMyClientSeatId returns 2, seat 2 is the only valid seat this branch
            // covers. It copies the local account's VIP flag and level onto the user, replacing
            // the values it arrived with.
            if (clientSeatId < 0 || clientSeatId >= getMyClientSeatId()) {
                user.isVip = Me.getInstance().getVipInfo().isVIP();
                user.vipLevel = Me.getInstance().getVipInfo().getLevel();
            }

            UIButton ui_frame = new UIButton(USER_FRAMES_SIZE_X[clientSeatId],
                    USER_FRAMES_SIZE_Y[clientSeatId], USER_FRAMES_SIZE_WIDTH,
                    USER_FRAMES_SIZE_HEIGHT,
                    UIView.Res.$(R.drawable.user_frame_icon));

            user.ui_frame = ui_frame;
            addView(ui_frame);
            ui_frame.setClickListener(new UIButton.ClickListener() {

                @Override
                public void onClick() {
                    // The info popup is posted through Game.postToUI instead of being opened
                    // inside the click callback.
                    Game.postToUI(new Runnable() {

                        @Override
                        public void run() {
                            App.getRoomActivity().getDialogManager()
                                    .showThreeUserInfoPopup(user);
                        }
                    });
                }
            });
            Log.d("UserManager.setUser:" + user.nickName);

            int x = 0;
            int y = 0;
            // The card-count badge sits just below the frame. Seats 0 and 1 shift it right by one
            // badge width, seat 2 aligns it with the frame's left edge, and any other seat leaves
            // it at (0, 0).
            switch (clientSeatId) {// 用户小牌的位置
                case 0:
                    x = USER_FRAMES_SIZE_X[clientSeatId] + SMALLCARD_WIDTH;
                    y = USER_FRAMES_SIZE_Y[clientSeatId]
                            + USER_FRAMES_SIZE_HEIGHT;
                    break;
                case 1:
                    x = USER_FRAMES_SIZE_X[clientSeatId] + SMALLCARD_WIDTH;
                    y = USER_FRAMES_SIZE_Y[clientSeatId]
                            + USER_FRAMES_SIZE_HEIGHT;
                    break;
                case 2:
                    x = USER_FRAMES_SIZE_X[clientSeatId];
                    y = USER_FRAMES_SIZE_Y[clientSeatId]
                            + USER_FRAMES_SIZE_HEIGHT;
                    break;

                default:
                    break;
            }
            UIView ui_smallcard = new UIView(x, y, SMALLCARD_WIDTH,
                    SMALLCARD_HEIGHT,
                    UIView.Res.$(R.drawable.poker_count));
            ui_smallcard.setVisible(false);
            addView(ui_smallcard);
            user.ui_smallcard = ui_smallcard;

            int default_icon_res = R.drawable.icon_default_man;
            // Sex 0 picks the man icon and any other value picks the women icon; the same resource
            // is also loaded into bmp_big.
            if (user.sex == 0) {
                default_icon_res = R.drawable.icon_default_man;
            } else {
                default_icon_res = R.drawable.icon_default_women;
            }

            user.bmp_big = BitmapUtil.getBitmap(default_icon_res);
            // 添加默认头像到ui_icon
            UIView ui_icon = new UIView(0.0F, 0.0F,
                    UIView.Res.$(default_icon_res));
            // The avatar is inset 16 width-scaled units on every side of the frame; the vertical
            // inset also uses getWidth.
            ui_icon.setBounds(
                    USER_FRAMES_SIZE_X[user.clientSeatId]
                            + ConfigUtil.getWidth(16),
                    USER_FRAMES_SIZE_Y[user.clientSeatId]
                            + ConfigUtil.getWidth(16),
                    USER_FRAMES_SIZE_WIDTH - ConfigUtil.getWidth(16) * 2,
                    USER_FRAMES_SIZE_HEIGHT - ConfigUtil.getWidth(16) * 2);
            ui_icon.setClickable(false);
            user.ui_icon = ui_icon;
            addView(user.ui_icon);

            // ui_usericon下面的vip
            showUserVip(user);

            // Restores the ready mark for a user who was already ready when seated.
            if (user.isReady) {
                setUserReady(user.userId, true);// 补上准备状态
            }

            // 加载头像
            user.loadIcon();

        }
    }

    @Override
    public int getMyClientSeatId() {
        // The local player always occupies seat 2; the VIP check in setUser and other seat-indexed
        // layouts depend on this value.
        return 2;
    }

}
