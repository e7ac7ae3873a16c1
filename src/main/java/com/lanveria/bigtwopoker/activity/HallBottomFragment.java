/*
 * Drives the hall screen's bottom bar. It shows the player's avatar, nickname, VIP badge, login
 * role and coin balance read from the Me singleton, and sends button taps to user info, chest
 * tasks, market, festival, login reward and logout. onActivityCreated binds the views, sizes the
 * bar, fills the values and registers for day-reward events, and onResume refills them and asks
 * the server for chest task state, kept in the static init field that the task button reads.
 * Server callbacks write into Me or UserStaticData, then repaint the views. A bankrupt overlay
 * follows BankruptGoldView's countdown through the StatusCallBack methods.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.morepay.FortumoPayActivity;
import com.lanveria.bigtwopoker.bankrupt.BankruptConfig;
import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.dialog.ChestTaskDialog;
import com.lanveria.bigtwopoker.dialog.UpdateDayRewardDialog;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.CheckDayRewardRequest;
import com.lanveria.bigtwopoker.net.php.request.ChestTaskInitRequest;
import com.lanveria.bigtwopoker.net.php.request.ChestTaskRecvRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateMyMoneyRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanCheckDayReward;
import com.lanveria.bigtwopoker.net.php.response.ResultChestTaskInit;
import com.lanveria.bigtwopoker.prop.PropUtil;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.bigtwopoker.util.view.BankruptGoldView;
import com.lanveria.bigtwopoker.util.view.GoldDropAnimationView;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class HallBottomFragment extends Fragment implements View.OnClickListener,BankruptGoldView.StatusCallBack{
  ImageView icon;
  ImageView icon_bar;
  TextView name;
  TextView role;
  TextView money;
  private Button market,festival;
  private Button task;
  private Button reward;
  TextView webCountactNum;
  TextView taskNum;
  private ImageButton btn_add_money;
  /**
   * Request code passed to startActivityForResult for the festival page; onActivityResult matches
   * it to refresh the coin balance on return.
   */
  public static final int WebFestival_Result = 300;
  
  //破产
  private RelativeLayout bankrupt_layout;
  private ImageView bankrupt_light;
  public BankruptGoldView bankrupt_view;
  @Override
  public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
    // Inflated with no parent, so the root's XML layout attributes are not applied; initHeight
    // later overwrites its height once the view is attached.
    return inflater.inflate(R.layout.nav_bottom, null);
    
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState){
    super.onActivityCreated(savedInstanceState);
    // Every lookup goes through getView(), which only exists after onCreateView has returned, so
    // binding happens here.
    icon = (ImageView) getView().findViewById(R.id.icon);
    icon_bar = (ImageView) getView().findViewById(R.id.iv_icon_bar);
    name = (TextView) getView().findViewById(R.id.name);
    role = (TextView) getView().findViewById(R.id.role);
    money = (TextView) getView().findViewById(R.id.money);
    market = (Button) getView().findViewById(R.id.market);
    festival = (Button) getView().findViewById(R.id.festival);
    task =  (Button) getView().findViewById(R.id.task);
    reward = (Button) getView().findViewById(R.id.bt_reward);
    webCountactNum = (TextView) getView().findViewById(R.id.web_countact_num);
    taskNum = (TextView) getView().findViewById(R.id.task_num);
    btn_add_money = (ImageButton) getView().findViewById(R.id.btn_add_money);
    vip_level =  (ImageView) getView().findViewById(R.id.vip_level);
    ButtonTouchStateListener.$(market,festival,task,icon,reward,icon_bar,btn_add_money);
    market.setOnClickListener(this);
    festival.setOnClickListener(this);
    task.setOnClickListener(this);
    reward.setOnClickListener(this);  
    icon_bar.setOnClickListener(this);
    btn_add_money.setOnClickListener(this);
    bt_logout = (ImageView) getView().findViewById(R.id.bt_logout);
    ButtonTouchStateListener.$(bt_logout);
    bt_logout.setOnClickListener(this);
    //破产
    bankrupt_layout = (RelativeLayout) getView().findViewById(R.id.bankrupt_layout);
    bankrupt_view = (BankruptGoldView) getView().findViewById(R.id.bankrupt_view);
    // The fragment registers itself so the countdown view reports ticks and completion to update,
    // finish and cancel below.
    bankrupt_view.setStatusCallBack(this);
    bankrupt_view.setOnClickListener(this);
    lefttime = (TextView) getView().findViewById(R.id.lefttime);
    bankrupt_light = (ImageView) getView().findViewById(R.id.bankrupt_light);
    if(UserStaticData.hasDayReward){
      
    }else{
      
    }
    // initHeight must run after bankrupt_layout and bankrupt_light are bound because it resizes
    // both; initValues needs every label bound.
    initHeight();
    initValues();   
    // Both receivers are unregistered in onDestroy, which keeps registration and removal paired
    // over the fragment's life.
    EventBroadCaster.registEventReceiver(dayRewardReceiver, "EVENT_DAYREWARD_RECEIVED");    
    EventBroadCaster.registEventReceiver(dayRewardCheckReceiver,"EVENT_DAYREWARD_CHECKFINISHED");
    // The request is sent only while the static flag asks for it; checkDayReward clears the flag
    // on success, so later re-creations skip the request.
    if(UserStaticData.shouldCheckDayReward) checkDayReward();
  }

  private final EventBroadCaster.EventReceiver dayRewardReceiver = new EventBroadCaster.EventReceiver() { 
    @Override
    public void onReceiveEvent(EventBroadCaster.Event event) {
      // Posting to the reward button's queue moves the handling onto the UI thread, whatever
      // thread sent the event.
      reward.post(new Runnable() {        
        @Override
        public void run() {
          
        }
      });
    }
  };
  
  
  private final EventBroadCaster.EventReceiver dayRewardCheckReceiver = new EventBroadCaster.EventReceiver() {
      @Override
      public void onReceiveEvent(EventBroadCaster.Event event) {
        // A missing "has" entry counts as false; checkDayReward sends this event only with "has"
        // set to true.
        if(event.getData().getBoolean("has", false)){
          
        }else{
         
          
        }
        
      };
  };
  
  /**
   * One request object is shared by every chestRecv call, and each call replaces its callback
   * before executing it again.
   */
  ChestTaskRecvRequest request = new ChestTaskRecvRequest();

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.d("HallBottomFragment", "onDestroy");
    EventBroadCaster.unregiestEventReceiver(dayRewardReceiver);
    EventBroadCaster.unregiestEventReceiver(dayRewardCheckReceiver);
  };
  
  
  //更新金币
  public void updateMoney() {
    // The request needs a host activity to run, so nothing happens while the fragment is detached.
    final BaseActivity hall = (BaseActivity) getActivity();
    if (null != hall) {
        UpdateMyMoneyRequest request = new UpdateMyMoneyRequest();
        request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Integer>() {
            @Override
            public void onPHPFinish(final Integer value) {
                // A negative value is ignored and Me's balance stays as it was.
                if (value >= 0) {
                    Me.getInstance().setMoney(value);
                    refreshMoney();
                }
            }
        });
        hall.executePHPRequest(null, request, true);
    }

  }
  
  public void refreshMoney() {
    // Shows the balance already held in Me without fetching it; updateMoney and chestRecv call
    // this after changing Me.
    money.setText(Util.formatMoney(Me.getInstance().getMoney()));
  }

  private ImageView vip_level;
  private ImageView bt_logout;
  /**
   * lastClickId and lastClickTime hold the debounce state that onClick checks before acting.
   */
  private int lastClickId;
  private long lastClickTime;
  private TextView lefttime;
  private void ensureBtDayReward() {
    if(UserStaticData.hasDayReward){
      
    }else {
      
    }
  }
  
  private void showMyIcon() {
    // Loads only when no large bitmap is cached yet, and the callback puts the loaded bitmap into
    // the avatar view.
    if (Me.getInstance().bmp_big == null) {
      Me.getInstance().loadMyIcon(new Me.OnLoadIconCallback() {
        @Override
        public void onIconLoadOK() {
          icon.setImageBitmap(Me.getInstance().bmp_big);
        }
      });
    }
  }

  private void initHeight() {
    // The bar height is the layy84 dimension plus 28 dp, rounded. For example, at density 2.0 the
    // extra is 56 px, so a layy84 of 168 px gives 224 px.
    float heightDp = 28;
    float heightPx = heightDp * App.res.getDisplayMetrics().density;
    ViewGroup.LayoutParams params = getView().getLayoutParams();
    params.height = Math.round(App.res.getDimension(R.dimen.layy84) + heightPx);
    final int height = params.height;
    getView().setLayoutParams(params);
    //初始化破产层
    params = bankrupt_layout.getLayoutParams();
    params.height = height;
    params.width = height;
    bankrupt_layout.setLayoutParams(params);
    //初始化破产光
    params = bankrupt_light.getLayoutParams();
    // The light is the bar height minus layx10, truncated to int. With a 224 px bar and a 20 px
    // layx10 it becomes 204 px square.
    params.height = height-(int)App.res.getDimension(R.dimen.layx10);
    params.width = height-(int)App.res.getDimension(R.dimen.layx10);
    bankrupt_light.setLayoutParams(params);
  }
  
  public void initValues() {
    // reward is null until onActivityCreated has bound the views, so an early outside call returns
    // without touching anything.
    if (reward == null) {
      return;
    } else {
      ensureBtDayReward();
    }
    icon.setOnClickListener(this);
    name.setText(Me.getInstance().mnick);
    // VIP users get an opaque red nickname and everyone else gets opaque white.
    if (Me.getInstance().getVipInfo().isVipUser()) {
        name.setTextColor(0xffff0000);
    } else {
        name.setTextColor(0xffffffff);
    }
    refreshMoney();
    if(Me.isLogin()){
      // Logged-in users see their role in parentheses, for example "(X)"; otherwise the label is
      // emptied.
      role.setText(String.format("(%1$s)", (Util.getLoginRoleString(Me.getInstance().loginRole))));
   }else{   
    role.setText("");
   }
    // Sets the cached bitmap even when it is null; the non-guest branch below swaps in a default
    // avatar in that case.
    icon.setImageBitmap(Me.getInstance().bmp_big);
    // The contact badge shows the count only when it is positive; zero or less hides it.
    if (Config.webcountactnum > 0) {
      webCountactNum.setText(String.valueOf(Config.webcountactnum));
      webCountactNum.setVisibility(View.VISIBLE);
    } else {
      webCountactNum.setVisibility(View.GONE);
    }
    
    int resid = VipLevels.getVipTitleIconByLevel(Me.getInstance().getVipInfo().getLevel());
    // A non-positive resource id means the level has no title icon, so the badge is hidden.
    if(resid>0) {
      vip_level.setBackgroundResource(resid);
      vip_level.setVisibility(View.VISIBLE);
      if (Me.getInstance().getVipInfo().isVipUser()) {
          ButtonTouchStateListener.restore(vip_level);
          
      }else{
        ButtonTouchStateListener.black(vip_level);
      }
    }else {
      vip_level.setVisibility(View.GONE);
    }
    
    // 如果用户是游客，隐藏金币数
    if (Me.getInstance().loginRole == 0) {
      // INVISIBLE keeps the money area's space in the layout while hiding it. Both badges are
      // removed even if they were shown above.
      getView().findViewById(R.id.money_layout).setVisibility(View.INVISIBLE);
      taskNum.setVisibility(View.GONE);
      webCountactNum.setVisibility(View.GONE);
    } else {
      if (Me.getInstance().bmp_big == null) {
        // sex 0 selects the default male avatar and any other value selects the female one.
        icon.setImageResource(Me.getInstance().sex == 0 ? R.drawable.icon_default_man
            : R.drawable.icon_default_women);
      }
      getView().findViewById(R.id.money_layout).setVisibility(View.VISIBLE);
      showMyIcon();
      // The callback is stored on Me, so it keeps only a weak reference to the view. alive() and
      // the null check skip the update once the activity is gone or the view is collected.
      final WeakReference<ImageView> weak_icon = new WeakReference<ImageView>(icon);
      Me.getInstance().setOnLoadIconCallback(new Me.OnLoadIconCallback() {
        @Override
        public void onIconLoadOK() {
          if (alive()) {
            // The load callback may arrive off the UI thread, so the bitmap is set through
            // runOnUiThread.
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ImageView icon = weak_icon.get();
                if (icon != null) {
                  icon.setImageBitmap(Me.getInstance().bmp_big);
                }
              }
            });
          }
        }
      });
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-reads Me on every resume so the bar is current after returning from other screens.
    // chestInit starts with its retry counter at zero.
    initValues();
    chestInit(0);
  }
  
  
  /**
   * 初始化宝箱任务
   */
  public static ResultChestTaskInit init;
  /**
   * count is the retry number. A failed call retries with count+1 while count < 3, so 0, 1, 2 and
   * 3 give at most four attempts. A success whose flag is not 1 is ignored.
   */
  public void chestInit(final int count) {
    ChestTaskInitRequest request = new ChestTaskInitRequest();
    request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultChestTaskInit>(){

      @Override
      public void onPHPFinish(ResultChestTaskInit response) {
        if(!response.success()) {
          if (count < 3) {
            chestInit(count + 1);
          }
        } else if (response.flag == 1) {
          init = response;
          // The badge update is handed to App.post instead of touching the view from the network
          // callback.
          App.post(new Runnable() {
            
            @Override
            public void run() {
              initTaskNum();
              
            }
          });
        }
        
      }});
    request.execute();
  }
  
  public void chestRecv(final int count) {
    // Same retry scheme as chestInit. On success the reward money is credited to Me locally, a
    // gold-drop animation shows the amount, and the badge and balance are repainted.
    request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultChestTaskInit>(){

      @Override
      public void onPHPFinish(ResultChestTaskInit response) {
        if(!response.success()) {
          if(count < 3) {
            chestRecv(count + 1);
          }
        } else if(response.flag == 1) {
          init = response;
          Me.getInstance().addMoney(init.money);
          GoldDropAnimationView.show(init.money+"", true);
          App.post(new Runnable() {
            @Override
            public void run() {
              initTaskNum();
              refreshMoney();
            }
          });
        }
      }});
    request.execute();
  }
  
  private void initTaskNum() {
    // The badge appears once nowcount reaches stepcount: with stepcount 5 it shows at nowcount 5
    // and hides at 3. This assumes init is set, which holds for both callers.
    if (init.stepcount <= init.nowcount) {
      taskNum.setVisibility(View.VISIBLE);
    } else {
      taskNum.setVisibility(View.GONE);
    }
  }

  public boolean alive() {
    Activity act = getActivity();
    // False when the fragment is detached or its activity is finishing.
    return act != null && !act.isFinishing();
  }
  /**
   * 点击事件
   * @param v
   */
  @Override
  public void onClick(View v) {
    long now;
    int id = v.getId();
    // Debounce: a repeat tap on the same view within 300 ms is dropped, and each dropped tap moves
    // lastClickTime forward. For taps at 0, 200, 450 and 800 ms, the taps at 200 and 450 are
    // dropped and 800 passes. A tap on a different view always passes.
    if(lastClickId != id){
      lastClickId = id;
      lastClickTime = System.currentTimeMillis();
    } else{
      if(lastClickId == id){
        now = System.currentTimeMillis();
        if((now - lastClickTime) < 300){
          lastClickTime = now;
          return;
        }
        lastClickTime = now;
      }
    }
    switch (v.getId()) {
    //破产点击
    case R.id.bankrupt_view:
      // Claims the bankrupt reward when one is available; otherwise HallActivity decides whether
      // to show its bankrupt dialog.
      if(BankruptConfig.isCanReward()){
        BankruptConfig.requestRecvBankRupt((BaseActivity) getActivity(),null);        
      }else{
        HallActivity.isShowBankruptDialog();
      }
      break;
    case R.id.icon:
    case R.id.iv_icon_bar:
      MobclickAgent.onEvent(getActivity(), "hall_userinfo_btn");
      startActivity(new Intent(getActivity(), UserInfoActivity.class));
      Util.overridePendingTransitionOpen(getActivity());
      break;
//任务
    case R.id.task:
      MobclickAgent.onEvent(getActivity(), "hall_task_btn");
      Activity activity = getActivity();
      if (activity != null) {
        // With no task data yet, an empty placeholder is stored and a fetch starts, so this tap
        // opens nothing. Later taps read the placeholder until the response replaces it.
        if (init == null) {
          init = new ResultChestTaskInit();
          chestInit(0);
        } else {
          // Claims when tasks remain and a reward is ready, shows a toast when all tasks are done,
          // and otherwise opens the task dialog with the current progress.
          if (!init.isOver() && init.isCanReward()) {
            chestRecv(0);
          } else {
            if (init.isOver()) {
              AlertHelper.showToast("今天的任務已全部完成!");
            } else {
              try {
                ChestTaskDialog dialog = new ChestTaskDialog(activity, init, false, false);
                dialog.show();
              } catch (Exception e) {
                Log.e(this, e.getMessage());
              }
            }
          }
        }
      }
      break;
    case R.id.btn_add_money:
      // Passing true lets the alternative payment page open when Config enables it; the market
      // button passes false and goes straight to the market.
      toMarket(true);
      break;
    case R.id.bt_logout:
      MobclickAgent.onEvent(getActivity(), "hall_userinfo_btn");
      try {
        // Session state is cleared before LoginActivity starts, and finish() closes the hall. Any
        // exception is only logged.
        logout(true);
        startActivity(new Intent(getActivity(), LoginActivity.class));
        Util.overridePendingTransition(getActivity(), R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        getActivity().finish();
      } catch (Exception e) {
        Log.d("HallBottomError", "msg:"+e.getMessage());
      }
      break;
    case R.id.bt_reward:
      MobclickAgent.onEvent(getActivity(), "hall_loginreward_btn");
      // Always adds a new dialog under tag "reward_dlg", whereas showDayrewardDialog reuses one
      // already present. commitAllowingStateLoss lets the commit happen even after state is saved.
      UpdateDayRewardDialog dlg = UpdateDayRewardDialog.newInstance(UserStaticData.checkReward);      
      getActivity().getSupportFragmentManager()
          .beginTransaction()
          .add(dlg, "reward_dlg")
          .commitAllowingStateLoss();
      break;
    case R.id.market:
      MobclickAgent.onEvent(getActivity(), "hall_market_btn");
      toMarket(false);
      break;
    case R.id.festival:
      MobclickAgent.onEvent(getActivity(), "hall_festival_btn");
        startActivityForResult(new Intent(getActivity(),WebFestivalActivity.class), WebFestival_Result );
        Util.overridePendingTransitionOpen(getActivity());
      break;
    default:
      break;
    }
  }

  public void toMarket(boolean isCheckFortumo){
    // The payment page opens only when asked and Config.isShowMorePay is set, with extra "from" =
    // 1. Otherwise platform 1 opens MarketActivityCheckout, while platform 3 and any other value
    // leave clz null and nothing opens.
    if (isCheckFortumo && Config.isShowMorePay) {
      try {
        Intent msgIntent = new Intent(getActivity(), FortumoPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        msgIntent.putExtras(bundle);
        startActivity(msgIntent);
        Util.overridePendingTransition(getActivity(), 0, 0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      Class clz = null;
      if (Config.getPlatform() == 1) {
        clz = MarketActivityCheckout.class;
      } else if (Config.getPlatform() == 3) {
          clz = null;
      }
      if (clz != null) {
        startActivity(new Intent(getActivity(), clz));
        Util.overridePendingTransitionOpen(getActivity());
      }
    }
  }
  
 @Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  // Any result from the festival page, whatever its resultCode, triggers a server refresh of the
  // coin balance.
  if(requestCode==WebFestival_Result){
    updateMoney();
  }

}
  /**
   * Clears the player's session state and cancels a pending day-reward check. With clearCookie it
   * also removes WebView cookies and the saved platform login. CookieSyncManager.createInstance
   * runs before CookieManager is used, as older Android versions require.
   */
  void logout(boolean clearCookie) {
    Util.cancelRefreshPropStatus();
    Me.getInstance().cancelLoadMyIcon();
    Me.reset();
    PropUtil.clear();
    UserStaticData.reset();
    cancelCheckDayReward();
    if (clearCookie) {
      CookieSyncManager.createInstance(getActivity());
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.removeAllCookie();
      Prefs.clearPlatformLogin();
    }
  }
  
  /**
   * Points at the in-flight day-reward request so cancelCheckDayReward can cancel it; the callback
   * clears it when the request finishes.
   */
  private WeakReference<CheckDayRewardRequest> weak_cheakdayreward;
  

  private void checkDayReward(){
   CheckDayRewardRequest request = new CheckDayRewardRequest();
   request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanCheckDayReward>() {
      
      @Override
      public void onPHPFinish(ResultBeanCheckDayReward result) {
        // The request is done, so the reference is dropped before the result is handled.
        weak_cheakdayreward = null;
        if(result.success()){
          // On failure shouldCheckDayReward stays true, so the check runs again the next time the
          // fragment is created.
          UserStaticData.shouldCheckDayReward =false;
          UserStaticData.checkReward = result;
          // button == 1 marks a reward as available: the flag is set, the "has" event is
          // broadcast, and the dialog opens only if the activity is still running.
          if(result.button==1){
            UserStaticData.hasDayReward=true;
            EventBroadCaster.Event event = new EventBroadCaster.Event("EVENT_DAYREWARD_CHECKFINISHED");
            event.getData().putBoolean("has", true);
            EventBroadCaster.sendEvent(event);
            Activity activity = getActivity();
            if( activity != null && !activity.isFinishing()){
              showDayrewardDialog();
            }
          }
        }
      }
  });
   weak_cheakdayreward = new WeakReference<CheckDayRewardRequest>(request);   
   // With no hall activity the request is never sent, although the weak reference is already set.
   HallActivity hall = App.getHallActivity();
   if(hall != null){
     hall.executePHPRequest(null, request, true);
     
   }
  }
  
  private void showDayrewardDialog() {
    Log.d("LoginActivity", "显示登录奖励框");
    HallActivity hall = App.getHallActivity();
    if(hall != null) {
      FragmentManager manager = hall.getSupportFragmentManager();
      // A dialog already tagged "reward_dlg" is shown again instead of stacking a second one.
      Fragment fmt =  manager.findFragmentByTag("reward_dlg");
      if(fmt == null) {
        try {
        UpdateDayRewardDialog dlg = UpdateDayRewardDialog.newInstance(UserStaticData.checkReward);
        manager.beginTransaction().add(dlg, "reward_dlg").commitAllowingStateLoss();
        } catch (Exception e) {
          Log.e(this, e.getMessage());
        }
      }else {
        manager.beginTransaction().show(fmt).commitAllowingStateLoss();
      }
    }
  }
  private void cancelCheckDayReward() {
    if (weak_cheakdayreward != null) {
        CheckDayRewardRequest request = weak_cheakdayreward.get();
        if (request != null) {
            request.cancel();
        }
    }
    weak_cheakdayreward = null;
  }
  
    @Override
    public void onPause() {
        super.onPause();
        final HallActivity activity = App.getHallActivity();
        // 如果activity已销毁，则调用 cancelCheckDayReward
        if (null == activity || activity.isFinishing()) {
            cancelCheckDayReward();
        }
    }
    
    @Override
    public void cancel() {
    }

    @Override
    public void finish() {
      // When the countdown ends, the time label is hidden and the light is shown spinning.
      lefttime.setVisibility(View.INVISIBLE);
      bankrupt_light.setVisibility(View.VISIBLE);
      initBankAnim();
    }

    @Override
    public void update(String time) {
      // The countdown's time string is shown as given.
      lefttime.setText(time);
      lefttime.setVisibility(View.VISIBLE);
    }
    
    /***
     * 初始化破产 动画
     */
    private void initBankAnim() {
      // Rotates around the view's centre, one full turn per 5000 ms at constant speed (72 degrees
      // a second), repeating forever.
      Animation rotateAnimation = new RotateAnimation( 0,360,  
              Animation.RELATIVE_TO_SELF, 0.5f,
              Animation.RELATIVE_TO_SELF, 0.5f);
      rotateAnimation.setDuration(5000);//动画时间  
      rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数  
      rotateAnimation.setInterpolator(new LinearInterpolator());
      bankrupt_light.setAnimation(rotateAnimation);
      rotateAnimation.start();//设置动画开始  
    }
    
    /**
     * 设置破产显示或者隐藏
     * true是停止动画，显示倒计时。
     * false 是隐藏破产层
     */
    public void setBankruptLayoutVisiable(boolean isVisiable) {
      // Both branches go through App.post. The true branch re-registers this fragment as callback
      // before setTimes restarts the countdown; the false branch stops the countdown task.
      if(isVisiable) {
        App.post(new Runnable() {
          @Override
          public void run() {
            bankrupt_light.clearAnimation();
            bankrupt_light.setVisibility(View.GONE);
            bankrupt_layout.setVisibility(View.VISIBLE);
            bankrupt_view.setStatusCallBack(HallBottomFragment.this);
            bankrupt_view.setTimes();
          }
        });
      }else {
        App.post(new Runnable() {

          @Override
          public void run() {
            bankrupt_layout.setVisibility(View.GONE);
            bankrupt_view.stopTask();
          }
        });
      }
    }
    public void refrenshBanrupt() {
      // A bankrupt player triggers a bankrupt-info request with argument 0. Otherwise the layer is
      // hidden directly, without posting, so callers must be on the UI thread.
      if(Me.getInstance().isBankrupt()){
        BankruptConfig.requestBankruptInfo((BaseActivity)getActivity(), 0);
      }else{
        bankrupt_layout.setVisibility(View.GONE);
      }
    }

}
