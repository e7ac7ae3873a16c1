/*
 * Runs one card-table screen. onCreate builds the drawing managers on a shared stage, using the
 * three-seat variants when RoomData.isThreeMan() is true, and then calls process(). process()
 * applies whichever pending entry record is waiting in the static RoomData and nulls that record
 * so it is applied only once. render draws every manager in a fixed stacking order each frame.
 * onPause pauses the managers and, only when the activity is finishing, clears RoomData, leaves
 * the room on the hall socket and closes the room socket. Other code reaches the managers through
 * the RoomInterface getters at the end.
 */
package com.lanveria.bigtwopoker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.tour.TourManager;
import com.lanveria.bigtwopoker.animation.AnimEgg;
import com.lanveria.bigtwopoker.animation.AnimFlowers;
import com.lanveria.bigtwopoker.animation.AnimHoe;
import com.lanveria.bigtwopoker.animation.AnimHulu;
import com.lanveria.bigtwopoker.animation.AnimShunzi;
import com.lanveria.bigtwopoker.animation.AnimSlipper;
import com.lanveria.bigtwopoker.animation.AnimSpeaker;
import com.lanveria.bigtwopoker.animation.AnimTiezhi;
import com.lanveria.bigtwopoker.animation.AnimTonghua;
import com.lanveria.bigtwopoker.animation.AnimTonghuashun;
import com.lanveria.bigtwopoker.animation.AnimWine;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.LoginRoomData;
import com.lanveria.bigtwopoker.data.MatchReconnectData;
import com.lanveria.bigtwopoker.data.ReConnectPlayData;
import com.lanveria.bigtwopoker.data.ReConnectStopData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.dialog.ChestTaskDialog;
import com.lanveria.bigtwopoker.engine.GameApplication;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.ActionManager;
import com.lanveria.bigtwopoker.manager.AnimationManager;
import com.lanveria.bigtwopoker.manager.CancelAIManager;
import com.lanveria.bigtwopoker.manager.CanvasManager;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.ChatManager;
import com.lanveria.bigtwopoker.manager.ClockManager;
import com.lanveria.bigtwopoker.manager.DialogManager;
import com.lanveria.bigtwopoker.manager.MatchInfoManager;
import com.lanveria.bigtwopoker.manager.NewtipManager;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.manager.SwapCardTipsManager;
import com.lanveria.bigtwopoker.manager.TaskManager;
import com.lanveria.bigtwopoker.manager.TipsManager;
import com.lanveria.bigtwopoker.manager.ToolBarManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.manager.three.ThreeCardManager;
import com.lanveria.bigtwopoker.manager.three.ThreeChatManager;
import com.lanveria.bigtwopoker.manager.three.ThreeClockManager;
import com.lanveria.bigtwopoker.manager.three.ThreeUserManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateMyMoneyRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultChestTaskInit;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.TimeCaculator;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 房间界面 isRequestNewRoom 此参数用于是否是用户点击继续游戏而重新连接房间
 */
public class RoomActivity extends GameApplication implements RoomInterface {

    /**
     * Stage handed to every manager constructor in onCreate.
     */
    private Stage stage;
    private CanvasManager canvasManager;// 画布管理
    public UserManager userManager;// 用户管理
    public CardManager cardManager;// 牌管理
    public NewtipManager newtipManager;
    public DialogManager dialogManager;// 对话框管理
    public ToolBarManager toolbarManager;// 顶栏管理
    public ActionManager actionManager;// 行为按钮管理
    public ClockManager clockManager;// 时钟管理
    public CancelAIManager cancelAIManager;// 取消托管UI的管理类
    public ChatManager chatManager;// 聊天管理
    public TaskManager taskManager;// 任务活动管理
    public AnimationManager animationManager;// 动画管理
    public TipsManager tipsManager;// 玩牌时，提示按钮管理
    /**
     * Read by onNewIntent: when true and the room socket is alive, a ready message is sent. exit()
     * resets it to false.
     */
    public boolean isRequestNewRoom = false;
    /**
     * Weak handle to the rent banner added to the window, so onPause can still remove it if the
     * activity finishes before the 3-second timer fires, without the field keeping the view alive.
     */
    private WeakReference<View> weak_expend_banner;
    private MatchInfoManager matchInfoManager;
    private SwapCardTipsManager swapCardTipsManager;// 换牌提示牌管理

    /**
     * Full-screen button drawn first at layer -100. Tapping empty table space clears the current
     * card selection.
     */
    private UIButton ui_bg;// 界面的背景

