/*
 * Runs the game hall screen. It keeps the lobby, private-room and match tab fragments in one frame
 * and switches between them with show/hide from a radio group. On every resume it makes sure the
 * hall socket is connected. It rejoins an unfinished room by asking the hall socket for that
 * room's server IP, and closes the hall and room sockets when the activity finishes. State is
 * shared with other code through the static App.hallSocket, App.roomSocket, RoomData and HallData
 * fields. The match tab, and the match-info request behind it, exist only when Config reports game
 * type 1 and platform 1.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.StaticData;
import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.dialog.RoomBuyGuideDialogDel;
import com.lanveria.bigtwopoker.dialog.WebFestibalDialog;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.MasterMatchInfoRequest;
import com.lanveria.bigtwopoker.net.php.request.ReconnectRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanReconnectData;
import com.lanveria.bigtwopoker.net.php.response.ResultMasterMatchInfo;
import com.lanveria.bigtwopoker.net.php.response.ResultWebFestival;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.net.socket.hall.HallOnlineNumsHandler;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocketEventImpl;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallRequestIpImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.AlarmUpdate;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

public class HallActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener
{

	/**
	 * Counts failed match-info retries. It is reset to 0 on success or when the activity is
	 * finishing. Being static, the count is shared by every HallActivity instance.
	 */
	private static int matchInfo = 0;
	private RadioGroup rg_tabs;
	private RadioButton bt_tab1;
	/**
	 * The tab ids 1, 3 and 4 are what currentTab holds and saves across recreation; 0 means no tab
	 * has been chosen yet.
	 */
	private static final int TAB_CDD = 1;
	private RadioButton bt_tab3;
	private RadioButton bt_tab4;
	private ImageButton btnBack;
	public HallBottomFragment bottomFragment;
	private final static int TAB_PRIVATE = 3;
	private final static int TAB_MATCH = 4;
	private ImageButton bt_logout;
	private ImageButton bt_set;
	private ImageButton bt_feedback;
	private LinearLayout more_layout;
	private LinearLayout all_layout;

	private PrivateListFragment privateListFragment;
	public HallFragment cdd ;
	public HallMatchFragment matchFragment ;
	/**
	 * onResume reads this and clears it, so the web festival dialog is offered at most once per
	 * time it is set true.
	 */
	public static boolean isFromRoomBack = false;
	private int currentTab = 0;
	/**
	 * Taken from the "start" intent extra and consumed in onResume, where it triggers a quick
	 * entry into a game.
	 */
	public boolean start = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
	 * this activity exists.
	 */
	private UpdateBroadcast updateBroadcast = new UpdateBroadcast();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		registerReceiver(updateBroadcast, new IntentFilter("com.lanveria.update"));
		Log.d("HallUseActivity.onCreate()");
		// Publishes this instance as the global hall. It is cleared again in finish() and in
		// onPause when finishing.
		App.setHallActivity(this);
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		ConfigUtil.init(w, h);
		setContentView(R.layout.hall_new);
		// Views must be found before addListeners runs, because it dereferences every field it
		// sets listeners on.
		findviews();
		addListeners();
		
		setMiddleParams();
		FragmentManager fm;
		// After recreation the fragment manager has already restored the fragments, so they are
		// looked up by tag rather than added again, which would stack duplicates in the frame.
		// matchFragment stays null if it was never added.
		if (savedInstanceState != null)
		{
			
			fm = getSupportFragmentManager();
			cdd = (HallFragment) fm.findFragmentByTag("cdd");
			privateListFragment = (PrivateListFragment) fm.findFragmentByTag("private");
			matchFragment = (HallMatchFragment) fm.findFragmentByTag("match");
		}
		else
		{
			cdd = new HallFragment();
			privateListFragment = new PrivateListFragment();
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			// All fragments share R.id.frame; only the show/hide calls in the tab methods decide
			// which one is visible.
			t.add(R.id.frame, privateListFragment, "private");
			t.add(R.id.frame, cdd, "cdd");
			// Outside game type 1 on platform 1, matchFragment stays null, which is why each tab
			// method checks it before use.
			if(Config.getGameType()==1 && Config.getPlatform() == 1){
				matchFragment  = new HallMatchFragment();
				t.add(R.id.frame, matchFragment, "match");
			}
			t.commit();
		}
		start = getIntent().getBooleanExtra("start", false);
		bt_tab1.getPaint().setFakeBoldText(true);
		bt_tab3.getPaint().setFakeBoldText(true);
		bt_tab4.getPaint().setFakeBoldText(true);
		if(Config.getGameType()==1 && Config.getPlatform() == 1){
			bt_tab4.setVisibility(View.VISIBLE);
		}else{
			bt_tab4.setVisibility(View.GONE);
		}
		// A fresh start leaves currentTab at 0, so toCDD runs below; after recreation
		// onRestoreInstanceState picks the tab instead.
		if (savedInstanceState !=null)
		{
		     currentTab = savedInstanceState.getInt("currentTab", 0);
		}
		Log.d(this, "onCreate,currentTab:"+currentTab);
		if (currentTab == 0) {
			toCDD();
		} 
	

		// When no game is being joined, the loading screen is hidden after one second. The
		// unfinished room is rejoined only if both tid and svid are nonzero.
		if (!HallData.joinGame) {
			FullScreenLoading.setProgress(100);
			postDelay(new Runnable()
			{
				
				@Override
				public void run()
				{
					
					FullScreenLoading.hide();
					if (Me.getInstance().tid != 0&&Me.getInstance().svid != 0) {
						// reconnectRoom's cancel listener sets this flag to true, so it is cleared
						// first to let the room login go ahead.
						RoomData.cancelLoginRoom = false;
						reconnectRoom();
					}
				}
			}, 1000);
			
		}
		// The invite observer is installed here and again in onResume, and removed in onPause once
		// the activity is finishing.
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
		 requestMasterMatchInfo();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Log.d("HallUseActivity.onNewIntent()");
	}

	/**
	 * Reads the hall IP and port from Prefs. If either is missing (null IP or port 0), it shows an
	 * alert whose button clears the local config date and static data, then kills the process.
	 * Otherwise, when the current socket is not alive, it replaces it with a new connected
	 * HallSocket. If a hall is given, it also shows a loading dialog whose cancel abandons
	 * joining, closes the socket and finishes the hall. Passing null skips all UI.
	 */
	public static void ensureHallSocket(final HallActivity hall)
	{
		Log.d("HallActivity.ensureHallSocket", "ensureHallSocket:hallsocket:" + App.hallSocket);
		Object[] ipport = Prefs.getHallIpPort();
		String hall_svr_ip = (String) ipport[0];
		// Index 0 holds the IP string and index 1 the port, boxed as an Integer and unboxed here.
		int hall_svr_port = (Integer) ipport[1];
		if (hall_svr_ip == null || hall_svr_port == 0)
		{
			if (hall != null)
			{
				
				hall.showAlert(false, "", hall.getString(R.string.server_config_fail_relogin), new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						
						Prefs.setLocalConfigDate(0);
						StaticData.reset();
                        UserStaticData.reset();
                        android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			}
			return;
		}
		if (App.hallSocket != null)
		{
			Log.d("HallActivity.ensureHallSocket", "ensureHallSocket:isConnected:" + App.hallSocket.isConnected());
		}
		if (!App.hallSocketAlive())
		{
			
			Log.d("HallActivity.ensureHallSocket", "ensureHallSocket.准备连接");
			// Any stale socket is detached and closed before the replacement is created, so only
			// one hall socket is ever published.
			closeHallSocket();
			HallSocket socket;
			socket = new HallSocket();
			socket.setIpPort(hall_svr_ip, hall_svr_port);
			HallSocketEventImpl impl = new HallSocketEventImpl(socket);
			socket.setSocketEvent(impl);
			socket.connect();
			App.hallSocket = socket;
			if (hall != null)
				{
					hall.setProgressDialogOnCancelgListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							RoomData.cancelLoginRoom = true;
							HallData.joinGame = false;
							HallData.level = 0;
							closeHallSocket();
							hall.finish();
						}
					});
					String halllist = hall.getString(R.string.loading_halllist);
					hall.showProgressDialog(halllist, false);
				}
		}
		
	}

	/**
	 * Order matters here. Callbacks and the event handler are removed before close(), so the
	 * closing socket cannot deliver events to handlers. joinReadThread is called before the global
	 * is cleared. Does nothing when there is no socket.
	 */
	public static void closeHallSocket()
	{
		HallSocket oldSocket = App.hallSocket;
		if (oldSocket != null)
		{
			oldSocket.removeAllCallbacks();
			oldSocket.setSocketEvent(null);
			oldSocket.close();
			oldSocket.joinReadThread();
			App.hallSocket = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("currentTab", currentTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		Log.d(this, "onRestoreInstanceState");
		Log.d(this, savedInstanceState);
		Log.d(this, "onRestore,currentTab:"+currentTab);
		// The default here is 1, unlike 0 in onCreate. Any value other than TAB_CDD or TAB_PRIVATE
		// selects the match tab.
		currentTab = savedInstanceState.getInt("currentTab", 1);
		if (currentTab == TAB_CDD)
		{
			toCDD();
		}
		else if (currentTab == TAB_PRIVATE)
		{
			toPrivateList();
		}
		else
		{
			toHallMatch();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.d("HallActivity", "pause,isFinishing:" + isFinishing());
		// Teardown happens only when the activity is really finishing, not when it is merely
		// backgrounded. Unlike closeHallSocket, this path sends a logout and does not call
		// joinReadThread before dropping the global.
		if (isFinishing())
		{
			HallInviteHandler.setInviteObserver(null);
			HallOnlineNumsHandler.unregistAll();
			HallSocket hallSocket = App.hallSocket;
			if (hallSocket != null)
			{
				hallSocket.removeAllCallbacks();
				hallSocket.setSocketEvent(null);
				hallSocket.sendLogout();
				hallSocket.close();
			}
			App.hallSocket = null;
			SocketHelper.closeRoomSocket();
			HallInviteHandler.setInviteObserver(null);
			App.setHallActivity(null);
		}
	}

	@Override
	public void finish()
	{
		// finish() runs before onPause. It closes the hall socket and nulls App.hallSocket, so the
		// later onPause finds no socket to log out.
		super.finish();
		App.setHallActivity(null);
		HallSocket hallSocket = App.hallSocket;
		if (hallSocket != null)
		{
			hallSocket.sendLogout();
		}
		closeHallSocket();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels the alarm that requestMasterMatchInfo arms after each successful fetch.
		AlarmUpdate.cancelAlarm();
		unregisterReceiver(updateBroadcast);
		Log.d("HallUseActivity", "onDestroy");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (!Me.isLogin())
		{
			bottomFragment.logout(false);
		}
		// Coming back to the hall means the player is no longer in a room, so the room flags are
		// cleared.
		RoomData.isPrivateRoomKicked = false;
		RoomData.isInPlay = false;
		Log.d("HallActivity", "onResume");
		App.setHallActivity(this);
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
		// Runs on every resume, which reconnects the hall socket if it dropped while another
		// screen was in front.
		ensureHallSocket(this);
		// 快速开始 (教程结束后 LoginActivity.startGame 或 GameOverDialog 设置): 直接进入合适的场次
		if (start || HallData.joinGame) {
			start = false;
			// Posting defers enterGame until after the current resume pass; cdd is always assigned
			// in onCreate before this runs.
			post(new Runnable() {
				@Override
				public void run() {
					cdd.enterGame();
				}
			});
		}
		synchronized (HallData.lock)
		{
			// Wakes any thread waiting on HallData.lock now that the hall is in the foreground
			// again.
			HallData.lock.notifyAll();
			Log.d(this, "resume.notifiAll");
		}
		bottomFragment.refrenshBanrupt();
		if (isFromRoomBack)
		{
			isFromRoomBack = false;
			if (ResultWebFestival.isShowDialog())
			{
				//弹出活动
				WebFestibalDialog webFestibalDialog = new WebFestibalDialog(this);
				webFestibalDialog.show();
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.d("HallUseActivity", "onStop");

	}

	/**
	 * Shows a progress dialog. Cancelling it zeroes Me's tid and svid, sets cancelLoginRoom and
	 * closes any room socket. When the hall socket is alive, the room and server ids are copied
	 * into RoomData and the hall socket is asked for the room server's IP using svid;
	 * HallRequestIpImpl handles the reply.
	 */
	public void reconnectRoom()
	{
		showProgressDialog(getString(R.string.last_game));
		this.setProgressDialogOnCancelgListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				Me.getInstance().tid = 0;
				Me.getInstance().svid = 0;
				RoomData.cancelLoginRoom = true;
				if (App.roomSocketAlive())
				{
					App.roomSocket.removeAllCallbacks();
					App.roomSocket.setSocketEvent(null);
					App.roomSocket.setRoomSocketCallback(null);
					App.roomSocket.close();
				}
				App.roomSocket = null;
			}
		});
		// 大厅socket存在时才请求房间IP
		if (App.hallSocketAlive())
		{
			RoomData.roomId = Me.getInstance().tid;
			RoomData.serverId = Me.getInstance().svid;
			App.hallSocket.sendRequestIp(Me.getInstance().svid, new HallRequestIpImpl());
		}
	}



	/**
	 * The three tab methods set currentTab, check the matching radio button, then show one
	 * fragment and hide the others in a single transaction. Checking a button that was unchecked
	 * fires onCheckedChanged, which calls the same method again; that repeat commits the same
	 * visibility.
	 */
	private void toCDD()
	{
		currentTab = TAB_CDD;
		bt_tab1.setChecked(true);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.show(cdd).hide(privateListFragment);
		if(matchFragment != null){
			t.hide(matchFragment);
		}
		t.commit();
		Util.hideSoftKeyboard(this);
	}

	private void toPrivateList()
	{
		currentTab = TAB_PRIVATE;
		bt_tab3.setChecked(true);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.hide(cdd).show(privateListFragment);
		if(matchFragment != null){
			t.hide(matchFragment);
		}
		t.commit();
	}

	private void toHallMatch()
	{
		currentTab =TAB_MATCH;
		bt_tab4.setChecked(true);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.hide(cdd).hide(privateListFragment);
		if(matchFragment != null){
			t.show(matchFragment);
		}
		t.commit();
		Util.hideSoftKeyboard(this);
	}
	
	private void addListeners()
	{
		// The touch-state helper is applied to the buttons; their clicks are routed to this
		// activity's onClick.
		ButtonTouchStateListener.$(btnBack);
		rg_tabs.setOnCheckedChangeListener(this);
		btnBack.setOnClickListener(this);
		ButtonTouchStateListener.$(bt_feedback, bt_logout, bt_set, more_layout);
		bt_feedback.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
		bt_set.setOnClickListener(this);
		more_layout.setOnClickListener(this);
		this.all_layout.setOnClickListener(this);
	}

	private void findviews()
	{
		rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		bt_tab1 = (RadioButton) findViewById(R.id.hall_tab1);
		bt_tab3 = (RadioButton) findViewById(R.id.hall_tab3);
		bt_tab4 = (RadioButton) findViewById(R.id.hall_tab4);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		// The bottom bar is a fragment declared in the layout, so it is found by container id, not
		// created in code.
		bottomFragment = (HallBottomFragment) getSupportFragmentManager().findFragmentById(R.id.hall_bottom);
		bt_logout = (ImageButton) findViewById(R.id.logout_btn);
		bt_set = (ImageButton) findViewById(R.id.set_btn);
		bt_feedback = (ImageButton) findViewById(R.id.feedback_btn);
		more_layout = (LinearLayout) findViewById(R.id.more_btn);
		all_layout = (LinearLayout) findViewById(R.id.all);

		
	}

	public void onCheckedChanged(RadioGroup group, int checkedId)
	{


		if (group == rg_tabs)
		{
			// Each tab switch logs its own analytics event through MobclickAgent before changing
			// the visible fragment.
			switch (checkedId)
			{
				case R.id.hall_tab1:
					MobclickAgent.onEvent(this, "halltab_game");
					toCDD();
					break;
				case R.id.hall_tab3:
					MobclickAgent.onEvent(this, "halltab_private");
					toPrivateList();
					break;
				case R.id.hall_tab4:
					MobclickAgent.onEvent(this, "halltab_match");
					toHallMatch();
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				onBackPressed();
				break;
			
			// more_btn shows the all_layout overlay. Tapping the overlay, any menu item or Back
			// hides it again.
			case R.id.more_btn:
				all_layout.setVisibility(View.VISIBLE);
				break;
			case R.id.all:
				all_layout.setVisibility(View.GONE);
				break;
			case R.id.feedback_btn:
				all_layout.setVisibility(View.GONE);
				MobclickAgent.onEvent(this, "hall_feedback_btn");
				startActivity(new Intent(this, FeedbackActivity.class));
				Util.overridePendingTransition(this, R.anim.activity_in_right2left, R.anim.activity_out_right2left);
				break;
			case R.id.set_btn:
				all_layout.setVisibility(View.GONE);
				MobclickAgent.onEvent(this, "hall_set_btn");
				startActivity(new Intent(this, LoginSettingActivity.class));
				Util.overridePendingTransition(this, R.anim.activity_in_right2left, R.anim.activity_out_right2left);
				break;
			case R.id.logout_btn:
				MobclickAgent.onEvent(this, "hall_logout_btn");
				all_layout.setVisibility(View.GONE);
				// Logs out with true, opens the login screen, then finish() sends logout and
				// closes the hall socket.
				bottomFragment.logout(true);
				startActivity(new Intent(this,LoginActivity.class));
				Util.overridePendingTransition(this, R.anim.activity_in_right2left, R.anim.activity_out_right2left);
				finish();
				break;
		}
	}
	/**
	 * Non-cancelable prompt. The positive button runs reconnect(); the negative button only closes
	 * the dialog.
	 */
	public void showReconnectDialog()
	{
		AlertBuilder builder = new AlertBuilder(this);
		builder.setCancelable(false);
		builder.setTitle(null);
		builder.setMessage("房間連接斷開，是否重進入？");
		builder.setPositiveText("重連");
		builder.setPositiveListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				reconnect();
			}
		});
		builder.setNegativeListener(AlertBuilder.newEmptyViewClickListener());
		builder.show();
	}

	/** 取消房間登入 */
	public static void cancelLogin()
	{
		/* 設定取消登入房間，並關閉房間SOCKET */
		RoomData.cancelLoginRoom = true;
		RoomSocket room = App.roomSocket;
		if (room != null)
		{
			// The room callback and event handler are removed before close(). The hall socket
			// stays connected but loses all its callbacks.
			room.setRoomSocketCallback(null);
			room.setSocketEvent(null);
			room.close();
		}
		App.roomSocket = null;
		HallSocket hall = App.hallSocket;
		if (hall != null)
		{
			hall.removeAllCallbacks();
		}
	}

	/** 重新連線 */
	private void reconnect()
	{
		// Works through the globally registered hall rather than this, so nothing happens once the
		// hall has been unregistered. The reply's svid and tid are stored in RoomData even when
		// the request fails. A room IP is requested only on success with a live hall socket,
		// behind a cancelable dialog whose cancel calls cancelLogin.
		final HallActivity hall = App.getHallActivity();
		if (hall != null)
		{
			ReconnectRequest request = new ReconnectRequest();
			request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanReconnectData>()
			{
				@Override
				public void onPHPFinish(ResultBeanReconnectData result)
				{
					hall.dismissProgressdialog();
					RoomData.serverId = result.svid;
					RoomData.roomId = result.tid;
					if (result.success() && App.hallSocketAlive())
					{
						RoomData.cancelLoginRoom = false;
						hall.showProgressDialog("正在重連", true);
						hall.setProgressDialogOnCancelgListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								cancelLogin();
							}
						});
						App.hallSocket.sendRequestIp(result.svid, new HallRequestIpImpl());
					}
				}
			});
			hall.executePHPRequest("正在重連", request, true);
		}
	}

	/**
	 * A failure retries while matchInfo is below 2, so one chain makes at most three attempts
	 * (counter 0→1→2). Success resets the counter and normalises the times. It then publishes the
	 * range to MatchContentFragment and matchFragment and re-arms the update alarm.
	 */
	private void requestMasterMatchInfo(){
		if(Config.getPlatform() == 1 && Config.getGameType()==1){
			MasterMatchInfoRequest masterMatchInfoRequest = new MasterMatchInfoRequest();
			masterMatchInfoRequest.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultMasterMatchInfo>() {
				@Override
				public void onPHPFinish(ResultMasterMatchInfo result) {
					if(isFinishing()){
						matchInfo = 0;
						return;
					}
					// The retry is started, yet this callback still returns at the next check, so
					// the failed result is never used.
					if(!result.success() && matchInfo < 2 && !isFinishing()){
						
						matchInfo++;
						requestMasterMatchInfo();
					}
					if(!result.success()){
						return;
					}
					matchInfo = 0;
					try {
						String[] array = result.start.split(":");
						// "%1$02d" pads each part to two digits. For example, start "9:0" and end
						// "21:30" become "09:00" and "21:30", giving the range "09:00-21:30". A
						// malformed value throws inside the try and is kept unchanged.
						result.start = String.format("%1$02d", Integer.valueOf(array[0]))+":"+String.format("%1$02d", Integer.valueOf(array[1]));
						array = result.end.split(":");
						result.end = String.format("%1$02d", Integer.valueOf(array[0]))+":"+String.format("%1$02d", Integer.valueOf(array[1]));
					}catch(Exception e){
						
					}
					String matchTimeRange = result.start + "-" + result.end;
					MatchContentFragment.MatchTimeRange = matchTimeRange;
					// matchFragment is non-null here because it is created or restored under the
					// same game type and platform condition.
					matchFragment.setMatchOPenStatusAndTime(result.open, matchTimeRange);
					AlarmUpdate.cancelAlarm();
					AlarmUpdate.setAlarm();
				}
			});
			executePHPRequest(null, masterMatchInfoRequest, true);
		}
	}
	@Override
	public boolean isAddicationUI()
	{
		return true;
	}
	/**
	 * An inner, non-static class, so it can call the enclosing activity's isFinishing and
	 * requestMasterMatchInfo.
	 */
	public class UpdateBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refetches match info on the "com.lanveria.update" broadcast unless the hall is closing.
			if(!isFinishing())requestMasterMatchInfo();
		}
		
	}
	/**
	 * Sets the frame's bottom margin to the layy84 dimension plus 10dp, keeping the tab content
	 * clear of the bottom bar. For example, at density 2 with layy84 equal to 168px, the margin is
	 * round(168 + 20) = 188px.
	 */
	private void setMiddleParams(){
		View view = findViewById(R.id.frame);
		float height = App.res.getDisplayMetrics().density*10;
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.bottomMargin = Math.round(App.res.getDimension(R.dimen.layy84)+height);
		view.setLayoutParams(params);
	}
	public void exitHall()
	{
		// Logs out with false, unlike the logout button's true, then returns to the login screen.
		bottomFragment.logout(false);
		startActivity(new Intent(this,LoginActivity.class));
		Util.overridePendingTransition(this, R.anim.activity_in_right2left, R.anim.activity_out_right2left);
		finish();
	}
	@Override
	public void onBackPressed()
	{
		// Back first closes the overflow menu. Only when it is hidden does it ask whether to quit.
		// The negative button is the exit choice: it finishes and kills the process. The positive
		// button keeps playing.
		if(all_layout.getVisibility() == View.VISIBLE){
			all_layout.setVisibility(View.GONE);
		}else{
			AlertBuilder builder = new AlertBuilder(this);
			builder.setTitle(R.string.exit_game_tips);
			builder.setMessage(R.string.exit_games);
			builder.setNegativeListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					finish();
					Util.killMyself();
				}
			});
			builder.setPositiveListener(AlertBuilder.newEmptyViewClickListener());
			builder.setNegativeText("退出");
			builder.setPositiveText("繼續遊戲");
			builder.show();
		}
	}
	/**
	 * Returns true only when the player is bankrupt, a hall activity is registered, and showing
	 * the buy-guide dialog did not throw. Any exception from show() is swallowed and false is
	 * returned.
	 */
	public static boolean isShowBankruptDialog()
	{
		// 破產
		if (Me.getInstance().isBankrupt())
		{
			BaseActivity activity = App.getHallActivity();
			if (activity != null)
			{
				try
				{
					RoomBuyGuideDialogDel dlg = new RoomBuyGuideDialogDel();
					dlg.show(activity.getSupportFragmentManager(), "room_buy_guide_dialog");
					return true;
				}
				catch (Exception e)
				{
				}
			}
		}
		return false;
	}

	
}
