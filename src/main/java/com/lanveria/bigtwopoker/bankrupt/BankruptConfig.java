/*
 * Keeps the player's bankruptcy-relief state in the "bankrupt_info" preferences, with every key
 * prefixed by the current Me mid, and drives the two server calls around it. requestBankruptInfo
 * asks the server only while no wait time is saved. It stores the returned step, wait and amount
 * through saveBankruptTimes, then shows the hall's bottom layout or the room dialog. isCanReward
 * compares the saved start plus wait with the current epoch second, and requestRecvBankRupt sends
 * the reward request only once that point is reached. A successful reward adds the money and
 * writes zeros back, so the next requestBankruptInfo goes to the server again.
 */
package com.lanveria.bigtwopoker.bankrupt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.MarketActivityCheckout;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.BankruptInitRequest;
import com.lanveria.bigtwopoker.net.php.request.BankruptRewardRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBankruptInit;
import com.lanveria.bigtwopoker.net.php.response.ResultBankruptReward;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.view.GoldDropAnimationView;
import com.lanveria.cdd.R;

/**
 * 破产保存信息 <br>
 * 1.没有保存等待时长时发送BankruptInitRequest获取破产信息，
 * 大厅中更新底部破产布局，房间中弹出破产对话框<br>
 * 2.到达领取时间后，发送BankruptRewardRequest进行领取操作<br>
 */
public class BankruptConfig {
    /**
     * Only static members are used; the private constructor keeps instances from being made.
     */
    private BankruptConfig() {
    }

    /**
     * 领取破产需要等待多少秒
     *
     * @return
     */
    public static long getWaitTime() {
        // Mode 0 is Context.MODE_PRIVATE. Keys carry the current mid, so each account reads its
        // own values; 0 comes back when nothing is saved, which requestBankruptInfo takes as the
        // cue to ask the server.
        SharedPreferences sp = App.getInstance().getSharedPreferences("bankrupt_info", 0);
        long stepTime = sp.getLong(Me.getInstance().mid + "_steptime", 0);

        return stepTime;
    }

    /**
     * 获取开始的时间秒数
     *
     * @return
     */
    public static long getStartTiming() {
        SharedPreferences sp = App.getInstance().getSharedPreferences("bankrupt_info", 0);
        // Epoch seconds as computed in saveBankruptTimes, not the time of this call.
        long startTime = sp.getLong(Me.getInstance().mid + "_starttime", 0);

        return startTime;
    }

    /**
     * 获取已经领取破产的次数
     *
     * @return
     */
    public static int getCurrentTimes() {
        SharedPreferences sp = App.getInstance().getSharedPreferences("bankrupt_info", 0);
        int nowstep = sp.getInt(Me.getInstance().mid + "_nowstep", 0);

        return nowstep;
    }

    /**
     * 记载破产信息
     *
     * @param nowstep   已领取破产次数
     * @param stepTime  领取破产时长
     * @param lefttime  还要等待时长
     * @param money     领取破产的金币数
     */
    public static void saveBankruptTimes(int nowstep, int stepTime, long lefttime, long money) {
        //保存破产次数信息
        SharedPreferences sp = App.getInstance().getSharedPreferences("bankrupt_info", 0);
        long curTime = System.currentTimeMillis() / 1000;
        // The start is back-dated so that start plus stepTime lands lefttime seconds from now:
        // with now 1000, stepTime 300 and lefttime 120, start is 820 and the reward opens at 1120.
        long start_time = curTime + lefttime - stepTime;
        // All four values go through one editor, and commit writes them synchronously, so the
        // reader methods see them as soon as this returns.
        sp.edit().putInt(Me.getInstance().mid + "_nowstep", nowstep).putLong(Me.getInstance().mid + "_steptime", stepTime).putLong(Me.getInstance().mid + "_starttime", start_time).putLong(Me.getInstance().mid + "_money", money).commit();

    }

    /**
     * 获取破产可领取的金币数
     *
     * @return
     */
    public static String getBankruptMoney() {
        SharedPreferences sp = App.getInstance().getSharedPreferences("bankrupt_info", 0);
        long exchange = sp.getLong(Me.getInstance().mid + "_money", 0);

        // Returns the amount joined to a fixed coin label, with 0 as the amount when nothing is
        // saved.
        return exchange + "金幣";
    }

