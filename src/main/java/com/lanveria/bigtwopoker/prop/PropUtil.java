/*
 * Tracks the player's fun props and decides how tapping an expression button on another player's
 * seat is handled. units is the shared inventory: every access synchronizes on it, and readers
 * iterate over a copy. expression maps each button view ID to a Send, which knows the count-based
 * and time-based prop names, the face animation and the shop goods ID. use() sends the face for
 * free (tour rooms, active VIP), through a usable timed prop, or through a count prop that is then
 * reported with updateUsePropRequest. When no usable prop is found, it runs the buy flow: cached
 * shop list, optional confirm dialog, ShopBuyRequest, a locally saved order, then
 * PropUseTipDialog.
 */
package com.lanveria.bigtwopoker.prop;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.animation.FaceExpression;
import com.lanveria.bigtwopoker.bean.MarketOrder;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.db.MarketOrderUtil;
import com.lanveria.bigtwopoker.dialog.PropUseTipDialog;
import com.lanveria.bigtwopoker.manager.AnimationManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.VIPInfo;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.ShopBuyRequest;
import com.lanveria.bigtwopoker.net.php.request.UsePropRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopBuy;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopGoodsList;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanUseProp;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.GoodPref;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PropUtil {

    private static List<PropUnit> units = new ArrayList<PropUnit>();

    /**
     * Keyed by send-button view ID. init adds six entries.
     */
    private static SparseArray<Send> expression = new SparseArray<Send>(6);

    static {
        init();
    }

    /**
     * Each entry gives the name fragment of the count prop, the name fragment of the timed prop,
     * the animation, and the goods ID that showBuyGuide passes to getGoodById.
     */
    private static void init() {
        expression.put(R.id.send_egg, new Send("EGG_EXPRESSION", "EGG_EXPDAYS",
                FaceExpression.FACE_EGG, 98));
        expression.put(R.id.send_splipper, new Send("SLIPPER_EXPRESSION", "SLIPPER_EXPDAYS",
                FaceExpression.FACE_SLIPPER, 100));
        expression.put(R.id.send_speaker, new Send("TRUMPET_EXPRESSION", "TRUMPET_EXPDAYS",
                FaceExpression.FACE_SPEAKER, 99));
        expression.put(R.id.send_wine, new Send("WINE_EXPRESSION", "WINE_EXPDAYS",
                FaceExpression.FACE_WINE, 97));
        expression.put(R.id.send_hoe, new Send("HOE_EXPRESSION", "HOE_EXPDAYS",
                FaceExpression.FACE_HOE, 96));
        expression.put(R.id.send_flower, new Send("FLOWER_EXPRESSION", "FLOWER_EXPDAYS",
                FaceExpression.FACE_FLOWER, 95));
    }

    public static void add(PropUnit unit) {
        synchronized (units) {
            units.add(unit);
        }
    }

    /**
     * Returns the expired value of the first unit whose name contains the button's count name,
     * cast to int. It returns -1 in tour rooms. It returns 0 when fun props are off outside tours,
     * when the view ID is unknown, or when no unit matches.
     */
    public static int getCountById(int viewID) {
        int expired = 0;
        if (!Config.isShowFunProps()) {
            if (RoomData.isTour) {
                expired = -1;
            }
            return expired;
        }
        PropUnit currnetUnit = null;
        Send send = expression.get(viewID);
        if (send != null) {
            if (RoomData.isTour) {
                expired = -1;
            } else {
                List<PropUnit> units;
                synchronized (PropUtil.units) {
                    units = new ArrayList<PropUnit>(PropUtil.units);
                }
                for (PropUnit propUnit : units) {
                    // This is a substring match, so the first matching unit in list order wins.
                    if (propUnit.name.contains(send.getNameByCount())) {
                        currnetUnit = propUnit;
                        break;
                    }
                }
                if (currnetUnit != null){
                    expired = (int) currnetUnit.expired;
                }
            }
        }
        return expired;
    }

    /**
     * Holds the target user of the latest non-tour use() that got this far. showUseDialog passes
     * it to PropUseTipDialog, and clear resets it to 0.
     */
    private static int userID;

    /**
     * Always returns 0. The checks run in this order: fun props off or unknown button (do
     * nothing), tour (send free), VIP (send free), timed prop, count prop, buy guide.
     */
    public static int use(int viewID, User user) {
        if (!Config.isShowFunProps()) {
            return 0;
        }
        PropUnit currnetUnit = null;
        Send send = expression.get(viewID);
        if (send == null) {
            return 0;
        }

        if (RoomData.isTour) {
            send.send(user);
            return 0;
        }

        // 更新list
        List<PropUnit> units;
        synchronized (PropUtil.units) {
            units = new ArrayList<PropUnit>(PropUtil.units);
        }
        userID = user.userId;

        VIPInfo vipInfo = Me.getInstance().getVipInfo();
        // A VIP whose out-of-force stamp is later than propsSysTime sends without using up any
        // prop.
        if (vipInfo != null && vipInfo.isVipUser() && vipInfo.getOutOfForceStamp() > Me.getInstance().propsSysTime) {
            send.send(user);
            return 0;
        }

        // 找出用于时间的道具
        for (PropUnit propUnit : units) {
            // Only type-1 units that are still unexpired (expired >= systime) qualify here.
            if (propUnit.isTiming() && propUnit.isCanUse() && propUnit.name.contains(send.getNameByTime())) {
                currnetUnit = propUnit;
                break;
            }
        }
        if (currnetUnit == null) {// 如果时间的过期了,再找次数的道具
            for (PropUnit propUnit : units) {
                // No isCanUse filter is applied here, so a used-up count unit is still picked and
                // then leads to the buy guide below.
                if (propUnit.name.contains(send.getNameByCount())) {
                    currnetUnit = propUnit;
                    break;
                }
            }
        }

        if (currnetUnit != null) {
            //是否可以发送表情
            boolean isCanUse = currnetUnit.isCanUse();
            if (isCanUse) {
            	send.send(user);
    			// Only count props are reported to the server, starting the retry counter at 0.
    			// Timed props are not used up per send.
    			if (!currnetUnit.isTiming()) {
    				updateUsePropRequest(currnetUnit.id,0);
    	        }
			} else {
				send.showBuyGuide();
			}
        } else {
        	send.showBuyGuide();
        }

        return 0;
    }

    /**
     * One expression button's settings plus the send, buy and use-tip steps for it.
     */
    private static class Send {
        private String mNameByCount;
        private String mNameByTime;

        public String getNameByCount() {
            return mNameByCount;
        }

        public String getNameByTime() {
            return mNameByTime;
        }

        public FaceExpression getFaceExpression() {
            return mFaceExpression;
        }

        private FaceExpression mFaceExpression;
        private int mPropIdByCount;

        public Send(String nameByCount, String nameByTime, FaceExpression face, int propId) {
            mNameByCount = nameByCount;
            mNameByTime = nameByTime;
            mFaceExpression = face;
            mPropIdByCount = propId;
        }

        /**
         * Does nothing for a null user or for the player's own seat. In tour rooms the animation
         * is played locally. Otherwise only the face ID is sent over the room socket, and
         * exceptions are swallowed. Nothing is done while no room screen exists.
         */
        private void send(User user) {
            if (user == null) {
                return;
            }
            int myClientId = user.getMyClientId();
            if (user.clientSeatId != myClientId) {
                AnimationManager manager;
                RoomInterface room = App.getRoomActivity();
                if (room != null) {
                    manager = room.getAnimationManager();
                    if (RoomData.isTour) {
                        manager.addAnimation(mFaceExpression.showFaceAnim2(myClientId, user.clientSeatId));
                    } else {
                        try {
                            if (App.isRoomAlive()) {
                                MobclickAgent.onEvent(App.getInstance(), "FunPropClick", "succes:"+mPropIdByCount);
                                App.roomSocket.sendFace2(mFaceExpression.getFaceID(), user.userId);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        /**
         * Reads the cached shop list text from GoodPref. An empty cache shows a toast instead. A
         * parse failure is logged and nothing is shown.
         */
        private void showBuyGuide() {
            ResultBeanShopGoodsList.Good good;
            RoomInterface room = App.getRoomActivity();
            if (room != null) {
                ResultBeanShopGoodsList shopGoodsList = null;
                final Context context = room.getContext();
                String result = GoodPref.getProp();
                if (result.equals("")) {
                    Util.showToast("次数已经用完,請到商城購買!");
                } else {
                    try {
                        PHPResult phpResult = new PHPResult(result);
                        shopGoodsList = new ResultBeanShopGoodsList(phpResult);
                    } catch (Exception e) {
                        Log.d(this, e.getMessage());
                    }
                    if (shopGoodsList != null) {
                        good = shopGoodsList.getGoodById(mPropIdByCount);
                        MobclickAgent.onEvent(App.getInstance(), "room_prop_buy", "buy" + good.id);
                        showBuyDialog(context, good);
                    }
                }
            }
        }

        private void showBuyDialog(final Context context, final ResultBeanShopGoodsList.Good good) {
            // For example, price 500 and title X give "你是否确定花费\n500金币\n购买[X]吗?".
            final String result = String.format("你是否确定花费\n" + "%1$d金币\n"
                    + "购买[%2$s]吗?", good.price, good.title);

            // Whether to ask is stored per player and defaults to asking. When asking is off, the
            // purchase starts at once.
            if (PropUtil.isBuyTip(context)) {
                App.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable because the room may have closed
                        // before it ran.
                        if (App.getRoomActivity() != null) {
                            AlertHelper.showAlert(context, true, null, result,
                                    context.getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        	MobclickAgent.onEvent(App.getInstance(), "buyPropInRoom", good.id);
                                            buyGood(good);
                                        }
                                    }, context.getString(R.string.cancel),
                                    AlertHelper.newEmptyViewClickListener());
                        }
                    }
                });
            } else {
                buyGood(good);
            }
        }

        /**
         * On success, the prop status is refreshed, the price is deducted from the local balance,
         * and a type-2 order with an empty order ID is saved. Then the use tip is shown and the
         * player's seat money is synced from Me. Errors in that sync are ignored. On failure only
         * a toast is shown.
         */
        private void buyGood(final ResultBeanShopGoodsList.Good good) {
            ShopBuyRequest request = new ShopBuyRequest(good.id, true);
            request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanShopBuy>() {
                @Override
                public void onPHPFinish(ResultBeanShopBuy t) {
                    if (t.success()) {
                        Util.refreshPropStatus();
                        Me.getInstance().subductMoney(good.price);
                        //backup
                        MarketOrder order = new MarketOrder();
                        order.mid = Me.getInstance().mid;
                        order.orderid = "";
                        order.price = good.price;
                        order.time = new Date();
                        order.title = good.title;
                        order.type = 2;
                        MarketOrderUtil util = new MarketOrderUtil();
                        util.save(order, "" + Me.getInstance().mid);
                        util.close();
                        showUseDialog();
                        try {
                             RoomInterface room = App.getRoomActivity();
                                if (room != null) {
                                    UserManager userManager = room.getUserManager();
                                    User user = userManager.getMyUser();
                                    user.money = Me.getInstance().getMoney();
                                }
                        }
                        catch(Exception e){
                            
                        }    
                    } else {
                        Util.showToast("购买失败!");
                    }
                }
            });
            request.execute();
        }

        private void showUseDialog() {
            App.post(new Runnable() {
                @Override
                public void run() {
                    PropUseTipDialog daily = PropUseTipDialog.newInstance(mPropIdByCount,userID, mFaceExpression.getFaceID());
                    RoomInterface room = App.getRoomActivity();
                    if (room != null) {
                        // The room context is cast to RoomActivity to reach its support
                        // FragmentManager.
                        RoomActivity activity = (RoomActivity) room.getContext();
                        FragmentManager manager = activity.getSupportFragmentManager();
                        // Any earlier dialog tagged prop_guild is removed first, so the new one
                        // replaces it. Failures to commit or show are ignored.
                        Fragment fragment = manager.findFragmentByTag("prop_guild");
                        if (fragment != null) {
                            try {
                                manager.beginTransaction()
                                        .remove(fragment).commit();
                            } catch (Exception e) {
                            }
                        }
                        try {
                            daily.show(manager, "prop_guild");
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }

    }

    /**
     * Empties the inventory and resets userID while holding the same lock as other access to
     * units.
     */
    public static void clear() {
    	synchronized (units) {
			units.clear();
			userID = 0;
			System.out.println("clear---------------");
		}
    }

    public static void updateUsePropRequest(final int id,final int count) {
    	// Negative IDs are ignored.
    	if(id < 0){
    		return ;
    	}
        UsePropRequest usePropRequest = new UsePropRequest(id);
        usePropRequest.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanUseProp>() {
            @Override
            public void onPHPFinish(ResultBeanUseProp t) {            	
                // On success, the server time is stored and every unit with this ID gets the new
                // expired value, duplicates included.
                if (t.success()) {
                    Me.getInstance().propsSysTime = t.systemtime;
                    synchronized (units) {
                        for (PropUnit u : units) {
                            if (u.id == id) {
                                u.expired = t.expired;
                            }
                        }
                    }
                }else{
                	// A failure retries with count + 1 while count < 3. Starting from 0, requests
                	// go out with counts 0, 1, 2 and 3, so there are at most four tries.
                	if(count < 3){
                		updateUsePropRequest(id, count+1);
                	}
                }
            }
        });
        usePropRequest.execute();
    }

    public static boolean isBuyTip(Context context) {
        SharedPreferences pref = context.getSharedPreferences("props_buy", Context.MODE_PRIVATE);
        boolean isTip = false;
        // The key is "mid" plus the player's ID in the props_buy preferences. A player who never
        // set it gets true.
        isTip = pref.getBoolean("mid" + Me.getInstance().mid, true);
        return isTip;
    }

    public static void setBuyTip(Context context, boolean isTips) {
        SharedPreferences pref = context.getSharedPreferences("props_buy", Context.MODE_PRIVATE);
        // commit() writes the preference synchronously.
        pref.edit().putBoolean("mid" + Me.getInstance().mid, isTips).commit();
    }

    public static boolean isShowFunProp() {
        // True only when fun props are enabled and the room is not a match room.
        // RoomLoginImpl.loginSuccess resets isMatch to false.
        return (Config.isShowFunProps() && !RoomData.isMatch);
    }
}
