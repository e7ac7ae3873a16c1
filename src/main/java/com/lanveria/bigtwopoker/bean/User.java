/*
 * Models one player at the table: identity, seat numbers, chips, profile fields parsed from a JSON
 * userInfo string, and the UI views that draw the player. Each constructor fills ids and seats
 * first, then runs processUserInfo to read the JSON, and where a money value is given it sets that
 * afterwards so it wins over the JSON. loadIcon takes the player's own bitmap from Me, or starts a
 * LoadIconTask that reads a disk cache or downloads the image on a worker thread. cancelLoadIcon,
 * used by onLogout and dispose, detaches that task's callback through a weak reference so a late
 * result is dropped.
 */
package com.lanveria.bigtwopoker.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.BitmapUtil;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩家对象
 *
 */
public class User {
    //大图小图中图
    public String big;
    public String icon;
    public String nickName;
    public String middle;//中等图标地址
    public int clientSeatId;// 客户端的位置
    public int serverSeatId;// 用户在服务端的位置
    public int cardCount;// 用户剩余手牌数量
    public int money;
    public int winCount;
    public int loseCount;
    public int level;
    public int sex;
    public UIView ui_icon;
    public UIView ui_chao;
    public UIView ui_smallcard, ui_ready;
    public UIView ui_aiicon;
    public com.lanveria.bigtwopoker.ui.Number ui_leftnumber;
    public UIButton ui_frame;
    // 显示玩家出牌状态的UI，即不出，或者过
    public UIView ui_outno;
    public UIView ui_swapno;
    public int userId;
    public int matchStatus;// 该玩家在当前的Match中的状态
    public int matchScore;// 玩家在比赛中分数
    public boolean isReady;
    public boolean isAdd;
    public byte[] lastCards;
    public UIView ui_vip_mark;
    public String userInfo;
    public int isVip;
    public int vipLevel;
    public Bitmap bmp_big; //玩家头像

    /**
     * Read through isAI and set by the six-argument constructor or setAI.
     */
    private boolean ai;
    
    /**
     * The no-argument form describes the current player, taking id, profile and money from Me and
     * the seat from getMyClientId.
     */
    public User() { //默认是自己
        userId = Me.getInstance().mid;
        clientSeatId = getMyClientId();
        isReady = false;
        isAdd = false;
        userInfo = Me.getInstance().getUserInfo();
        money = Me.getInstance().getMoney();
        processUserInfo();
    }
    /**
     * @param userId
     * @param serverSeatId
     * @param isReady
     * @param userInfo
     * @param money
     */
    public User(int userId, int serverSeatId, boolean isReady, String userInfo, int money) {
        this.userId = userId;
        this.serverSeatId = serverSeatId;//gameserver里发过来的
        // The client seat is derived from the server seat, so updateClientID must run again
        // whenever serverSeatId changes.
        updateClientID();
        this.isReady = isReady;
        this.userInfo = userInfo;
        processUserInfo();
        this.money = money;
    }

    public void updateClientID(){
    	clientSeatId = ConfigUtil.getClientSeatIdByServerSeatid(serverSeatId);
    }
    
    public User(int userId, int serverSeatId, boolean isReady, String userInfo, boolean ai, int cardCount) {
        // Money is passed as 0 here; the second processUserInfo call sets it from the JSON.
        this(userId, serverSeatId, isReady, userInfo, 0);
        this.ai = ai;
        this.cardCount = cardCount;
        processUserInfo();
    }


    /**
     * 匹配的时候
     */
    public User(int userId, int serverSeatId, int score, int money, String userInfo) {
        this.userId = userId;
        this.serverSeatId = serverSeatId;
        this.matchScore = score;
        this.userInfo = userInfo;
        // Same derivation as updateClientID.
        clientSeatId = ConfigUtil.getClientSeatIdByServerSeatid(serverSeatId);//根据serverSeatId算出来
        processUserInfo();
        this.money = money;
    }