    /**
     * 是否已经到达破产领取时间
     */
    public static boolean isCanReward() {
        // With nothing saved both values are 0, so end_time is 0 and this returns true.
        long end_time = getStartTiming() + getWaitTime();
        long curTime = System.currentTimeMillis() / 1000;
        if (end_time <= curTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param activity receiver
     * @param count    执行的次数 (count=0)
     */
    public static void requestBankruptInfo(final BaseActivity activity, final int count) {
        // A saved wait of 0 means nothing is cached, which is also the state after a successful
        // reward writes zeros.
        if (getWaitTime() == 0) {
            BankruptInitRequest req = new BankruptInitRequest();
            req.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBankruptInit>() {
                @Override
                public void onPHPFinish(ResultBankruptInit response) {
                    // The callback may arrive after the screen has closed, so a finishing activity
                    // gets no UI update or retry.
                    if (!activity.isFinishing()) {
                        if (response.isNetError()) {
                            // count starts at 0, so a network error is retried while count is 0, 1
                            // or 2: at most three retries after the first try.
                            if (count < 3) {
                                if (!activity.isFinishing()) {
                                    requestBankruptInfo(activity, count + 1);
                                }
                            }
                        } else if (response.flag == 0) {
                            // With flag 0 nothing is saved; code 1 takes the server's money and
                            // hides the hall layout, code 2 only hides it.
                            if (response.code == 1) {
                                Me.getInstance().setMoney(response.money);
                                if (activity instanceof HallActivity) {
                                    ((HallActivity) activity).bottomFragment.setBankruptLayoutVisiable(false);
                                    activity.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((HallActivity) activity).bottomFragment.refreshMoney();
                                        }
                                    });
                                }
                            } else if (response.code == 2) {
                                if (activity instanceof HallActivity) {
                                    ((HallActivity) activity).bottomFragment.setBankruptLayoutVisiable(false);
                                }
                            }
                        } else {
                            // ntime is passed as both the full wait and the time left, so the
                            // start becomes now and the reward opens ntime seconds later.
                            saveBankruptTimes(response.step, response.ntime, response.ntime, response.money);
                            if (activity instanceof HallActivity) {
                                ((HallActivity) activity).bottomFragment.setBankruptLayoutVisiable(true);
                            } else if (activity instanceof RoomActivity) {
                                ((RoomActivity) activity).getDialogManager().showBankruptDialog(0);
                            }
                        }
                    }
                }
            });
            req.execute();
        } else {//直接更新时间即可
            // A wait is already saved, so the UI is shown from the cached values without a
            // request.
            if (activity instanceof HallActivity) {
                ((HallActivity) activity).bottomFragment.setBankruptLayoutVisiable(true);
            } else if (activity instanceof RoomActivity) {
                ((RoomActivity) activity).getDialogManager().showBankruptDialog(0);
            }
        }
    }

    /**
     * 点击破产领取
     */
    public static void requestRecvBankRupt(final BaseActivity activity, final CallBack callBack) {
        // Before the wait is over the method does nothing: no request and no alert.
        if (isCanReward()) {
            BankruptRewardRequest req = new BankruptRewardRequest();
            req.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBankruptReward>() {
                @Override
                public void onPHPFinish(ResultBankruptReward response) {
                    activity.dismissProgressdialog();
                    View.OnClickListener rightAction;
                    String rightText;
                    String leftText;
                    String title = null;
                    String message = "";
                    // These defaults hold when the reply is neither a network error nor flag 1: no
                    // title, an empty message, OK opens the market and cancel does nothing.
                    rightText = activity.getString(R.string.ok);
                    leftText = activity.getString(R.string.cancel);
                    rightAction = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toMarket(activity);
                        }
                    };
                    View.OnClickListener leftAction = Util.newEmptyViewClickListener();

                    // On a network error OK calls this method again with the same activity and
                    // callback, which rechecks isCanReward first.
                    if (response.isNetError()) {
                        title = activity.getString(R.string.failed);
                        message = activity.getString(R.string.bankrupt_reward_fail);
                        rightAction = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestRecvBankRupt(activity, callBack);
                            }
                        };
                    } else {
                        if (response.flag == 1) {
                            title = null;
                            // getCurrentTimes is read here, before saveBankruptTimes below resets
                            // it; swapping the two steps would always show 0.
                            message = activity.getString(R.string.reward) + response.money + activity.getString(R.string.reward_result1) + BankruptConfig.getCurrentTimes() + activity.getString(R.string.reward_result2);
                            rightText = activity.getString(R.string.market);
                            Me.getInstance().addMoney(response.money);
                            //清空破产信息
                            BankruptConfig.saveBankruptTimes(0, 0, 0, 0);
                            if (activity instanceof HallActivity) {
                                ((HallActivity) activity).bottomFragment.refreshMoney();
                                //更新显示
                                ((HallActivity) activity).bottomFragment.setBankruptLayoutVisiable(false);
                            }
                            GoldDropAnimationView.show("" + response.money, true);
                            // callBack is optional and runs only after a successful reward.
                            if (callBack != null) {
                                callBack.callback();
                            }
                        }
                    }
                    // Every reply, success or failure, ends in this alert.
                    Util.showAlert(activity, true, title, message, rightText, rightAction, leftText, leftAction);
                }
            });
            activity.executePHPRequest(App.res.getString(R.string.bankrupt_reward), req, false);
        }
    }

    private static void toMarket(Activity activity) {
        Class<? extends Activity> clz = null;
        // Only platform 1 has a market activity here; on any other platform clz stays null and
        // nothing is opened.
        if (Config.getPlatform() == 1) {
            clz = MarketActivityCheckout.class;
        }

        if (clz != null) {
            activity.startActivity(new Intent(activity, clz));
            Util.overridePendingTransition(activity, R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        }
    }

    /**
     * 更新破产布局的显示
     */
    public static void updateStatus() {
        // Only hides the hall layout, and only when the player is no longer bankrupt; it never
        // shows it, and does nothing when no hall activity is returned.
        boolean isBankrupt = Me.getInstance().isBankrupt();
        if (!isBankrupt) {
            HallActivity hall = App.getHallActivity();
            if (hall != null) {
                hall.bottomFragment.setBankruptLayoutVisiable(false);
            }
        }
    }

    /**
     * Notified by requestRecvBankRupt after a successful reward.
     */
    public static interface CallBack {
        public void callback();
    }
}
