/*
 * Builds the end-of-round result dialog from a GameOver. The constructor picks the win or lose
 * layout from my score, then findviews binds views, initValues fills the opponent rows and my
 * summary, and initOrder fills the purchase-suggestion label. After that, showType and RoomData
 * flags decide which buttons and texts stay visible. Clicks lead to sending ready, requesting a
 * new room, opening a payment screen or purchase dialog, or switching room level. The overridden
 * dismiss runs room switching, the kick check and the bankrupt request on every close, and
 * onDismiss cancels both timers.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.activity.morepay.FortumoPayActivity;
import com.lanveria.bigtwopoker.bankrupt.BankruptConfig;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.data.GameOver;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.OrderGuideRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultOrderGuide;
import com.lanveria.bigtwopoker.net.php.response.SugguestOrder;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallJoinGameImpl;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallLoginImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.GoodPref;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.view.EarnMoneyAmount;
import com.lanveria.bigtwopoker.util.view.GoldDropAnimationView;
import com.lanveria.bigtwopoker.util.view.MultipleView;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * End-of-round result dialog. The layout follows my own score: win when above 0, lose otherwise.
 * userItesm holds the other players (two or three) and the remaining views show my own summary.
 */
public class NewGameOVerDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	
	/**
	 * findviews binds the three slots from ids user1 to user3; initValues fills slot i from the
	 * i-th entry of getOtherUsers and hides slots past that list's size.
	 */
	UserItem[] userItesm = new UserItem[3]; //两边的玩家组件信息
	/**
	 * getOtherUsers and getMe split this array by comparing userId with Me.getInstance().mid.
	 */
	GameOverUserInfo[] users;//所有玩家
	
	
	ImageView myicon,mypochan;//玩家头像，是否破产
	
	ImageView img_chao;
	
	
	TextView myallmoney,basechip,cardleft;
		
	TextView task_title,task,task_title2,task2;
	
	Button  bt_close,bt_onemore;
	
	static final String TAG = "GameOverDialog";
	
	private TextView tv_autoready;
	
	/**
	 * Only autoReady creates this timer; onDismiss cancels it and sets it to null.
	 */
	Timer timer;
	
	Resources res;
	Context context;
	
	EarnMoneyAmount myEarnMoney;
	MultipleView myTimes;
	
	private GameOverDialog.ShowType showType;
	
	/**
	 * Copied from go.baseChip, but initValues reads go.baseChip directly.
	 */
	int baseScore;
	
	GameOver go;
	
	/**
	 * A missing me leaves myscore at 0, so it gets the lose layout, as does a score of exactly 0;
	 * only a positive score picks gameover_win.
	 */
	public NewGameOVerDialog(Context context, GameOver go,GameOverDialog.ShowType showType) {
		super(context);
		this.showType = showType;
		this.res = context.getResources();
		this.go = go;
		this.context = context;
		users = go.users;
		baseScore = go.baseChip;
		// Android requires requestFeature before setContentView, so the title must be removed
		// here, above the layout choice.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		GameOverUserInfo me = go.getMyGameOverUserInfo();
		long myscore = 0;
		if (me!=null) {
			myscore = me.score;
		}
		
		if (myscore > 0) {
			setContentView(R.layout.gameover_win);
		}else{
			setContentView(R.layout.gameover_lose);
		}
		// findviews must run before initValues and initOrder, because both read the view fields it
		// assigns.
		findviews();
		initValues();
		
		initOrder();
		
		// Logs an analytics event only for the two review kinds.
		if(showType==GameOverDialog.ShowType.review||showType==GameOverDialog.ShowType.matchReview){
			MobclickAgent.onEvent(App.getInstance(), "room_gameover_review");
		}

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		
		Log.d(this, "gameOverDialog:" + "wasAI:" + RoomData.wasAI + ",selfAI:" + RoomData.selfAI);
		
		// Sets the buttons for each showType; normal matches no branch here and keeps the layout's
		// defaults.
		if(showType==GameOverDialog.ShowType.review){
			tv_autoready.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.INVISIBLE);
			goMarket.setVisibility(View.GONE);
		}else 
		if(showType==GameOverDialog.ShowType.tour){
			bt_close.setVisibility(View.VISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.VISIBLE);
			goMarket.setVisibility(View.VISIBLE);
		}else if(showType==GameOverDialog.ShowType.match){
			bt_onemore.setVisibility(View.INVISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
			goMarket.setVisibility(View.GONE);
		}else if(showType==GameOverDialog.ShowType.matchReview){
			bt_onemore.setVisibility(View.INVISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
			goMarket.setVisibility(View.GONE);
		}
		
		// Review and tour return here, so the reward text below is never set for them.
		if(showType==GameOverDialog.ShowType.review||showType==GameOverDialog.ShowType.tour)
			return;
		
		if (RoomData.wasAI&&!RoomData.selfAI) {
			tv_autoready.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.VISIBLE);
		}else if (showType==GameOverDialog.ShowType.normal&&RoomData.roomRunning) {
			tv_autoready.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.VISIBLE);
		}
		String content = "再玩%1$s局就可以獲得豐厚獎勵!";
		// go.task_num replaces %1$s; with task_num 3 the text reads the sentence with 3 in place.
		content = String.format(content, go.task_num);
		tv_autoready.setText(content);
		if(!RoomData.isPrivateRoom())
		tv_autoready.setVisibility(View.VISIBLE);
		
	}
	
	
	@Override
	public void show() {
		// The gold-drop animation runs only for a positive score in normal mode; exceptions are
		// logged so a failure there does not undo the show.
		super.show();
		
		try {
			
			GameOverUserInfo me = go.getMyGameOverUserInfo();
			long myscore = 0;
			if (me!=null) {
				myscore = me.score;
			}
			
			if (myscore > 0 && showType == GameOverDialog.ShowType.normal) {
				GoldDropAnimationView.show("" + myscore, false);
			}
			  
		} catch (Exception e) {
			Log.d(TAG, "error:"+e.getMessage());
		}

	}
	
	/**
	 * 初始化订单相关
	 */
	private void initOrder() {
		// Uses the guide cached in GoodPref; when none is cached, the label keeps its layout text
		// until the request below answers.
		guid = GoodPref.getOrderGuide();
		if(guid != null){
			String text="+%1$s金幣";
			text = String.format(text, guid.bcal.chips);
			order_id.setText(text);
		}else{
			refreseOrderGuide();
		}
		
	}
	
	private SugguestOrder guid;
	private TextView order_id;
	
	/**
	 * 重新获取订单数据
	 */
	private void refreseOrderGuide() {
		OrderGuideRequest orderGuideRequest = new OrderGuideRequest();
		// The label is updated only when there is no network error and JSON came back; saving to
		// GoodPref lets later dialogs skip the request.
		orderGuideRequest.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultOrderGuide>() {
			@Override
			public void onPHPFinish(ResultOrderGuide t) {
				if (!t.isNetError() && t.getJson() != null) {
					GoodPref.saveOrderGuideInfo(t.sugOrder);
					guid = t.sugOrder;
					String text="+%1$s金幣";
					text = String.format(text, guid.bcal.chips+"");
					order_id.setText(text);
				}
			}
		});
		try {
			((BaseActivity) context).executePHPRequest(null, orderGuideRequest, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * No countdown when a room-level change is pending. Otherwise the task runs at once and then
	 * every 1000 ms, posting text to the view's thread because it runs on the timer thread.
	 */
	private void autoReady() {
		if(GameLevelHelper.isChangeRoomLevel(false)){
			tv_autoready.setVisibility(View.INVISIBLE);
			return;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			int i=10;
			@Override
			public void run() {
				// i is decremented before display, so the first tick shows 9 and the tenth tick,
				// 9000 ms after the first, shows 0.
				i--;
				tv_autoready.post(new Runnable() {
					
					@Override
					public void run() {
						tv_autoready.setText(i+res.getString(R.string.gameover_prepare));
					}
				});
				if (i==0) {
					// At zero the timers are stopped and the listener is cleared before
					// dismissing; ready is sent only if the room socket is alive and the room is
					// running.
					timer.cancel();
					onDismiss(NewGameOVerDialog.this);
					setOnDismissListener(null);
					dismiss();
					if(App.roomSocketAlive()&&RoomData.roomRunning)
					App.roomSocket.sendReady();
				}
			}
		}, 0, 1000);
	}

	Timer autoDismissTimer;
	private void autoDismiss() {
		if (Me.getInstance().isBankrupt()||!GameLevelHelper.isChangeRoomLevel(false)) {
			return;
		}
		
		if (autoDismissTimer != null) {
			autoDismissTimer.cancel();
		}
		
		autoDismissTimer = new Timer();
		autoDismissTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				dismiss();
			}
		}, 3000);
	}
	/**
	 * 获取超图片
	 * @param cardCount 手牌数
	 * @return
	 */
	private int getChao(int cardCount){
		// 13 cards gives pic_sichao, under 8 gives 0, 8 or 9 gives pic_shuangchao, and 10 to 12
		// gives pic_sanchao; passing 0 to setBackgroundResource removes the background.
		if(cardCount==13){
			return R.drawable.pic_sichao;
		}else if(cardCount<8){
			return 0;
		}else if(cardCount<=9){
			return R.drawable.pic_shuangchao;
		}else{
			return R.drawable.pic_sanchao;
		}
	}
	/**
	 * 获取倍数
	 * @param cardCount
	 * @return
	 */
	private int getCardChaoTimes(int cardCount){
		// Uses the same thresholds as getChao, so 11 cards gives 3, 9 gives 2 and 5 gives 1.
		if(cardCount==13){
			return 4;
		}else if(cardCount<8){
			return 1;
		}else if(cardCount<=9){
			return 2;
		}else{
			return 3;
		}
	}
	
	private int getLeftCardNum(byte[] cards){
		// A null hand counts as 0 cards.
		int number = 0;
		if(cards != null)
			number = cards.length;
		return number;
	}
	
	private GameOverUserInfo getNoTopUserInfo(){
		// Linear search of the first four entries of go.users for go.noTopId; returns null when
		// none matches.
		for (int i = 0; i < 4; i++) {
			GameOverUserInfo info = go.users[i];
			if(info.userId == go.noTopId)
				return info;
		}
		return null;
	}
	
	private void computeCardCout(int countTims){
		// Sets go.isHasComputed once; it stays true for later calls.
		if(!go.isHasComputed){
		go.isHasComputed = true;
		}
	}
	
	/**
	 * 依数据显示初始值
	 */
	private void initValues() {
		List<GameOverUserInfo> list = getOtherUsers();

		// This is the product of the two task multipliers, with a zero multiplier read as 1. For
		// example, taskTimes 2 and zdTaskTimes 3 give 6, which goes to myTimes.
		int countTims = 1;
		
		
		// Both branches show rel_task2; without a task it reads x1.
		if(go.hasTask){//如果有通关任务
			findViewById(R.id.rel_task2).setVisibility(View.VISIBLE);
			int i = go.taskTimes == 0 ? 1 : go.taskTimes;
			task2.setText("x"+i);
			countTims *= i;
		}else{
			findViewById(R.id.rel_task2).setVisibility(View.VISIBLE);
			task2.setText("x1");
		}
		
		if(go.hasZDTask){//如果有着蛋的任务
			findViewById(R.id.rel_task1).setVisibility(View.VISIBLE);
			int i = go.zdTaskTimes == 0 ? 1 : go.zdTaskTimes;
			task.setText("x"+i);
			countTims *= i;
		}else{
			findViewById(R.id.rel_task1).setVisibility(View.VISIBLE);
			task.setText("x1");
		}
		
		computeCardCout(countTims);
		
		for (int i = 0; i < userItesm.length; i++) {
			
			// Three-player rooms have two opponents: the third item is hidden.
			if( i >= list.size()){
				findViewById(res.getIdentifier("user" + (i + 1), "id", context.getPackageName())).setVisibility(View.GONE);
				continue;
			}
			
			GameOverUserInfo info = list.get(i);
			UserItem item = userItesm[i];
			
			//显示姓名
			item.name.setTextColor(Color.WHITE);
			item.icon.setImageBitmap(info.icon);
			item.name.setText(info.name);			
			//-----------------
			
			//该玩家是否破产图标
			if (info.allScore < 200&&showType!=GameOverDialog.ShowType.match&&showType!=GameOverDialog.ShowType.matchReview) {
				item.pochan.setVisibility(View.VISIBLE);
			}else{
				item.pochan.setVisibility(View.INVISIBLE);
			}
			//----------------------------------------
			if(
					(showType==GameOverDialog.ShowType.match||showType==GameOverDialog.ShowType.matchReview)
					&&			
					info.matchStatus == 1
					&&
					RoomData.matchRound == 3
					){
			}
			//----------------------------------------
			
			if (info.score > 0) {
				item.win.setImageResource(R.drawable.win);
			}else{
				item.win.setImageResource(R.drawable.lose);
			}
			
			// Only game type 1 shows the chao image from the cards left; winners get 0, which
			// clears it.
			if(Config.getGameType() == 1){
				int chaopic = getChao(getLeftCardNum(info.cards));
				if(info.score > 0){
					chaopic = 0;
				}
				item.img_chao.setBackgroundResource(chaopic);
			}else{
				item.img_chao.setVisibility(View.INVISIBLE);
			}

			// %1$S upper-cases its argument, which leaves digits unchanged; losers show the
			// absolute value, so winOrLostCount -5 reads as 5.
			if(info.score > 0){				
				String lastcards1 = "贏%1$S張";
				lastcards1 = String.format(lastcards1, info.winOrLostCount+"");
				item.cardscount.setVisibility(View.VISIBLE);
				item.cardscount.setText(lastcards1);
			}else{
				String lastcards1 = "輸%1$S張";
				lastcards1 = String.format(lastcards1, Math.abs(info.winOrLostCount)+"");
				item.cardscount.setVisibility(View.VISIBLE);
				item.cardscount.setText(lastcards1);
			}
			// Only positive scores get a +; negative scores already carry their minus sign, and 0
			// shows as 0.
			if (info.score > 0) {
				item.money.setText("+"+info.score);
			}else{
				item.money.setText(""+info.score);
			}
			
		}
		
		// Precondition: users holds an entry with my mid, because me is dereferenced just below.
		final GameOverUserInfo me = getMe();
		// Review modes play no result sound.
		if(showType==GameOverDialog.ShowType.review||showType==GameOverDialog.ShowType.matchReview){
		}else{
			if(me.score > 0){
				SoundManager.play(SoundManager.WIN);
			}else{
				SoundManager.play(SoundManager.LOSE);
			}
		}
		if((showType==GameOverDialog.ShowType.match||showType==GameOverDialog.ShowType.normal||showType == GameOverDialog.ShowType.tour)&&me.score>0 ){
			// A null or empty hand selects the MBWIN/FMBWIN voice, any cards left select
			// MSWIN/FMSWIN, and Me.sex 0 picks the first of each pair.
			if ((me.cards == null) || me.cards.length==0) {
				if (Me.getInstance().sex==0) {
					SoundManager.play(SoundManager.MBWIN);					
				}else{
					SoundManager.play(SoundManager.FMBWIN);
				}
			}else{
				if (Me.getInstance().sex == 0) {
					SoundManager.play(SoundManager.MSWIN);
				}else{
					SoundManager.play(SoundManager.FMSWIN);
				}
			}
		}
		
		String money = "<div style=width:100%1$s><span style=float:left>我的金幣:</span><span style=\"float:right\">%2$s</span></div>";
		// The first placeholder receives a literal % so the markup reads width:100%, because a
		// bare % in a format string would be parsed as a specifier.
		money = String.format(money,"%",Util.formatMoney(me.allScore));
		myallmoney.setText(Html.fromHtml(money));
		
		//是否显示自己的破产图标
		if (Me.getInstance().isBankrupt()&&showType!=GameOverDialog.ShowType.match&&showType != GameOverDialog.ShowType.matchReview&&showType!=GameOverDialog.ShowType.tour) {
			mypochan.setVisibility(View.VISIBLE);
		}else{
			mypochan.setVisibility(View.INVISIBLE);
		}
		//----------------------------------------
		if(
				(showType==GameOverDialog.ShowType.match||showType==GameOverDialog.ShowType.matchReview)
				&&			
				me.matchStatus == 1
				&&				
				RoomData.matchRound == 3
				){
		}
		//----------------------------------------
		
		myicon.setImageBitmap(Me.getInstance().bmp_big);
		
		if(Config.getGameType() == 1){
			// As in the check above, a null me.cards counts as an empty hand.
			int resid = getChao(getLeftCardNum(me.cards));
			if(me.score > 0){
				resid = 0;
			}
			img_chao.setBackgroundResource(resid);
		}else{
			img_chao.setVisibility(View.INVISIBLE);
		}
		basechip.setText(""+Util.numbertostring(go.baseChip));
		if(me.score > 0){
			
			String lastcards1 = "贏%1$S張";
			lastcards1 = String.format(lastcards1, me.winOrLostCount+"");
			cardleft.setVisibility(View.VISIBLE);
			cardleft.setText(lastcards1);
		}else{
			String lastcards1 = "輸%1$S張";
			lastcards1 = String.format(lastcards1, Math.abs(me.winOrLostCount)+"");
			cardleft.setVisibility(View.VISIBLE);
			cardleft.setText(lastcards1);
		}
		bt_close.setOnClickListener(this);
		bt_onemore.setOnClickListener(this);
		// Review hides these again after the constructor's own settings.
		if (showType==GameOverDialog.ShowType.review) {
			bt_onemore.setVisibility(View.INVISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
		}
		
		myEarnMoney.setEarnMoney(me.score);
		myTimes.setTimes(countTims);
		
	}

	private List<GameOverUserInfo> getOtherUsers() { 

		List<GameOverUserInfo> list = new ArrayList<GameOverUserInfo>();
		
		for (GameOverUserInfo gameOverUserInfo : users) { 
			if (gameOverUserInfo.userId != Me.getInstance().mid) {
				list.add(gameOverUserInfo);
			}
		}
		
		return list;
	}
	
	GameOverUserInfo getMe(){
		// Returns the first entry matching my mid, or null.
		for (GameOverUserInfo gameOverUserInfo : users) {
			if(gameOverUserInfo.userId == Me.getInstance().mid){
				return gameOverUserInfo;
			}
		}
		return null;
	}	
	
	void findviews(){
		
		
		// Each userN container is searched for the same child ids, so both layouts must provide
		// user1 to user3 with all of those children.
		for (int i = 1; i <= 3; i++) {
			int id = context.getResources().getIdentifier("user" + i, "id", context.getPackageName());
			
			View view = findViewById(id);
			UserItem user = new UserItem();
			user.icon = (ImageView) view.findViewById(R.id.icon);
			
			user.name = (TextView) view.findViewById(R.id.name);
			
			user.pochan = (ImageView) view.findViewById(R.id.pochan);
			
			user.win = (ImageView) view.findViewById(R.id.win_or_lose);
			
			user.money = (TextView) view.findViewById(R.id.money);
			user.cardscount = (TextView) view.findViewById(R.id.cardscount);
			user.img_chao = (ImageView) view.findViewById(R.id.img_chao);
			
			userItesm[i-1] = user;
			
		}
		
		img_chao = (ImageView) findViewById(R.id.myimg_chao);
		
		myicon = (ImageView) findViewById(R.id.myicon);
		mypochan = (ImageView) findViewById(R.id.mypochan);
		
		myallmoney = (TextView) findViewById(R.id.myallmoney);
		basechip = (TextView) findViewById(R.id.basechip);
		
		
		task_title = (TextView) findViewById(R.id.task_title);
		task_title2 = (TextView) findViewById(R.id.task_title2);
		task = (TextView) findViewById(R.id.task);
		task2 = (TextView) findViewById(R.id.task2);
		cardleft = (TextView)findViewById(R.id.leftcards);
		
		bt_close = (Button) findViewById(R.id.bt_close);
		bt_onemore = (Button) findViewById(R.id.bt_onemore);
		tv_autoready = (TextView) findViewById(R.id.textView2);
		goMarket = (Button) findViewById(R.id.go_market_btn);
		goMarket.setOnClickListener(this);	//设置商城按钮监听
		
		myEarnMoney = (EarnMoneyAmount) findViewById(R.id.my_earn_money);
		myTimes = (MultipleView) findViewById(R.id.my_times);
		order_id = (TextView) findViewById(R.id.order_id);
		
		// Attaches the shared touch-state listener to the three buttons.
		ButtonTouchStateListener.$(bt_close,bt_onemore,goMarket);
	}

	/**
	 * Holds the views of one opponent slot, filled once in findviews.
	 */
	class UserItem {
		
		ImageView icon ,pochan,win,img_chao;//玩家头像，是否破产，输赢，超
		TextView name;
		TextView cardscount;//输赢张数
		TextView money;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if(autoDismissTimer != null) {
			autoDismissTimer.cancel();
			autoDismissTimer = null;
		}
	}
	
	private static List<Integer> parseInt2ResId(long a){
		// The first entry is nyp for a positive value and nbm otherwise, then one drawable per
		// digit named n plus y or b plus the digit. For example, 120 gives nyp, ny1, ny2, ny0, and
		// 0 gives nbm, nb0; an unknown name resolves to 0.
		List<Integer> list = new ArrayList<Integer>();
		
		if(a > 0){
			list.add(R.drawable.nyp);
		}else{
			list.add(R.drawable.nbm);
		}
		
		String aString = String.valueOf(Math.abs(a));
		for (int i = 0; i < aString.length(); i++) {
			char ch = aString.charAt(i);
			
			list.add(App.res.getIdentifier("n"+ (a>0?"y":"b") + ch,
					"drawable", App.getInstance().getPackageName()));
			
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		// In normal mode with a level change pending, any click only dismisses, and dismiss
		// performs the switch.
		if (showType == GameOverDialog.ShowType.normal&&GameLevelHelper.isChangeRoomLevel(false)) {
			dismiss();
			return;
		}
		
		switch (v.getId()) {
		case R.id.bt_close:
			dismiss();
			break;
		case R.id.go_market_btn:
			try {
				// This return, like the bankrupt one below, skips the kick check at the end of
				// onClick.
				if(guid == null || guid.bcal.paytype == 0)
					return;
				// Pay type 2 opens the payment activity with from=6 and keeps this dialog open;
				// other types show BuyTipDialog and dismiss.
				if(guid.bcal.paytype == 2){//fortumo
					MobclickAgent.onEvent(getContext(), "room_msg_buy");
					Intent msgIntent =  new Intent(context, FortumoPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("from",6);
					msgIntent.putExtras(bundle);//在Intent中设置数据
					context.startActivity(msgIntent);
					Util.overridePendingTransition((Activity)context, 0, 0);
				}else{
					BuyTipDialog guideDialog = BuyTipDialog.getInstance(guid.bcal, 6);
					guideDialog.show(((BaseActivity)context).getSupportFragmentManager(), "buy_guide");
					dismiss();
				}
			} catch (Exception e) {
				Log.e("NewGameOverDialog", e.getMessage());
			}
			break;
		case R.id.bt_onemore:
			// Timers are stopped and the listener cleared first. A bankrupt player in normal mode
			// stops after dismissing, since dismiss has already requested bankrupt info. Otherwise
			// ready goes over a live room socket, or a new room is requested when shouldChangeRoom
			// is set.
			onDismiss(this);
			setOnDismissListener(null);
			dismiss();
			if (showType==GameOverDialog.ShowType.normal&&Me.getInstance().isBankrupt()) {
				return;
			}

			if (App.roomSocketAlive()) {
				App.roomSocket.sendReady();
			}else{
				if (RoomData.shouldChangeRoom) {
					ButtonReady.requestNewRoom();
				}
			}
			break;
		}
		isPrivateRoomKicked();
	}

	public void onBackPressed() {
		super.onBackPressed();
		
		isPrivateRoomKicked();
	}
	
	@Override
	public void dismiss() {
		switchRoom();//判断是否是要切换房间
		RoomData.isInPlay = false;
		isPrivateRoomKicked();
		try {
			if(showType==GameOverDialog.ShowType.normal&&Me.getInstance().isBankrupt()){
				final RoomActivity activity  = (RoomActivity)App.getRoomActivity();
				BankruptConfig.requestBankruptInfo(activity,0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isShowing()) {
			super.dismiss();
		}
	}
	
	/**
	 * 自动切换房间
	 */
	private void switchRoom() {
		 // Needs normal mode and a pending level change. A connected room socket gets the
		 // isChanageRoomChip flag and a logout; otherwise the switch goes through the hall socket.
		 if(showType == GameOverDialog.ShowType.normal && GameLevelHelper.isChangeRoomLevel(false)){
			 RoomSocket mRoomSocket = App.roomSocket;
			 if (mRoomSocket != null && mRoomSocket.isConnected()) {
				RoomData.isChanageRoomChip = true;
				mRoomSocket.sendLogout();
			}else{
				swithRoomFromHall();
			}
		 } 
		
	}
	
	private void swithRoomFromHall() {
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.getActionManager().bt_ready.setVisible(false);
		}	

		// The target level is chosen from my current money, and leave is always sent before join.
		Game game = GameLevelHelper.getChallageGameLevel(0, Me.getInstance().getMoney(),true);
		// When the hall socket is down, it is reconnected and leave and join are deferred into the
		// login callback, so they run only after login completes.
		if (!App.hallSocketAlive()) {
			HallActivity.ensureHallSocket(App.getHallActivity());
			HallLoginImpl.callBack = new HallLoginImpl.CallBack() {

				@Override
				public void call() {
					RoomData.roomLevel = game.level;
					App.hallSocket.sendLeaveRoom(Me.getInstance().mid);
					App.hallSocket.sendJoinGame(game.level, Me.getInstance().getMoney(), 0, new HallJoinGameImpl());
				}
			};
		}else{
			RoomData.roomLevel = game.level;
			App.hallSocket.sendLeaveRoom(Me.getInstance().mid);
			App.hallSocket.sendJoinGame(game.level, Me.getInstance().getMoney(), 0, new HallJoinGameImpl());
		}
	}
	

	private void isPrivateRoomKicked() {
		// Closes the room activity when the kick flag is set; onClick, onBackPressed and dismiss
		// all call this.
		if (RoomData.isPrivateRoomKicked) {
			RoomInterface room = App.getRoomActivity();
			if (room != null) {
				room.exit();
			}
		}
	}
	
	private Button goMarket;
	
	private void toMarket(Activity activity){
		@SuppressWarnings("rawtypes")
		Class clz = Util.getMarketClass();
		// Starts only when Util.getMarketClass returns a class, using a right-to-left slide.
		if(clz != null){
			activity.startActivity(new Intent(activity,clz));
			Util.overridePendingTransition(activity, R.anim.activity_in_right2left, R.anim.activity_out_right2left);
		}
	}

}
