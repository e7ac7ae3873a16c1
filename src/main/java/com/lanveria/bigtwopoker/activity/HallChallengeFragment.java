/*
 * Builds the hall's challenge tab: a pulsing start button that joins a match, a spinning question
 * badge, a three-page pager (intro, festival, notices) and a bankrupt-relief countdown panel.
 * Views are looked up once in onActivityCreated, which runs before onResume, so every handler
 * relies on those fields being set. Tapping start goes through enterGame, which makes sure the
 * hall socket is connected, then enterGaming picks a level from the player's money, shows the
 * loading screen and sends the join request. The bankrupt panel's countdown reports back through
 * the StatusCallBack methods update and finish.
 */
package com.lanveria.bigtwopoker.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bankrupt.BankruptConfig;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.ChestTaskInitRequest;
import com.lanveria.bigtwopoker.net.php.request.ChestTaskRecvRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateMyMoneyRequest;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallJoinGameImpl;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallLoginImpl;
import com.lanveria.bigtwopoker.util.CircleNaviView;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.view.BankruptGoldView;
import com.lanveria.bigtwopoker.util.view.HallNoticeView;
import com.lanveria.bigtwopoker.util.view.HallWebFestival;
import com.lanveria.cdd.R;

public class HallChallengeFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener, BankruptGoldView.StatusCallBack {

	/**
	 * Its drawable is cast to AnimationDrawable when started or stopped, so the layout must give
	 * it a frame animation.
	 */
	private ImageView bt_start_anim;
	private ImageView bt_question_anim;

	private TextView lefttime;

	private RelativeLayout startLayout;

	/**
	 * Receives every touch on the start button before the animation is toggled.
	 */
	private ButtonTouchStateListener stateListener = new ButtonTouchStateListener();
	public BankruptGoldView bankrupt_view;

	private RelativeLayout bankrupt_layout;

	private ImageView bankrupt_light;

	private ViewPager contentLayout;

	/**
	 * Set only when the pager builds page 1, so it stays null until that page exists.
	 */
	private HallWebFestival festival;

