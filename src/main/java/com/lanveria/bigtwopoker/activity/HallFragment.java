/*
 * Shows a grid of game rooms from one of two game lists and keeps their online player counts
 * current. A tapped room leads to an alert, a first-time rule dialog, a purchase or lower-stakes
 * guide, or a join request over the hall socket. The flag picks HallData.chugames or
 * HallData.dagames, and every read of either list here is done under a lock on that list.
 * refreshOnlineNums registers the fragment as an observer and asks for counts, and
 * onReceiveOnlineNums writes them into the Game objects and rebuilds the adapter. Match status and
 * time range survive recreation through the saved instance state and are handed to each new
 * adapter.
 */
package com.lanveria.bigtwopoker.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.adapter.HallGameAdapter;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.Product;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.HallGuideDialog;
import com.lanveria.bigtwopoker.dialog.NewPlayRuleDialog;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallOnlineNumsHandler;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallJoinGameImpl;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.GoodPref;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HallFragment extends Fragment implements HallOnlineNumsHandler.HallOnlineNumsObserver {
	/**
	 * These two values select which HallData list the fragment shows; set the flag before
	 * onActivityCreated, because initGameHall reads it then.
	 */
	public static final int FLAG_CHU = 1;
	public static final int FLAG_DA = 2;
	int flag = FLAG_CHU;
	HallGameAdapter adapter;
	
	public void setFlag(int flag){
		this.flag = flag;
	}
	/**
	 * Uses the adapter built in initGameHall, so this must not be called before onActivityCreated
	 * has run; the values are also kept in fields so later adapter rebuilds and
	 * onSaveInstanceState carry them.
	 */
	public void setMatchOPenStatus(int openStatus, String matchTimeRange) {
		matchOpenStatus = openStatus;
		this.matchTimeRange = matchTimeRange;
		adapter.setMatchData(matchOpenStatus, matchTimeRange);
		adapter.notifyDataSetChanged();
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(this, "HallFragment.onCreateView");
		Log.d(this, "" + savedInstanceState);
		// Restores the match fields under the same keys that onSaveInstanceState writes; on a
		// fresh start they keep their defaults, 0 and null.
		if (savedInstanceState != null) {
			matchOpenStatus = savedInstanceState.getInt("openStatus");
			matchTimeRange = savedInstanceState.getString("matchTimeRange");
		}
		return inflater.inflate(R.layout.hall_content, null);
	}
	
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("openStatus", matchOpenStatus);
		outState.putString("matchTimeRange", matchTimeRange);
		super.onSaveInstanceState(outState);
		Log.d(this, "onSaveInstanceState");
	}
	
	/**
	 * Counts are requested on every resume, so the grid refreshes whenever the fragment comes
	 * back.
	 */
	public void onResume(){
		super.onResume();
		refreshOnlineNums();
	}
	   
	public void refreshOnlineNums(){
		// Nothing is requested while the hall socket is down, so the counts stay as last received.
		if(App.hallSocketAlive()){
    		List<Integer> levels = new ArrayList<Integer>();
    		// Both lists are locked, chugames first, and levels from both lists are requested
    		// whatever the flag.
    		synchronized(HallData.chugames){
        		synchronized(HallData.dagames){
            		for (Game game : HallData.chugames) {
        				levels.add(game.level);
        			}
        			for (Game game : HallData.dagames) {
        				levels.add(game.level);
        			}
        		}
    		}
    		Log.d("HallFragment","大厅游戏场");
    		Log.d("HallFragment",levels.toArray(new Integer[10]));
    		// The observer is removed again in onDetach.
    		HallOnlineNumsHandler.registObserver(this);
    		App.hallSocket.sendRequestOnlineNums(levels,null);
    	}
	}
	/**
	 * Alive means attached to an activity that is not finishing.
	 */
	private boolean isActivityAlive(){
		Activity act = this.getActivity();
		return !(act == null || act.isFinishing());
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(getClass().getSimpleName(), "HallFragment.onActivityCreated");
		Log.d(getClass().getSimpleName(), "flag:" + flag);
		grid = (GridView) getView().findViewById(R.id.gridview);
		initGameHall();
	}

	@TargetApi(9)
	void initGameHall() {
		HallData.initGames();
		List<Game> games;
		// Any flag other than FLAG_CHU falls back to the dagames list.
		if (flag == FLAG_CHU) games = HallData.chugames;
		else games = HallData.dagames;
		adapter = new HallGameAdapter(games);
		adapter.setMatchData(matchOpenStatus, matchTimeRange);
		grid.setAdapter(adapter);
		grid.setPadding(10, 5, 10, 10);
		grid.setHorizontalSpacing(0);
		grid.setHorizontalScrollBarEnabled(false);
		grid.setGravity(Gravity.CENTER);
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Taps are ignored while the bankrupt dialog is showing; otherwise
				// RoomData.privateRoomId is cleared before any choice is made.
				if (!HallActivity.isShowBankruptDialog()) {
					RoomData.privateRoomId = null;
					Game game = null;
					// The tapped position is read under that list's lock; a flag that is neither
					// value leaves game null, and the tap does nothing.
					if (flag == FLAG_CHU){synchronized (HallData.chugames) {
						game = HallData.chugames.get(arg2);
					}}
					if (flag == FLAG_DA){synchronized (HallData.dagames) {
						game = HallData.dagames.get(arg2);
					}}
					Log.d(this, "flag:" + flag);
					Log.d(this, "" + game);
					if (game != null) {
						// A dropLimit of 0 or 100 turns the check off; otherwise a player whose
						// dropPercent has reached the limit is stopped. For example, limit 30 with
						// dropPercent 30 shows the alert, while dropPercent 29 goes on.
						if (game.dropLimit != 0 && game.dropLimit != 100
								&& game.dropLimit <= Me.getInstance().dropPercent) {
							Util.showAlert(getActivity(), getString(R.string.drop_too_much_txt));
						} else {
							// For these levels a rule dialog may be shown instead; the pref key is
							// cleared first, and the return keeps the same tap from also starting
							// a join.
							if( game.level == 24 || game.level == 28){
								boolean isFirst = isFirstClickExChg();
								if(isFirst){
									setPrefValue("exchg_click_fisrt", false);
									NewPlayRuleDialog dialog = NewPlayRuleDialog.getInstance(NewPlayRuleDialog.EXCHG_PLAY_TYPE, game.level);
									dialog.show(getFragmentManager(), "rule");
									return;
								}
							}else if(game.level == 26){
								boolean isFirst = isFirstClickThree();
								if(isFirst){
									setPrefValue("three_click_first",false);
									NewPlayRuleDialog dialog = NewPlayRuleDialog.getInstance(NewPlayRuleDialog.THREE_PLAY_TYPE, game.level);
									dialog.show(getFragmentManager(), "rule");
									return;
								}
							}
							// Only reached when no rule dialog was shown for this tap.
							chooseFitGame(game);
						}
					}
				}
			}
		});
		Log.d(this, "HallFragment.gridView初始化完成");
	}
	
	private boolean isFirstClickThree(){
		SharedPreferences preferences = App.getInstance().getSharedPreferences("rulue_tip", Activity.MODE_PRIVATE);
		boolean preValue = preferences.getBoolean("three_click_first", true);
		return false;
	}
	
	private boolean isFirstClickExChg(){
		SharedPreferences preferences = App.getInstance().getSharedPreferences("rulue_tip", Activity.MODE_PRIVATE);
		boolean preValue = preferences.getBoolean("exchg_click_fisrt", true);
		return false;
	}
	
	/**
	 * commit writes synchronously, so the flag is stored before the dialog opens.
	 */
	private void setPrefValue(String key, boolean value){
		SharedPreferences preferences = App.getInstance().getSharedPreferences("rulue_tip", Activity.MODE_PRIVATE);
		preferences.edit().putBoolean(key, value).commit();
	}
	
	private String matchTimeRange;
	private int matchOpenStatus;
	GridView grid;

	/**
	 * The click is logged to analytics with the level. A fit of 0 joins directly; any other value
	 * looks up a preferred game of the same type, passing true as the last argument unless fit is
	 * 1.
	 */
	public void chooseFitGame(Game game) {
		MobclickAgent.onEvent(getActivity(), "hallgame_click", ""+game.level);
		int fit = GameLevelHelper.fit(game, Me.getInstance().getMoney());
		if (fit == 0)enterGame(game);
		else {
			Game prefer = GameLevelHelper.getPerperGameLevel(game.type, Me.getInstance().getMoney(), fit != 1);
			Product produt = null;
			
				// A product is sought only when fit is -1, and a product found here takes priority
				// over the guide dialog.
				if (fit == -1)produt = getNeedProduct(game);
			if(produt!=null){
				// The dialog gets the product id, the missing amount and the level to guide to,
				// falling back to the tapped level when there is no preferred game; for example,
				// require 5000 with money 3200 passes 1800.
				int guideLevel = (prefer == null)?game.level:prefer.level;
				FragmentManager fm = getFragmentManager();
				int money = game.require-Me.getInstance().getMoney();
				Fragment df = HallGuideDialog.getInstance(produt.id, money,guideLevel);
				// commitAllowingStateLoss lets the dialog be added even after the activity state
				// has been saved.
				fm.beginTransaction().add(df, "guideDialog").commitAllowingStateLoss();
			}else{
				// With neither a product nor a preferred game, the tapped game is joined anyway.
				if (prefer != null)showGuideDialog(prefer, game);
				else {
					enterGame(game);
				}
			}
		}
	}

	/**
	 * Builds one of two messages: a shortfall text when the chosen room's require exceeds the
	 * player's money, or else an over-limit text built from chooseGame.uppermost.
	 */
	private void showGuideDialog(final Game preferGame, final Game chooseGame) {
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				(((HallActivity)getActivity())).bottomFragment.toMarket(false);
			}
		};
		OnClickListener listenerBusy = new OnClickListener() {
			public void onClick(View v) {
				enterGame(preferGame);
			}
		};
		String btnText = getString(R.string.market);
		String busyText = getString(R.string.didizhuchang);
		Resources res = App.res;
		String inform = null;
		
		if (chooseGame.require > Me.getInstance().getMoney()) {
			String hall_noenough = res.getString(R.string.hall_noenough);
			inform = getString(R.string.need_txt) + Util.numbertostring(chooseGame.require) + " " +
					res.getString(R.string.hall_noenoughin) + chooseGame.spaceName
					+ res.getString(R.string.hall_noenoughin2)
					+ Util.numbertostring(preferGame.value)+ " "+getString(R.string.di_zhu_txt)
					+ res.getString(R.string.hall_noenoughplay);
			// Game type 1 keeps the market button and a button that joins preferGame. Other types
			// switch to OK, which joins preferGame, and cancel, which gets the listener from
			// Util.newEmptyViewClickListener.
			if (Config.getGameType() == 1) {
				inform += "。" + getString(R.string.bankrupt_guid_market);
			} else {
				btnText = getString( R.string.ok);
				busyText = getString(R.string.cancel);
				listener = listenerBusy;
				listenerBusy = Util.newEmptyViewClickListener();
			}
		} else {
			String hall_exceed = res.getString(R.string.hall_exceed);
			inform = "\t\t"
					+ res.getString(R.string.hall_exceed1)
					+ Util.numbertostring(chooseGame.uppermost)
					+ " "+ res.getString(R.string.gold1) + ")"
					+ res.getString(R.string.hall_exceed2)+ Util.numbertostring(preferGame.value) + " " +getString(R.string.di_zhu_txt) + "("+ preferGame.spaceName + ")"
					+ res.getString(R.string.hall_noenoughplay);
			// This branch always uses the OK/cancel layout, with OK joining preferGame.
			btnText = getString( R.string.ok);
			busyText = getString(R.string.cancel);
			listener = listenerBusy;
			listenerBusy = Util.newEmptyViewClickListener();
		}
		Util.showAlert(getActivity(), true, null,inform, btnText, listener, busyText, listenerBusy);
	}

	/**
	 * Joins the preferred game for the configured type and the current money, passing true as the
	 * last argument.
	 */
	public void enterGame() {
		Game prefer = GameLevelHelper.getPerperGameLevel(Config.getGameType(), Me.getInstance().getMoney(), true);
		enterGame(prefer);
	}

	public void enterGame(Game game) {
		// A null game, such as when no preferred game exists, or a showing bankrupt dialog makes
		// this return without doing anything.
		if (HallActivity.isShowBankruptDialog() || game==null) {
			return;
		}
		
		FullScreenLoading.setButtonVisible(true);
		// Cancelling marks the room login as cancelled, detaches and closes a live room socket,
		// and drops all hall socket callbacks.
		OnClickListener cancelListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				RoomData.cancelLoginRoom = true;
				if (App.roomSocketAlive()) {
					App.roomSocket.removeAllCallbacks();
					App.roomSocket.setSocketEvent(null);
					App.roomSocket.close();
				}
				if (App.hallSocketAlive()) {
					App.hallSocket.removeAllCallbacks();
				}
			}};
			// When HallData.joinGame is set, the loading screen is not shown again and only its
			// button listener is replaced; otherwise it is shown with a progress increaser.
			if (!HallData.joinGame) {
		FullScreenLoading.show(cancelListener);
				FullScreenLoading.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(5));
			}else {
				FullScreenLoading.setButtonListener(cancelListener);
			}
		FullScreenLoading.setText(getString(R.string.loading_room));
		FullScreenLoading.setProgress(40);
		
		int level = game.level;
		// Both values are set before the join request is sent, which clears any cancel left from
		// an earlier attempt.
		RoomData.roomLevel = level;
		RoomData.cancelLoginRoom = false;
		if (App.hallSocketAlive()){
			App.hallSocket.sendJoinGame(level, Me.getInstance().getMoney(), 0, new HallJoinGameImpl());
		}else{
			HallActivity place = (HallActivity) getActivity();
			if (place!=null)HallActivity.ensureHallSocket(place);
		}
		// The pending-join state is cleared whichever path was taken.
		HallData.joinGame = false;
		HallData.level = 0;
	}

	// nums holds (level, count) pairs
	@Override
	public void onReceiveOnlineNums(final int[] nums) {
		// Null, empty or odd-length arrays are dropped, so every index read below has its pair.
		if(nums == null || nums.length == 0 || nums.length %2 != 0){
			return;
		}
		// The update runs later through App.post, reading the final nums array captured here.
		App.post(new Runnable(){
			@Override
			public void run() {
				int length = nums.length;
				if(flag == FLAG_CHU){
					synchronized(HallData.chugames){
						for (Game game : HallData.chugames) {
							// Each game is checked against every pair, and a repeated level keeps
							// the last match; for nums {a, 5}, a game with level a gets onlinenums
							// 105.
							for(int i=0; i < length/2; i++){
								if(game.level == nums[i*2]){
									game.onlinenums = nums[i*2 + 1] + 100;
								}
							}
						}
					}
				}
				
				if(flag == FLAG_DA){
					synchronized(HallData.dagames){
						for (Game game : HallData.dagames) {
							for(int i=0; i < length/2; i++){
								if(game.level == nums[i*2]){
									game.onlinenums = nums[i*2 + 1] + 100;
								}
							}
						}
					}
				}
				// A new adapter is set instead of notifying the old one, and the match data is
				// copied into it so it is not lost.
				List<Game> games;
				if (flag == FLAG_CHU) games = HallData.chugames;
				else games = HallData.dagames;
				adapter = new HallGameAdapter(games);
				adapter.setMatchData(matchOpenStatus, matchTimeRange);
				grid.setAdapter(adapter);
			}
		
		});
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the registration made in refreshOnlineNums.
		HallOnlineNumsHandler.unregistObserver(this);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d("HallFragment", "onHiddenChanged:"+hidden+",flag:"+flag);
		// Only when the fragment becomes visible while attached is the grid redrawn and the counts
		// requested again.
		if(isActivityAlive() && !hidden){
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			refreshOnlineNums();
		}
		
	}
    /**
     * Returns the first product, in sorted order, whose pchips exceed the shortfall (require minus
     * money); it returns null when there is no shortfall or no list is stored. For example,
     * require 5000 with money 3000 gives 2000, so a 2000-chip product is passed over for a larger
     * one.
     */
    private Product getNeedProduct(Game game) {
        Product guide = null;
        long diffn = game.require - Me.getInstance().getMoney();

        if (diffn > 0) {
            ArrayList<Product> products = readProductList();
            if (products != null) {
                // Sorts in place by Product's natural ordering, which decides which qualifying
                // product is found first.
                Collections.sort(products);
                for (Product pt : products) {
                    if (pt.pchips > diffn) {
                        guide = pt;
                        break;
                    }
                }
            }
        }
        return guide;
    }
	    private ArrayList<Product> readProductList() {
        ArrayList<Product> products = GoodPref.readGoodList();
        return products;
    }
}