    /**
     * Called when this activity is brought back with a new intent instead of being recreated. In a
     * match it only re-shows the exit-match button. Otherwise it reruns process() on the fresh
     * RoomData. privateRoomId is cleared only after process(), so hideTaskChest inside process()
     * still sees the old value.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("RoomActivity", "onNewIntent,isMatch:" + RoomData.isMatch);
        if (RoomData.isMatch) {
            actionManager.bt_exitmatch.setVisible(true);
        } else {
            RoomData.shouldChangeRoom = false;
            this.process();
            RoomData.privateRoomId = null;

            // 点击继续使用，需要请求房间
            if (isRequestNewRoom && App.roomSocketAlive()) {
                App.roomSocket.sendReady();
            }
            toolbarManager.setBasechip();
            // compareTo of 0 means the state is exactly idle. The ready button is shown only
            // between games.
            if (RoomData.gameState.compareTo(RoomData.GameState.idle) == 0) {
                actionManager.bt_ready.setVisible(true);
            }
            toolbarManager.hidePrivateBg();
        }
    }

    static {
        // Runs once when the class loads. If App.res is still null it is skipped, and onCreate
        // sets the screen size on ConfigUtil directly.
        Log.i("RoomActivyt.static{}");
        if (App.res != null) {
            DisplayMetrics dm = App.res.getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            ConfigUtil.init(screenWidth, screenHeight);
        }
    }

    {
        // Instance initializer. It runs for every new activity object before the constructor body,
        // so ConfigUtil is sized again even though the static block already ran.
        Log.i("RoomActivyt{}");
        if (App.res != null) {
            DisplayMetrics dm = App.res.getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            ConfigUtil.init(screenWidth, screenHeight);
        }
    }

    /**
     * Must build every manager before process() runs, because the process* methods, the background
     * click listener and render all use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Times the whole of onCreate. The result is printed at the end of this method.
        TimeCaculator cacl = new TimeCaculator();
        cacl.start();

        // Resets the change-room flag and sets the table and server ids on Me to 0 before any
        // entry data is applied.
        RoomData.shouldChangeRoom = false;
        Me.getInstance().tid = 0;
        Me.getInstance().svid = 0;

        // The activity's own display metrics overwrite whatever the initializers stored.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ConfigUtil.screenHeight = dm.heightPixels;
        ConfigUtil.screenWidth = dm.widthPixels;

        // 绘图相关
        drawFPS(false);

        // 设置房间监听事件
        if (App.roomSocket != null) {
            // Installs the default callback only when none is set, so a callback attached before
            // launch is kept.
            if (App.roomSocket.getRoomSocketCallback() == null) {
                App.roomSocket.setRoomSocketCallback(new RoomSocketCallbackImpl());
            }
        }

        // 加载配制
        RoomSettings.load();

        // 界面背景
        ui_bg = new UIButton(0, 0, ConfigUtil.screenWidth, ConfigUtil.screenHeight, UIView.Res.$(0));
        // setSize runs only when the height exceeds 640 or the width exceeds 1024. For example,
        // 1280x720 takes this branch and 800x480 does not.
        if (ConfigUtil.screenHeight > 640 || ConfigUtil.screenWidth > 1024)
            ui_bg.setSize(ConfigUtil.screenWidth, ConfigUtil.screenHeight);
        // A layer index below the other stage views.
        ui_bg.setLayerIndex(-100);
        // Background taps play no click sound.
        ui_bg.setClickAudio(false);

        // 各个管理类
        UserManager.init();
        // Users, cards, chat and clock have three-player subclasses. The other managers are the
        // same for both table sizes.
        if (RoomData.isThreeMan()) {
            userManager = new ThreeUserManager(stage);
            cardManager = new ThreeCardManager(stage);
            chatManager = new ThreeChatManager(stage);
            clockManager = new ThreeClockManager(stage);
        } else {
            userManager = new UserManager(stage);
            chatManager = new ChatManager(stage);
            cardManager = new CardManager(stage);
            clockManager = new ClockManager(stage);
        }
        taskManager = new TaskManager(stage);
        actionManager = new ActionManager(stage);
        dialogManager = new DialogManager();
        toolbarManager = new ToolBarManager(stage);
        animationManager = new AnimationManager(stage);
        newtipManager = new NewtipManager(stage);
        tipsManager = new TipsManager(stage);
        cancelAIManager = new CancelAIManager(stage);
        matchInfoManager = new MatchInfoManager(stage);
        swapCardTipsManager = new SwapCardTipsManager(stage);
        canvasManager = new CanvasManager(stage);

        // Tapping the background drops every selected card. It resets RoomData.tipCount to 0 and
        // refreshes the swap-card hints. It disables play and reselect, because nothing is
        // selected after this.
        ui_bg.setClickListener(new UIButton.ClickListener() {
            @Override
            public void onClick() {
                cardManager.unSelectMyCards();
                RoomData.tipCount = 0;
                swapCardTipsManager.update();
                actionManager.bt_outcard.setEnabled(false);
                actionManager.bt_reselect.setEnabled(false);
            }
        });

        // Registers this activity with App before any entry data is processed.
        App.setRoomActivity(this);

        // Music is loaded off the UI thread. Playback starts only if the activity has not begun
        // finishing by the time loading ends.
        new Thread() {
            public void run() {
                SoundManager.initBgMusic();
                if (!isFinishing())
                    SoundManager.start();
            }
        }.start();

        // 如果是测试模式下就不进行网络走动
        if (getIntent().getBooleanExtra("is_test_mode", false)) {
            // Test mode fakes a round-2 match in the playing state with no table count, and skips
            // process(), so no network entry data is read.
            RoomData.gameState = RoomData.GameState.playing;
            RoomData.isMatch = true;
            RoomData.matchRound = 2;
            RoomData.matchTableCount = 0;
            toolbarManager.showMatchPosition();
            toolbarManager.showMatchTableCount();
        } else {
            process();
        }

        Log.d(this, "onCreate");
        cacl.stop();
        cacl.print("RoomActivity.onCreate");

    }

    /**
     * 显示房间消耗提示横幅，3秒后移除
     */
    private void showExpendTipBanner() {
        // With no Game configured for the current room level, no banner is shown.
        final Game game = GameLevelHelper.getGameByLevel(RoomData.roomLevel);
        if (game == null) {
            return;
        }
        // Inflated with a null parent because the view is added straight to the window manager,
        // not to a layout.
        final View view = getLayoutInflater().inflate(R.layout.room_expend_banner, null);
        weak_expend_banner = new WeakReference<View>(view);
        TextView tv = (TextView) view.findViewById(R.id.textView1);

        StringBuilder sb = new StringBuilder();

        // A "%" in the expend text selects the gold wording and puts a space before the value.
        // Otherwise the alternative wording is used and the value is appended directly. For
        // example, an expend of "5%" gives room_need_gold + " 5%" + room_gold_txt + the greeting.
        if (game.expend.contains("%")) {
            sb.append(getString(R.string.room_need_gold));
        } else {
            sb.append(getString(R.string.room_need_place_free));
        }

        if (game.expend.contains("%")) {
            sb.append(" ");
            sb.append(game.expend);
        } else {
            sb.append(game.expend);
        }

        if (game.expend.contains("%")) {
            sb.append(getString(R.string.room_gold_txt));
        } else {
            sb.append(getString(R.string.room_gold_txt2));
        }

        sb.append(getString(R.string.congratulation_happy_game));

        tv.setText(sb.toString());

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Not focusable and not touchable, so the banner floats over the table while every touch
        // still reaches the game view under it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | //不受焦点影响
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | //不接受触摸
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Transparent pixel format so only the inflated content is visible over the table.
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.windowAnimations = R.style.room_rent_tip_anim_style;

        // Views added through the window manager outlive the activity's own layout, so the banner
        // must be removed explicitly, here or in onPause.
        this.getWindowManager().addView(view, params); //添加到当前窗口中

        // Removes the banner after 3000 ms. The exception is swallowed because onPause may already
        // have removed the view without clearing the weak reference.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    getWindowManager().removeView(view);
                } catch (Exception e) {

                }
                weak_expend_banner = null;
            }
        }, 3000);
    }

    /**
     * 加载房间数据
     */
    private void process() {
        // The entry records are checked in a fixed priority: login, play reconnect, stop
        // reconnect, match reconnect, then plain match. Only the first one present is applied.
        this.hideTaskChest();
        if (RoomData.loginRoomData != null) {
            this.processLoginSuccess();
        } else if (RoomData.reConnectPlayData != null) {
            this.processReconnectPlay();
        } else if (RoomData.reConnectStopData != null) {
            this.processReconnectStop();
        } else if (RoomData.matchReconnectData != null) {
            this.processMatchReconnect();
        } else if (RoomData.isMatch) {
            this.processMatchLogin();
        } else {


            // With no entry data at all, the intent extra "isAddication" decides whether the
            // screen stays open. Any exception while reading it leaves isStay false.
            Intent intent = getIntent();
            boolean isStay = false;
            if (intent != null) {
                try {
                    isStay = intent.getBooleanExtra("isAddication", false);
                } catch (Exception e) {
                }
            }

            // With nothing to show, the screen exits after a 1-second delay instead of at once.
            if (!isStay) {
                // 没有可用的房间数据，延迟一秒后退出
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("RoomActivity", "RoomActivity：不是首次进入，不是重连打牌，不是重连停止，不是比赛。。你想干啥！！");
                        exit();
                    }
                }, 1000);
            }


        }
    }

    /**
     * 重连比赛数据
     */
    private void processMatchReconnect() {
        // Applies a match reconnect. The record is taken and its RoomData field is nulled first,
        // so a later process() cannot replay it.
        Log.d("RoomActivity", "比賽重連進房間");
        MatchReconnectData data = RoomData.matchReconnectData;
        RoomData.matchReconnectData = null;

        // The local player is rebuilt from the reconnect record's score, money, seat and status,
        // and placed at this device's own client seat.
        User me = new User();
        me.matchScore = data.myScore;
        me.money = data.myMoney;
        me.serverSeatId = data.serverSeatId;
        me.matchStatus = data.status;
        userManager.setUser(userManager.getMyClientSeatId(), me);

        cardManager.dealCards(data.mycards);

        // Each other player goes to the client seat already stored on its User, and its remaining
        // card count is restored.
        for (User user : data.users) {
            userManager.setUser(user.clientSeatId, user);
            userManager.setUserCardLeftNum(user.userId, user.cardCount);
        }

        // The server seat whose turn it is becomes a client seat. The clock starts there only if a
        // user occupies that seat.
        int clientSeatId = ConfigUtil.getClientSeatIdByServerSeatid(data.outCardSeatId);
        User u = userManager.getUserByClientSeatId(clientSeatId);
        if (u != null) {
            clockManager.showClock(clientSeatId, RoomData.outCardTimeOut);
        }
        // Sends an AI-on request only when the record lists exactly 4 users.
        if (data.users.size() == 4) {
            App.roomSocket.sendAI(true);
        }
        // 界面设置
        toolbarManager.bt_chest.setVisible(false);
        toolbarManager.bt_exit.setEnabled(false);
        toolbarManager.bt_ai.setEnabled(true);
        toolbarManager.bt_task.setVisible(true);
        toolbarManager.hideMatchTableCount();
        toolbarManager.hideMatchWaiting();
        toolbarManager.showMatchPosition();

        // Action buttons are shown only when the turn's server seat equals the local player's
        // server seat.
        if (data.outCardSeatId != me.serverSeatId) {
            actionManager.hideActionButton();
        } else {
            actionManager.showActionButton();
        }
        actionManager.bt_exitmatch.setVisible(false);
        actionManager.bt_ready.setVisible(false);
        RoomData.gameState = RoomData.GameState.playing;
    }

    /**
     * 对私人房间隐藏打开宝箱按钮
     */
    private void hideTaskChest() {
        // Room levels 0 and 1, or any private room id, hide the chest button. This is the same
        // test that isPrivateRoom() uses.
        if (RoomData.roomLevel == 0 || RoomData.roomLevel == 1 || RoomData.privateRoomId != null) {
            toolbarManager.bt_chest.setVisible(false);
        }
    }

    /**
     * return true 私人房
     */
    private boolean isPrivateRoom() {

        // True for the same three cases that hideTaskChest hides the chest for.
        return RoomData.roomLevel == 0 || RoomData.roomLevel == 1 || RoomData.privateRoomId != null;
    }

    /**
     * 比赛房间登录数据
     */
    private void processMatchLogin() {

        Log.d(getClass().getSimpleName(), "比赛进入房间");

        User me = new User();
        // A match entry starts the local player at a fixed score of 10000. No other player data is
        // applied here.
        me.matchScore = 10000;
        userManager.setUser(userManager.getMyClientSeatId(), me);

        // During a match, ready is replaced by exit-match, and chat, chest and exit are switched
        // off.
        actionManager.bt_ready.setVisible(false);
        actionManager.bt_exitmatch.setVisible(true);

        toolbarManager.bt_chat.setEnabled(false);
        toolbarManager.bt_chest.setVisible(false);
        toolbarManager.bt_exit.setEnabled(false);
    }

    /**
     * 登录成功数据
     */
    private void processLoginSuccess() {
        Log.d(this, "RoomActivity：首次进入房间");
        // Consumes the first-login record, nulling its RoomData field so it is applied once.
        LoginRoomData data = RoomData.loginRoomData;
        RoomData.loginRoomData = null;

        if (data.users != null) {
            for (User user : data.users) {
                userManager.setUser(user.clientSeatId, user);
            }
        }

        User me = new User();
        me.serverSeatId = data.myServerSeatId;

        userManager.setUser(me.clientSeatId, me);

        // After 2 seconds, the toolbar tips show only if the game has not yet reached the calling
        // state. An enum compareTo below 0 means an earlier state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RoomData.gameState.compareTo(RoomData.GameState.calling) < 0) {
                    toolbarManager.showTips();
                }
            }
        }, 2000);

    }

    /**
     * 打牌状态重连
     */
    private void processReconnectPlay() {
        Log.d(this, "RoomActivity：重连进入房间，打牌状态");
        // Restores a game in progress. The record is consumed first, as in the other process
        // methods.
        ReConnectPlayData data = RoomData.reConnectPlayData;
        RoomData.reConnectPlayData = null;

        User me = new User();
        me.serverSeatId = data.myServerSeatId;
        // The local player is marked as not under AI here. The server is told separately further
        // down.
        me.setAI(false);
        userManager.setUser(userManager.getMyClientSeatId(), me);

        if (data.users != null) {
            for (User user : data.users) {
                userManager.setUser(user.clientSeatId, user);
                userManager.setUserAI(user.userId, user.isAI());
                userManager.setUserCardLeftNum(user.userId, user.cardCount);
            }
        }

        // Ready markers are cleared because a reconnect in the playing state means no one is
        // waiting to start.
        userManager.removeAllReadyUI();

        // The local card count comes from the dealt array. For example, 13 card bytes give
        // cardCount 13.
        if (data.myCards != null) {
            cardManager.dealCards(data.myCards);
            me.cardCount = data.myCards.length;
            userManager.setUserCardLeftNum(me.userId, me.cardCount);
        }

        // The clock resumes at the player whose turn it is, using the time the server reports as
        // left.
        User outUser = userManager.getUserByUserId(data.outCardUserId);
        if (outUser != null) {
            clockManager.showClock(outUser.clientSeatId, data.leftTime);
        }
        actionManager.bt_ready.setVisible(false);

        RoomData.isFirst = data.isFirst;
        // Action buttons appear only when the turn belongs to the local player's mid.
        if (data.outCardUserId == Me.getInstance().mid) {
            actionManager.showActionButton();
        } else {
            actionManager.hideActionButton();
        }

        taskManager.showTask();
        toolbarManager.bt_exit.setEnabled(false);


        this.newtipManager.startButtonTips();
        // An empty last-play array is stored as null in RoomData. A non-empty one is kept as is.
        if (data.lastCards.length == 0) {
            RoomData.lastCards = null;
        } else {
            RoomData.lastCards = data.lastCards;
        }

        // Redraws the last play on the table at that player's seat. A server seat of -1 or an
        // empty array means nothing was on the table.
        if (data.lastServerSeatId != -1 && data.lastCards.length > 0) {
            int clientSeatId = ConfigUtil.getClientSeatIdByServerSeatid(data.lastServerSeatId);
            User user = userManager.getUserByClientSeatId(clientSeatId);
            if (user != null) {
                this.cardManager.outCards(clientSeatId, data.lastCards);
                user.lastCards = data.lastCards;
            }

        }
        // 处理托管和不出按钮
        if (data.lastCards.length == 0 && data.outCardUserId == Me.getInstance().mid) {
            actionManager.bt_noout.setEnabled(false);
            actionManager.bt_tip.setEnabled(false);
        } else {
            actionManager.bt_tip.setEnabled(true);
            actionManager.bt_noout.setEnabled(true);
        }
        // If the server still had the local player on AI, it is asked to turn AI off. The local AI
        // flag, the cancel-AI overlay and card input are reset either way.
        if (data.isAI && App.roomSocketAlive()) {
            App.roomSocket.sendAI(false);
        }
        userManager.setUserAI(Me.getInstance().mid, false);
        cancelAIManager.onDeAI();
        cardManager.enableMyCards();
        if (RoomSettings.express) {
            this.tipsManager.showTipButtons();
        }

    }

    /**
     * 停止状态重连
     */
    private void processReconnectStop() {
        Log.d(this, "RoomActivity：重连进入房间，停止状态");
        // Restores a table between games. The record is consumed first, and the ready button stays
        // hidden if the player had already readied.
        ReConnectStopData data = RoomData.reConnectStopData;
        RoomData.reConnectStopData = null;

        User me = new User();
        me.serverSeatId = data.myServerSeatId;
        me.isReady = data.isMeReady;
        userManager.setUser(userManager.getMyClientSeatId(), me);

        userManager.setUserReady(me.userId, me.isReady);
        if (me.isReady) {
            actionManager.bt_ready.setVisible(false);
        }

        if (data.users != null) {
            for (User user : data.users) {
                userManager.setUser(user.clientSeatId, user);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.d("RoomActivity", "onResume");
        // Marks the room as in the foreground for code that checks RoomData.roomRunning.
        RoomData.roomRunning = true;
        SoundManager.start();

        // Wakes every thread waiting on RoomData.lock. notifyAll must be called while holding that
        // monitor, hence the synchronized block.
        synchronized (RoomData.lock) {
            RoomData.lock.notifyAll();
            Log.d(this, "RoomActivity.onResumne.lock.notifiAll");
        }

        // Each card call has its own try, so a failure clearing the selection still lets the card
        // positions be regenerated.
        try {
            cardManager.unSelectMyCards();
        } catch (Exception e) {
            Log.e(this, e);
        }

        try {
            cardManager.generateMyCardsPosition();
        } catch (Exception e) {
            Log.e(this, e);
        }


        // One second after resuming, the hall's progress dialog and the full-screen loader are
        // hidden, if they are present.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HallActivity hall = App.getHallActivity();
                if (hall != null) {
                    hall.dismissProgressdialog();
                }
                FullScreenLoading.hide();
            }
        }, 1000);
    }


    @Override
    public void render(Canvas canvas) {
        // Draw order is stacking order, since each manager paints over the ones before it. The
        // background comes first, cards come after the action buttons, and animations come last so
        // they sit on top.
        super.render(canvas);
        // ui_bg 在 canvasManager 前面绘制

        ui_bg.draw(canvas);
        canvasManager.draw(canvas);

        taskManager.draw(canvas);
        userManager.draw(canvas);
        toolbarManager.draw(canvas);
        matchInfoManager.draw(canvas);
        clockManager.draw(canvas);
        actionManager.draw(canvas);
        swapCardTipsManager.draw(canvas);
        cardManager.draw(canvas);
        cancelAIManager.draw(canvas);
        tipsManager.draw(canvas);
        chatManager.draw(canvas);
        newtipManager.draw(canvas);
        animationManager.draw(canvas);

    }

    @Override
    protected void onPause() {
        // Runs on every pause. The cleanup under isFinishing() runs only when the activity is
        // really closing.
        super.onPause();
        Log.d("RoomActivity", "onPause,isFinishing:" + isFinishing());

        MobclickAgent.onPause(this);
        // Clears the foreground flag that onResume set, and stops music and pooled sounds.
        RoomData.roomRunning = false;
        SoundManager.pause();
        SoundManager.stopSoundPool();

        actionManager.pause();
        animationManager.pause();
        cancelAIManager.pause();
        swapCardTipsManager.pause();
        cardManager.pause();
        chatManager.pause();
        clockManager.pause();
        newtipManager.pause();
        taskManager.pause();
        tipsManager.pause();
        toolbarManager.pause();
        newtipManager.pause();
        userManager.pause();

        if (isFinishing()) {

            // Removes a banner still on screen because its 3-second timer has not fired yet.
            // Without this, the added window view would outlive the activity.
            if (weak_expend_banner != null) {
                View view = weak_expend_banner.get();
                if (view != null) {
                    try {
                        getWindowManager().removeView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Clears every entry record and the match and private flags, so a later room activity
            // cannot replay stale data in process().
            RoomData.loginRoomData = null;
            RoomData.reConnectPlayData = null;
            RoomData.reConnectStopData = null;
            RoomData.matchReconnectData = null;
            RoomData.isMatch = false;
            RoomData.privateRoomId = null;


            dialogManager.dismissAll();

            taskManager.dispose();
            toolbarManager.dispose();
            chatManager.dispose();
            userManager.dispose();

            SoundManager.releaseBgMusic();

            // Sets RoomData.cancelLoginRoom before the hall leave and the room socket close.
            RoomData.cancelLoginRoom = true;

            // Reads App.hallSocket once into a local, so the null check and the two calls use the
            // same reference.
            HallSocket hallsocket = App.hallSocket;
            if (hallsocket != null) {
                hallsocket.removeAllCallbacks();
                hallsocket.sendLeaveRoom(Me.getInstance().mid);
            }
            SocketHelper.closeRoomSocket();
            // Resets the game and task states, then disposes the engine-wide Game, before
            // unregistering this activity from App.
            RoomData.gameState = RoomData.GameState.idle;
            RoomData.GameState.resetTaskGameState();
            com.lanveria.bigtwopoker.engine.Game.dispose();
            App.setRoomActivity(null);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("RoomActivity", "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("RoomActivity", "onStop");
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through onBackPressed and is consumed, so the default
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // Outside test mode, back is refused with a toast once the game has reached calling or a
        // later state.
        boolean isTest = getIntent().getBooleanExtra("is_test_mode", false);
        if (!isTest && RoomData.gameState.compareTo(RoomData.GameState.calling) >= 0) {
            AlertHelper.showToast(getString(R.string.game_notout));
            return;
        }

        // In a match, back does nothing. Leaving a match goes through the exit-match button
        // instead.
        if (RoomData.isMatch) {
            return;
        } else {
            ResultChestTaskInit chestTask = toolbarManager.bt_chest.getResultChestTaskInit();

            // 非私人房且宝箱未领完时，提示宝箱任务
            if (!isPrivateRoom() && chestTask != null && !chestTask.isOver()) {
                try {
                    ChestTaskDialog dialog = new ChestTaskDialog(this, chestTask, true,
                            false);
                    dialog.show();
                } catch (Exception e) {

                }
            } else {
                AlertBuilder builder = new AlertBuilder(this);
                builder.setTitle(R.string.exit_game_tip);
                builder.setMessage(R.string.exit_game);
                builder.setPositiveListener(new View.OnClickListener() {
                    public void onClick(View r) {
                        // On confirm, callbacks and the socket event are detached before the
                        // logout is sent, so replies to the logout no longer reach the room
                        // handlers. Then the activity exits.
                        RoomSocket socket = App.roomSocket;
                        if (socket != null) {
                            socket.removeAllCallbacks();
                            socket.setRoomSocketCallback(null);
                            socket.setSocketEvent(null);
                            socket.sendLogout();
                        }

                        exit();
                    }
                });
                builder.setNegativeListener(AlertBuilder.newEmptyViewClickListener());
                // Kept so dismissExitAlert can close this prompt later.
                dlg = builder.show();
            }
        }
    }

    /**
     * The most recent exit confirmation dialog, or null if none has been shown.
     */
    private Dialog dlg;

    @Override
    public void dismissExitAlert() {

        if (dlg != null) dlg.dismiss();
    }

    @Override
    public void exit() {

        // Clears the new-room request and flags the hall that it is being returned to from a room.
        // Passing 0, 0 to overridePendingTransition removes the closing animation.
        isRequestNewRoom = false;
        HallActivity.isFromRoomBack = true;
        finish();
        overridePendingTransition(0, 0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items handled with return true skip the superclass handler. Items that break fall
        // through to super.onOptionsItemSelected.
        switch (item.getItemId()) {
            case 10000:
                // Toggles between sort types 2 and 1. Any value other than 2 becomes 2. The hand
                // is then laid out again.
                if (RoomData.getSortCardType() == 2) {
                    RoomData.setSortCardType(1);

                } else {
                    RoomData.setSortCardType(2);
                }
                Log.i("RoomActivity", "type:" + RoomData.getSortCardType());
                this.cardManager.sortCardLayout(0);

                break;

            case 10001:
                // Deals a fixed card byte array and shows the review button.
                this.cardManager.dealCards(new byte[]{18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18,
                        18, 18, 18, 18, 18, 18, 18});
                toolbarManager.bt_review.setVisible(true);
                break;

            case 10002:
                this.cardManager.outCards(2, new byte[]{18});
                break;
            case 10005:
                this.animationManager.addAnimation(AnimHoe.$(2, 0));
                break;
            case 10006:
                this.animationManager.addAnimation(AnimFlowers.$(2, 0));
                break;
            case 10007:
                this.animationManager.addAnimation(AnimSlipper.$(2, 0));
                break;
            case 10008:
                this.animationManager.addAnimation(AnimSpeaker.$(2, 0));
                break;
            case 10009:
                this.animationManager.addAnimation(AnimWine.$(2, 0));
                break;
            case 10010:
                this.animationManager.addAnimation(AnimEgg.$(2, 0));
                break;
            case R.id.mi_ai:
                App.roomSocket.sendAI(true);
                return true;
            case R.id.mi_deai:
                App.roomSocket.sendAI(false);
                return true;
            case R.id.mi_hulu:
                this.animationManager.addAnimation(AnimHulu.$());
                return true;
            case R.id.mi_shunzi:
                this.animationManager.addAnimation(AnimShunzi.$());
                return true;
            case R.id.mi_tiezhi:
                this.animationManager.addAnimation(AnimTiezhi.$());
                return true;
            case R.id.mi_tonghua:
                this.animationManager.addAnimation(AnimTonghua.$());
                return true;
            case R.id.mi_tonghuashun:
                this.animationManager.addAnimation(AnimTonghuashun.$());
                return true;

            case R.id.mi_newtips:
                // Each new-tip item turns the RoomSettings.newTip setting on before starting its
                // tip.
                RoomSettings.newTip = true;
                this.newtipManager.startButtonTips();
                break;
            case R.id.mi_newtiptd:
                RoomSettings.newTip = true;
                this.newtipManager.startTuopaiTip(0, 0);
                break;
            case R.id.mi_newtiphd:
                RoomSettings.newTip = true;
                this.newtipManager.startHuadongTip(400, 300);
                break;

            // Items 1012 and 1013 refresh the money with the switch flag set to true or false.
            case 1012:
                updateMyMoney(true);
                break;
            case 1013:
                updateMyMoney(false);
                break;
            case 1014:
                dialogManager.showBankruptDialog(0);
                break;
            // Detaches the callback before closing, then drops the global reference so App no
            // longer holds the closed socket.
            case R.id.mi_closesocket:
                App.roomSocket.setRoomSocketCallback(null);
                App.roomSocket.close();
                App.roomSocket = null;
                break;
            case 1015:

                // Does the same for the hall socket: removes its callbacks, closes it and clears
                // App's reference.
                App.hallSocket.removeAllCallbacks();
                App.hallSocket.close();
                App.hallSocket = null;

                break;

            case R.id.mi_serverretire:
                RoomData.serverRetire = true;
                break;

            default:

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    private void updateMyMoney(final boolean isSwith) {

        // Fetches the money. A non-negative result is stored on Me and then a room switch starts.
        // A negative result changes nothing.
        final UpdateMyMoneyRequest request = new UpdateMyMoneyRequest();
        request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Integer>() {
            public void onPHPFinish(Integer t) {
                if (t >= 0) {
                    Me.getInstance().setMoney(t);
                    switchRoom(isSwith);
                }
            }
        });
        executePHPRequest(null, request, true);
    }

    private void switchRoom(final boolean isSwitch) {
        final RoomSocket socket = App.roomSocket;
        if (socket != null) {
            // Marks the logout as a chip-level room change before sending it. Without a room
            // socket nothing happens.
            RoomData.isChanageRoomChip = true;
            socket.sendLogout();
        }
    }

    /**
     * The getters below expose the managers to code that holds this screen only as a
     * RoomInterface.
     */
    @Override
    public UserManager getUserManager() {

        return userManager;
    }

    @Override
    public TaskManager getTaskManager() {

        return taskManager;
    }

    @Override
    public ActionManager getActionManager() {

        return actionManager;
    }

    @Override
    public CardManager getCardManager() {

        return cardManager;
    }

    @Override
    public DialogManager getDialogManager() {

        return dialogManager;
    }

    @Override
    public ToolBarManager getToolBarManager() {

        return toolbarManager;
    }

    @Override
    public ChatManager getChatManager() {

        return chatManager;
    }

    @Override
    public ClockManager getClockManager() {

        return clockManager;
    }

    @Override
    public AnimationManager getAnimationManager() {

        return animationManager;
    }

    @Override
    public NewtipManager getNewtipManager() {

        return newtipManager;
    }

    @Override
    public TipsManager getTipsManager() {

        return tipsManager;
    }

    @Override
    public CancelAIManager getCancelAIManager() {

        return cancelAIManager;
    }

    @Override
    public View getDecorView() {

        return getWindow().getDecorView();
    }

    @Override
    public TourManager getTourManager() {

        // This screen has no tour, so callers get null.
        return null;
    }

    @Override
    public Context getContext() {

        return this;
    }

    @Override
    public MatchInfoManager getMatchInfoManager() {
        return matchInfoManager;
    }

    @Override
    public boolean isAddicationUI() {
        // Always true for this activity.
        return true;
    }

    @Override
    public SwapCardTipsManager getSwapCardTipsManager() {
        return swapCardTipsManager;
    }


}
