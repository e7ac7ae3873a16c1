/*
 * Pay view that shows a grid of toggle buttons, one per denomination for the current coin type,
 * plus seven operator buttons that each submit the checked denomination with their telecom value.
 * onCallback receives the goods list, filters it by coin type through
 * LanveriaPayDView.filterGoodList and rebuilds the adapter. The selected index mzIndex is shared
 * by the toggle listener, getView and submitFunc, and each toggle triggers a full redraw so that
 * only one button stays checked. initUI must create the adapter before setListener runs and before
 * any onCallback arrives.
 */
package com.lanveria.payment.paymode.mycardmob;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.lanveria.payment.R;
import com.lanveria.payment.goods.Goods;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.util.LanveriaPayUtil;
import com.lanveria.payment.view.DynamicInflateView;
import com.lanveria.payment.view.LanveriaPayDView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * mycard 电信小额付费：上面选面值，下面按电信商按钮下单(参数 telecom 为所选电信商 dx001~dx007)
 */
public class MyCardMobile extends DynamicInflateView {

	/**
	 * Parallel arrays: the button at index i submits the value at the same index, so both must
	 * keep the same length and order.
	 */
	private static final int[] TELECOM_BUTTONS = { R.id.btn_dx001, R.id.btn_dx002, R.id.btn_dx003,
			R.id.btn_dx004, R.id.btn_dx005, R.id.btn_dx006, R.id.btn_dx007 };
	private static final String[] TELECOM_VALUES = { "dx001", "dx002", "dx003", "dx004", "dx005",
			"dx006", "dx007" };

	private Activity context;
	private GridView gridView;
	private GoodsAdapter adapter;
	private List<Goods> goodParam;
	private List<Goods> partGoodParam; // 过滤后的goodParam
	/**
	 * A value of 1 shows getBLanveriaCoins for each item and any other value shows getBGameCoins;
	 * the same value is the key passed to filterGoodList.
	 */
	private int curCoinType = 0;
	/**
	 * Index into partGoodParam of the checked denomination; reset to 0 whenever the list is
	 * rebuilt.
	 */
	private int mzIndex = 0;

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag holds the position as text, set in getView. Unchecking leaves mzIndex alone,
			// and the redraw checks the button at mzIndex again, so tapping the selected item
			// cannot clear the selection.
			if (isChecked) {
				mzIndex = Integer.valueOf(buttonView.getTag(R.id.mianzhiButton).toString());
			}
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * initUI and setListener read the superclass field content, so it must already be inflated
	 * when the superclass constructor returns.
	 */
	public MyCardMobile(Activity context, int resId, ByPayCallback mLanveriaPayResultCallback, int coidType) {
		super(context, resId, mLanveriaPayResultCallback);
		this.context = context;
		this.curCoinType = coidType;
		initUI();
		setListener();
	}

	// 初始化界面
	@Override
	public void initUI() {
		gridView = (GridView) content.findViewById(R.id.gridView1);
		// A transparent selector (color 0) keeps the grid from drawing its own highlight over the
		// toggle buttons.
		gridView.setSelector(new ColorDrawable(0));
		// Starts empty; the items arrive later through onCallback.
		adapter = new GoodsAdapter(context, new ArrayList<Goods>());
		gridView.setAdapter(adapter);
	}

	@Override
	public void init() {
	}

	@Override
	public void setListener() {
		// Each listener captures its own telecom string, so a click submits the value paired with
		// that button.
		for (int i = 0; i < TELECOM_BUTTONS.length; i++) {
			final String telecom = TELECOM_VALUES[i];
			content.findViewById(TELECOM_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitFunc(telecom);
				}
			});
		}
	}

	/**
	 * 以所选面值和电信商下单
	 */
	private void submitFunc(String telecom) {
		// Does nothing before the goods arrive or when the index is out of range; for example,
		// with three items an mzIndex of 3 is ignored.
		if (partGoodParam != null && mzIndex < partGoodParam.size()) {
			HashMap<String, String> param = new HashMap<String, String>();
			// The goods parameters are copied into a new map, so adding telecom leaves the map
			// returned by getParameterMap unchanged.
			param.putAll(partGoodParam.get(mzIndex).getParameterMap());
			param.put("telecom", telecom);
			LanveriaPayUtil.payDirectly(context, param, PayModelEnum.MYCARD_MOBILE, this);
		}
	}

	@Override
	public void onCallback(List<Goods> param) {
		this.goodParam = param;
		// Filtering uses the coin type fixed at construction; changeType has an empty body, so
		// that type never changes afterwards.
		this.partGoodParam = LanveriaPayDView.filterGoodList(goodParam, this.curCoinType);
		updateList();
	}

	@Override
	public void changeType(int index) {
	}

	/**
	 * 更新列表内容
	 */
	private synchronized void updateList() {
		// The selection returns to the first denomination whenever the list is replaced; the
		// adapter is cleared, refilled one item at a time, and redrawn once.
		this.mzIndex = 0;
		adapter.clear();
		for (Goods acc : partGoodParam) {
			adapter.add(acc);
		}
		adapter.notifyDataSetChanged();
	}

	private class GoodsAdapter extends ArrayAdapter<Goods> {
		private LayoutInflater inflater;
		/**
		 * Groups thousands with no decimals; for example, 12500 becomes 12,500 in an English
		 * locale.
		 */
		private DecimalFormat df = new DecimalFormat("#,##0");

		public GoodsAdapter(Context context, List<Goods> objects) {
			super(context, R.layout.good_grid_item, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ToggleButton itemToggleButton;
			// The checked-change listener is attached once to each newly inflated row, and
			// recycled rows keep it.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.good_grid_item, null);
				itemToggleButton = (ToggleButton) convertView.findViewById(R.id.mianzhiButton);
				itemToggleButton.setOnCheckedChangeListener(mOnCheckedChangeListener);
			} else {
				itemToggleButton = (ToggleButton) convertView.findViewById(R.id.mianzhiButton);
			}
			Goods goods = getItem(position);
			// The position is stored as text under the button's own id as the key; the listener
			// parses it back with Integer.valueOf.
			itemToggleButton.setTag(R.id.mianzhiButton, position + "");
			// Only the row at mzIndex is checked, and this is what unchecks the previous choice
			// after notifyDataSetChanged.
			itemToggleButton.setChecked(position == mzIndex);
			String coinDescStr = context.getString(R.string.pay_mycard_a_game_coin_desc);
			int coins = curCoinType == 1 ? goods.getBLanveriaCoins() : goods.getBGameCoins();
			// Example: price 150 and 3000 coins give "150 Mycard = 3,000 " followed by the coin
			// description.
			String text = goods.getBPrice() + " Mycard = " + df.format(coins) + " " + coinDescStr;
			itemToggleButton.setText(text);
			// The same text is set for the on and off states, so toggling never changes the label.
			itemToggleButton.setTextOn(text);
			itemToggleButton.setTextOff(text);
			return convertView;
		}
	}
}
