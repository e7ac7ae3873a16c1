/*
 * Shown when the player lacks chips: it states the amount needed, shows one shop product matched
 * by id from the cached product list, and offers either buying it or joining a given game level.
 * The three values come in through getInstance, are saved in onSaveInstanceState and read back in
 * onActivityCreated, so they survive the fragment being recreated. The join path shows a
 * full-screen loader and sends a join request over the hall socket. If that socket is down, it
 * asks the hall activity to ensure the socket instead. Every button dismisses the dialog.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.Product;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallJoinGameImpl;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.GoodPref;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 筹码不足时引导玩家购买商品或进入指定场次的对话框
 * 
 */
public class HallGuideDialog extends DialogFragment implements View.OnClickListener {
	private String productId;
	private int money;
	private int gameLevel;

	private TextView hallTipTxt;
	private TextView hallMoneyNum;
	private TextView hallMoneyPrice;
	private Button lowerBt;
	private Button buyBt;
	private ImageButton closeBt;

	/**
	 * Values are set straight on the fields. Only the saved-state bundle carries them across
	 * recreation.
	 */
	public static HallGuideDialog getInstance(String productId, int money,
			int gameLevel) {
		HallGuideDialog dialog = new HallGuideDialog();
		dialog.productId = productId;
		dialog.money = money;
		dialog.gameLevel = gameLevel;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		return inflater.inflate(R.layout.hall_buy_guide, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("productId", productId);
		outState.putInt("money", money);
		outState.putInt("gameLevel", gameLevel);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Restores the values after recreation. gameLevel falls back to its current value if the
		// key is absent, while money falls back to 0.
		if (savedInstanceState != null) {
			productId = savedInstanceState.getString("productId");
			money = savedInstanceState.getInt("money");
			gameLevel = savedInstanceState.getInt("gameLevel", gameLevel);
		}

		setCancelable(true);
		getDialog().setCanceledOnTouchOutside(false);

		hallTipTxt = (TextView) getView().findViewById(R.id.hall_tips);
		hallMoneyNum = (TextView) getView().findViewById(R.id.hall_money_num);
		hallMoneyPrice = (TextView) getView()
				.findViewById(R.id.hall_money_price);

		lowerBt = (Button) getView().findViewById(R.id.bt_lower);
		buyBt = (Button) getView().findViewById(R.id.bt_buy);
		closeBt = (ImageButton) getView().findViewById(R.id.bt_close);

		addListeners();

		initValue();
	}

	private void initValue() {

		// need_money_tips is a format string that receives the formatted required amount.
		hallTipTxt.setText(String.format(getString(R.string.need_money_tips),
				Util.formatMoney(money)));

		// If no cached product matches productId, both product views are blanked.
		Product product = getNeedProduct();
		if (product != null) {
			hallMoneyNum.setText(Util.formatMoney(product.pchips)
					+ product.pname);
			hallMoneyPrice.setText("$" + product.pamount);
		} else {
			hallMoneyNum.setText("");
			hallMoneyPrice.setText("");
		}
	}

	/**
	 * Linear search by id. Returns null when the cache is null or no product matches.
	 */
	private Product getNeedProduct() {
		ArrayList<Product> list = readProductList();
		if (list != null) {
			for (Product product : list) {
				if (product.id.equals(productId)) {
					return product;
				}
			}
		}
		return null;
	}

	/**
	 * 读取计费点数据
	 */
	private ArrayList<Product> readProductList() {
		// 先获取缓存商品数据
		ArrayList<Product> list = GoodPref.readGoodList();
		return list;
	}

	private void addListeners() {
		// 设置按钮点击监听器
		ButtonTouchStateListener.$(lowerBt, buyBt, closeBt);

		lowerBt.setOnClickListener(this);
		buyBt.setOnClickListener(this);
		closeBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_close:
			// Exceptions from dismiss are caught and printed, so they never leave the click
			// handler.
			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.bt_lower:
			try {
				// Looks up the game for the stored level and joins it. Any exception is printed,
				// and the dialog is still dismissed below.
				Game game = GameLevelHelper.getGameByLevel(gameLevel);
				enterGame(game);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.bt_buy:
			// The shop class may be null. Then no screen opens, but the analytics event is still
			// recorded and the dialog still closes.
			Class claz = Util.getMarketClass();
			MobclickAgent.onEvent(getActivity(), "hall_tips_buy");
			if (claz != null) {
				Intent shopIntent = new Intent(getActivity(), claz);
				Bundle bundle = new Bundle();
				bundle.putString("productId", productId);
				bundle.putInt("from", 1);
				shopIntent.putExtras(bundle);
				startActivity(shopIntent);
				Util.overridePendingTransitionOpen(getActivity());
			}
			
			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * If a join is already under way (HallData.joinGame), the existing loader is reused and only
	 * its cancel listener is swapped; otherwise a new loader is shown. Progress is set to 40 in
	 * both cases.
	 */
	public void enterGame(Game game) {
		FullScreenLoading.setButtonVisible(true);

		// Cancel marks the room login as cancelled, drops callbacks, closes the room socket, and
		// clears the hall socket's callbacks.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 取消进入房间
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

		if (!HallData.joinGame) {
			FullScreenLoading.show(listener);

			FullScreenLoading
					.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(5));
		} else {
			FullScreenLoading.setButtonListener(listener);
		}

		FullScreenLoading.setText(getString(R.string.loading_room));
		FullScreenLoading.setProgress(40);

		int level = game.level;
		RoomData.roomLevel = level;

		// Cleared after the listener is built, because the listener sets it to true on cancel.
		RoomData.cancelLoginRoom = false;
		if (App.hallSocketAlive()) {
			App.hallSocket.sendJoinGame(level, Me.getInstance().getMoney(), 0,
					new HallJoinGameImpl());
		} else {
			// With the hall socket down, no join is sent here; the hall activity is only asked to
			// ensure its socket. The cast assumes the host is a HallActivity.
			HallActivity hallActivity = (HallActivity) this.getActivity();
			if (hallActivity != null) {
				HallActivity.ensureHallSocket(hallActivity);
			}
		}
		// Runs on both branches, so the join flag and level are cleared after every call.
		HallData.joinGame = false;
		HallData.level = 0;
	}
}