    /**
     * opt getters mean a missing key leaves a string field empty and an int field 0; malformed
     * JSON fails in the JSONObject constructor, is only logged, and leaves every field unchanged.
     */
    private void processUserInfo() {
        try {
            JSONObject obj = new JSONObject(userInfo);
            nickName = obj.optString("nickName");
            big = obj.optString("big");
            middle = obj.optString("middle");
            icon = obj.optString("icon");
            winCount = obj.optInt("winCount");
            loseCount = obj.optInt("loseCount");
            level = obj.optInt("level");
            sex = obj.optInt("sex");
            // Constructors given a money value set it again after this; it becomes 0 if the key is
            // absent.
            money = obj.optInt("money");
            // VIP fields are read only on platform 1 with game type 1; elsewhere they keep their
            // earlier values, 0 on a fresh object.
            if(Config.getPlatform() == 1 && Config.getGameType() == 1){
            	isVip = obj.optInt("vip");
            	vipLevel = obj.optInt("vipLevel");//VIP等级
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadIcon() {
        Log.d(getClass().getSimpleName(), "loadIcon");
        // For the current player the bitmap already held by Me is reused with no download; if Me
        // has none, nothing changes.
        if (userId == Me.getInstance().mid) {
            Bitmap bmp = Me.getInstance().bmp_big;
            if (null != bmp) {
                if (ui_icon != null) {
                    ui_icon.setImage(null, bmp);
                }
                bmp_big =  bmp;
            }
        } else {
            String url = null;
            if (big != null && big.length() > 0) {
                url = big;
            }
            if (url == null && this.middle != null && this.middle.length() > 0) {
                String middle = this.middle;
            }
            // 最终总是使用icon地址加载
            url = icon;
            
            // The callback runs on the task's worker thread, not the UI thread.
            LoadIconTask task = new LoadIconTask(url, new LoadIconTask.LoadIconTaskCallback() {
                @Override
                public void onLoadFinish(Bitmap bmp) {
                    Log.d(getClass().getSimpleName(), "onLoadFinish:" + bmp);
                    if (null != bmp) {
                        ui_icon.setImage(null, bmp);
                        bmp_big = bmp;
                    }
                    // The finished task is forgotten, so a later cancelLoadIcon has nothing to
                    // cancel.
                    weak_loadIconTask = null;
                }
            });
            // Only a weak reference is kept, so the User does not hold the task alive;
            // cancelLoadIcon reads it to reach the task.
            this.weak_loadIconTask = new WeakReference<LoadIconTask>(task);

            task.execute();
        }
    }

    private WeakReference<LoadIconTask> weak_loadIconTask = null;

    /**
     * Cancelling only drops the task's callback: the worker thread still finishes and may still
     * write the cache file, but its bitmap is never delivered.
     */
    public void cancelLoadIcon() {
        WeakReference<LoadIconTask> weak = this.weak_loadIconTask;
        if (weak != null) {
            LoadIconTask task = weak.get();
            if (task != null) {
                task.cancel();
            }
        }
        this.weak_loadIconTask = null;
    }


    /**
     * Loads one avatar first from the icon folder in the cache directory, using the URL-encoded
     * address as the file name, then from the network. A downloaded image is saved back as JPEG at
     * quality 80.
     */
    private static class LoadIconTask {
        private final String url;
        private LoadIconTaskCallback callback;

        public LoadIconTask(String url, LoadIconTaskCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        public void execute() {
            new Thread() {
                @Override
                public void run() {
                    Bitmap bmp = null;
                    File file = null;
                    try {
                        // URL-encoding turns the address into a single flat file name; for
                        // example, each slash becomes %2F.
                        file = new File(App.getInstance().getCacheDir().getAbsolutePath() + "/icon", URLEncoder.encode(url, "UTF-8"));
                        if (file.exists() && file.isFile()) {
                            bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached on a cache miss or when the cached file could not be decoded.
                    if (null == bmp) {
                        Log.d(getClass().getSimpleName(), "开始加载头像：" + url);
                        bmp = BitmapUtil.getBitmapFromURL(url);
                        Log.d(getClass().getSimpleName(), "头像加载完成：" + bmp);
                        if (null != bmp) {
                            try {
                                File parent = file.getParentFile();
                                // The icon folder is created on the first save.
                                if (null != parent && !parent.exists()) {
                                    parent.mkdirs();
                                }
                                file.createNewFile();
                                // try-with-resources closes the stream even if compress throws.
                                try (FileOutputStream fos = new FileOutputStream(file)) {
                                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                                }
                            } catch (Exception e) {
                                Log.e("User.LoadIconTask", e);
                            }
                        }
                    }
                    // The callback also runs when bmp is null, so the owner always hears that the
                    // load ended.
                    if (callback != null) {
                        callback.onLoadFinish(bmp);
                    }
                }
            }.start();
        }

        public void cancel() {
            callback = null;
        }

        interface LoadIconTaskCallback {
            void onLoadFinish(Bitmap bmp);
        }
    }
    
    public boolean isAI() {
        return ai;
    }
    public void setAI(boolean ai) {
        this.ai = ai;
    }

    /**
     * Logging out and disposal both just cancel any pending avatar load.
     */
    public void onLogout() {
        cancelLoadIcon();
    }


    public void dispose() {
        cancelLoadIcon();
    }

    /**
     * The player's own client seat is 2 in a three-player room and 3 otherwise; getTopClientId
     * gives -1 there and 1 otherwise.
     */
    public int getMyClientId(){
    	return RoomData.isThreeMan() ? 2 : 3;
    }
    
    public int getTopClientId(){
    	return RoomData.isThreeMan() ? -1 : 1;
    }
}