	/**
	 * Set only when the pager builds page 2.
	 */
	private HallNoticeView notite;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hall_challange_layout, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The start animation begins one second after resuming; the bankrupt state is checked
		// straight away.
		App.postDelayed(new Runnable() {

			@Override
			public void run() {
				startHallStartAnim();
			}
		}, 1000);
		refrenshBanrupt();
	}

	/**
	 * A bankrupt player triggers a fresh relief-info request, passing 0; anyone else has the
	 * relief panel hidden. It reads bankrupt_layout, so it needs initView to have run.
	 */
	public void refrenshBanrupt() {
		if (Me.getInstance().isBankrupt()) {
			BankruptConfig.requestBankruptInfo((BaseActivity) getActivity(), 0);
		} else {
			bankrupt_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(this, "HallChallengeFragment.onActivityCreated");
		initView();
		startQuestionAnim();
		setHasOptionsMenu(true);
	}

	private void initView() {
		bt_start_anim = (ImageView) getView().findViewById(R.id.bt_start_anim);
		bt_question_anim = (ImageView) getView().findViewById(
				R.id.bt_question_anim);

		startLayout = (RelativeLayout) getView().findViewById(
				R.id.bt_hall_start);

		final CircleNaviView circleNavi = (CircleNaviView) getView()
				.findViewById(R.id.circlenavi);
		circleNavi.setUnselectedDrawable(App.res
				.getDrawable(R.drawable.chat_pointer));
		circleNavi.setSelectedDrawable(App.res
				.getDrawable(R.drawable.hall_pointer_selected));
		// Matches the three pages returned by ContentPager.getCount.
		circleNavi.setCount(3);
		
		contentLayout = (ViewPager) getView().findViewById(R.id.challage_content);
		contentLayout.setAdapter(new ContentPager());
		contentLayout.setCurrentItem(0);
		contentLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				circleNavi.setCurrent(arg0);
				// Festival and notice pages refresh each time they are selected; the null checks
				// cover pages the adapter has not built yet.
				switch (arg0) {
				case 1:
					if(festival != null){
						festival.update();
					}					
					break;
				case 2:
					if(notite != null){					
						notite.update();
					}					
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});
		bankrupt_light = (ImageView) getView().findViewById(R.id.bankrupt_light);
		bankrupt_layout = (RelativeLayout)getView().findViewById(R.id.bankrupt_layout);
		bankrupt_view = (BankruptGoldView)getView().findViewById(R.id.bankrupt_view);
		bankrupt_view.setStatusCallBack(this);
		bankrupt_view.setOnClickListener(this);
		// onTouch returns false, so a tap both toggles the animation and reaches onClick.
		startLayout.setOnClickListener(this);
		startLayout.setOnTouchListener(this);

		lefttime = (TextView) getView().findViewById(R.id.lefttime);
	}
	
	private void initBankAnim(){
		// Spins the glow behind the relief button about its centre, one turn every 5000 ms, at
		// constant speed; repeat count -1 makes it loop forever.
		RotateAnimation feather = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);  
		feather.setDuration(5000);// 设置动画持续周期  
		feather.setRepeatCount(-1);
		feather.setInterpolator(new LinearInterpolator());
		bankrupt_light.setAnimation(feather);
		feather.start();// 执行动画   
	}

	private void startHallStartAnim() {
		bt_start_anim.setVisibility(View.VISIBLE);
		AnimationDrawable anim = (AnimationDrawable) bt_start_anim
				.getDrawable();
		anim.start();
	}

	private void stopHallStartAnim() {
		bt_start_anim.setVisibility(View.GONE);
		AnimationDrawable anim = (AnimationDrawable) bt_start_anim
				.getDrawable();
		anim.stop();
	}

	private void startQuestionAnim() {

		bt_question_anim.setVisibility(View.VISIBLE);

		// Each 4000 ms cycle restarts, and onAnimationRepeat puts the question_start background
		// back on the badge.
		RotateAnimation window = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		window.setRepeatCount(Animation.INFINITE);
		window.setDuration(4000);
		window.setRepeatMode(Animation.RESTART);
		window.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				bt_question_anim.setBackgroundResource(R.drawable.question_start);
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		// Only the first quarter of each cycle rotates: input 0.1 gives 0.4, so 144 degrees, and
		// input 0.25 gives a full turn. Past 0.25 the badge is cleared and hidden, leaving one
		// second of spin followed by three seconds hidden.
		window.setInterpolator(new Interpolator() {
			@Override public float getInterpolation(float input) { 
				if(input>0.25){
					bt_question_anim.setBackgroundDrawable(null);
					bt_question_anim.setVisibility(View.GONE);
					return 1.0f;
				}
				bt_question_anim.setVisibility(View.VISIBLE);
				return 4*input;
			}
		});

		bt_question_anim.setAnimation(window);
		window.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankrupt_view:
			BankruptConfig.requestRecvBankRupt((BaseActivity) getActivity(), null);			
			break;
		case R.id.bt_hall_start:
			enterGame();
		break;
		
		default:
			break;
		}
	}

	/*
	 * 进入对战
	 */
	public void enterGame() {
		// With a live hall socket the join starts at once. Otherwise a reconnect is started and a
		// static login callback runs enterGaming once login completes. Nothing happens if the
		// fragment is detached.
		boolean aliveHallSocet = App.hallSocketAlive();
		if (aliveHallSocet) {
			enterGaming();
		} else {
			HallActivity hallActivity = (HallActivity) getActivity();
			if (hallActivity != null) {
				HallActivity.ensureHallSocket(hallActivity);
				HallLoginImpl.callBack = new HallLoginImpl.CallBack() {

					@Override
					public void call() {
						enterGaming();

					}
				};

			}
		}
		// These run after both branches. The immediate path has already read joinGame, while the
		// reconnect path reads it later, after this reset to false.
		HallData.joinGame = false;
		HallData.level = 0;
	}

	/*
	 * 进入服务器开始游戏
	 */
	private void enterGaming() {

		// 设置对战级别
		Game game = GameLevelHelper.getChallageGameLevel(0,
				Me.getInstance().getMoney(), false);
		// A null level means the player's money qualifies for no challenge level, so an alert is
		// shown and nothing is sent.
		if (game == null) {
			// 金额不够
			BaseActivity baseActivity = (BaseActivity) getActivity();
			if (baseActivity != null) {
				baseActivity.showAlert(getString(R.string.money_not_enough));
			}
			return;
		}

		FullScreenLoading.setButtonVisible(true);

		// This is the loading screen's cancel button: it flags the room login as cancelled and
		// drops the room socket's callbacks, event listener and connection. The hall socket keeps
		// its connection but loses its callbacks.
		View.OnClickListener callback = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置为true，取消登录
				RoomData.cancelLoginRoom = true;

				if (App.roomSocketAlive()) {
					App.roomSocket.removeAllCallbacks();
					App.roomSocket.setSocketEvent(null);
					App.roomSocket.close();
				}

				if (App.hallSocketAlive()) {
					App.hallSocket.removeAllCallbacks();
				}
			}
		};

		// A fresh join opens a new loading screen with a progress increaser; if a join is already
		// under way, only the cancel listener is swapped on the existing screen.
		if (!HallData.joinGame) {
			FullScreenLoading.show(callback);
			FullScreenLoading.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(5));
		} else {
			FullScreenLoading.setButtonListener(callback);
		}

		FullScreenLoading.setText(App.res.getString(R.string.loading_room));
		FullScreenLoading.setProgress(40);

		int level = game.level;
		RoomData.roomLevel = level;
		// Cleared just before sending, so an earlier cancel does not abort this join.
		RoomData.cancelLoginRoom = false;
		App.hallSocket.sendJoinGame(level, Me.getInstance().getMoney(), 0,
				new HallJoinGameImpl());

	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (v.getId()) {
		case R.id.bt_hall_start:
			stateListener.onTouch(v, ev);

			// ACTION_DOWN and unlisted actions such as MOVE stop the pulsing, while UP, OUTSIDE
			// and CANCEL restart it, so it only runs while the button is not held.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				stopHallStartAnim();
				break;
			case MotionEvent.ACTION_UP:
				startHallStartAnim();
				break;
			case MotionEvent.ACTION_OUTSIDE:
				startHallStartAnim();
				break;
			case MotionEvent.ACTION_CANCEL:
				startHallStartAnim();
				break;
			default:
				stopHallStartAnim();
				break;
			}

			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void cancel() {
	}

	/**
	 * Called when the relief countdown ends: the label changes to claim and the glow starts
	 * spinning.
	 */
	@Override
	public void finish() {
		lefttime.setText("領取救濟");
		bankrupt_light.setVisibility(View.VISIBLE);
		initBankAnim();
	}

	@Override
	public void update(String time) {
		lefttime.setText(String.format("領取救濟時間%1$s", time));
	}

	/**
	 * Showing the panel clears any old glow, rebinds this fragment as the countdown callback and
	 * restarts the timer via setTimes. Hiding it stops the countdown task. Both paths go through
	 * App.post.
	 */
	public void setBankruptLayoutVisiable(boolean isVisiable) {
		if (isVisiable){
			App.post(new Runnable() {
				
				@Override
				public void run() {
					bankrupt_light.clearAnimation();
					bankrupt_light.setVisibility(View.GONE);
					bankrupt_layout.setVisibility(View.VISIBLE);
					bankrupt_view.setStatusCallBack(HallChallengeFragment.this);
					bankrupt_view.setTimes();
				}
			});
			
			
		}else{
			App.post(new Runnable() {
				
				public void run() {
					bankrupt_layout.setVisibility(View.GONE);
					bankrupt_view.stopTask();
				}
			});
			
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item ids 1012 to 1014 match the cases in onOptionsItemSelected: chest-task init,
		// chest-task receive, and closing the hall socket.
		menu.add(1012, 1012, 1, "init");
		menu.add(1012, 1013, 1, "recv");		
		menu.add(1012, 1014, 1, "close hallsocket");
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void updateMoney() {
		final HallActivity hall = App.getHallActivity();
		final UpdateMyMoneyRequest request = new UpdateMyMoneyRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Integer>() {

			@Override
			public void onPHPFinish(Integer t) {
				// A negative result is ignored; otherwise the balance is stored, the bottom bar
				// redrawn and bankrupt status requested again for the new amount.
				if (t >= 0) {
					Me.getInstance().setMoney(t);
					hall.bottomFragment.refreshMoney();
					BankruptConfig.requestBankruptInfo(hall, 0);
				}
			}
		});
		hall.executePHPRequest(null, request, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1012:
			new ChestTaskInitRequest().execute();
			break;
		case 1013:
			new ChestTaskRecvRequest().execute();
			break;
		case 1014:
			if(App.hallSocketAlive()){
				App.hallSocket.close();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pages are built on demand by position: 0 inflates the intro layout, 1 and 2 create the
	 * festival and notice views and keep them in the fragment's fields so onPageSelected can
	 * refresh them.
	 */
	class ContentPager extends PagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d("HallChallengeFragment", "instantiateItem:" + position);
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			if(position == 0){
				LayoutInflater.from(getActivity()).inflate(R.layout.hall_challange_instrod, layout);
			}else if(position == 1){
				festival = new HallWebFestival(getActivity());
				layout.addView(festival);
			}else{
				notite = new HallNoticeView(getActivity());
				layout.addView(notite);
			}
			// The wrapper layout is both added to the container and returned as the page key,
			// which isViewFromObject checks by identity.
			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d("HallChallengeFragment", "destroyItem:" + position);
			View view = (View)object;
			container.removeView(view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
}
