/*
 * Builds a chat popup with two tabs: a pager of expression grids with a row of up to four recently
 * used expressions, and a list of stock phrases with a free text box. Every send path ends the
 * same way. The message or expression is shown locally through the room's chat manager when a room
 * activity exists, and is sent over the room socket when it is alive. The popup is then dismissed.
 * Static fields carry the last viewed page, the unsent text and the recent expressions from one
 * popup instance to the next.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.gif.ExpressionAction;
import com.lanveria.bigtwopoker.gif.ExpressionConstants;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.CircleNaviView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.MarqueeTextView;
import com.lanveria.bigtwopoker.util.Queue;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	Context context;
	LayoutInflater inflater;

	ListView listview;

	LinearLayout grid_common_exp;
	EditText et;

	ImageView common1, common2, common3, common4;
	Button bt_tab1, bt_tab2;

	LinearLayout linear_pointers;

	ViewPager viewpager;

	/**
	 * Shared by all instances. -1 means no page has been chosen yet, and in that case the
	 * constructor opens the page given by ExpressionAction.getFirstUsedPos().
	 */
	private static int lastPageId = -1;

	/**
	 * Saved in onDismiss and put back into the text box by the next popup's constructor. Sending
	 * clears the box before dismissing, so a sent message is stored as an empty string.
	 */
	private static String oldText = null;

	/**
	 * Holds button drawable ids, not gif ids, for the recent-expression row. The grid click
	 * handler adds them, and sendCommonExp converts them back to server gif ids.
	 */
	private static Queue<Integer> commonexps = new Queue<Integer>(4);

	/**
	 * Ids already present are skipped, so tapping the same expression twice leaves the row
	 * unchanged.
	 */
	private void addCommExp(int gifbtid) {
		if (!commonexps.contains(gifbtid)) {
			commonexps.add(gifbtid);
		}
	}

	private void applyCommonExp() {
		common1.setImageResource(commonexps.opt(0, 0));
		common2.setImageResource(commonexps.opt(1, 0));
		common3.setImageResource(commonexps.opt(2, 0));
		common4.setImageResource(commonexps.opt(3, 0));
		// Unused slots are set INVISIBLE rather than GONE, so the row keeps its spacing. With two
		// entries, for example, only common1 and common2 show. A size outside 0 to 4 leaves
		// visibility as it was.
		switch (commonexps.size()) {
		case 4:
			common1.setVisibility(View.VISIBLE);
			common2.setVisibility(View.VISIBLE);
			common3.setVisibility(View.VISIBLE);
			common4.setVisibility(View.VISIBLE);
			break;
		case 3:
			common1.setVisibility(View.VISIBLE);
			common2.setVisibility(View.VISIBLE);
			common3.setVisibility(View.VISIBLE);
			common4.setVisibility(View.INVISIBLE);
			break;
		case 2:
			common1.setVisibility(View.VISIBLE);
			common2.setVisibility(View.VISIBLE);
			common3.setVisibility(View.INVISIBLE);
			common4.setVisibility(View.INVISIBLE);
			break;
		case 1:
			common1.setVisibility(View.VISIBLE);
			common2.setVisibility(View.INVISIBLE);
			common3.setVisibility(View.INVISIBLE);
			common4.setVisibility(View.INVISIBLE);
			break;
		case 0:
			common1.setVisibility(View.INVISIBLE);
			common2.setVisibility(View.INVISIBLE);
			common3.setVisibility(View.INVISIBLE);
			common4.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public ChatPopup(Context context) {
		super(context);
		// Runs before getCount() and the pager adapter read expression units further down in this
		// constructor.
		ExpressionAction.init();
		MobclickAgent.onEvent(App.getHallActivity(), "room_chat_exptype", "q");

		this.context = context;

		Log.d(this, commonexps.toString());
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.room_chat, null);
		listview = (ListView) view.findViewById(R.id.listview);
		grid_common_exp = (LinearLayout) view.findViewById(R.id.chat_expression_common);
		et = (EditText) view.findViewById(R.id.chat_edittext);

		common1 = (ImageView) view.findViewById(R.id.common_exp1);
		common2 = (ImageView) view.findViewById(R.id.common_exp2);
		common3 = (ImageView) view.findViewById(R.id.common_exp3);
		common4 = (ImageView) view.findViewById(R.id.common_exp4);
		common1.setOnClickListener(this);
		common2.setOnClickListener(this);
		common3.setOnClickListener(this);
		common4.setOnClickListener(this);
		applyCommonExp();

		// Restores text left unsent when the previous popup was dismissed. It is null the first
		// time a popup opens.
		et.setText(oldText);
		// The IME send action and a hardware Enter key both send the current text, clear the box
		// and dismiss. Returning true marks the event as handled.
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean returnvalue = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEND: {
					sendChat(et.getText().toString());
					et.setText("");
					dismiss();
					returnvalue = true;
				}
					break;
				}
				return returnvalue;
			}
		});

		et.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean returnvalue = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER: {
					sendChat(et.getText().toString());
					et.setText("");
					dismiss();
					returnvalue = true;
				}
					break;
				}
				return returnvalue;
			}
		});
		view.requestFocus();
		bt_tab1 = (Button) view.findViewById(R.id.bt_tab1);
		bt_tab2 = (Button) view.findViewById(R.id.bt_tab2);
		linear_pointers = (LinearLayout) view.findViewById(R.id.linearLayout2);

		ButtonTouchStateListener.$(bt_tab1, bt_tab2);

		bt_tab1.setOnClickListener(this);
		bt_tab2.setOnClickListener(this);

		final CircleNaviView circleNavi = (CircleNaviView) view.findViewById(R.id.circlenavi);
		circleNavi.setUnselectedDrawable(context.getResources().getDrawable(R.drawable.chat_pointer));
		circleNavi.setSelectedDrawable(context.getResources().getDrawable(R.drawable.chat_pointer_selected));
		circleNavi.setCount(getCount());

		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		viewpager.setAdapter(new ExpressionPagerAdapter());
		// Records the page in lastPageId for the next popup and logs an analytics label. When
		// Config.isChristExpShow is true an extra page sits first and the labels shift by one:
		// page 1 logs "q" with the flag on and "m" with it off.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				circleNavi.setCurrent(arg0);
				lastPageId = arg0;

				switch (arg0) {
				case 0:
					if (Config.isChristExpShow) {
						MobclickAgent.onEvent(App.getInstance(), "room_chat_exptype", "christ");
					} else {
						MobclickAgent.onEvent(App.getInstance(), "room_chat_exptype", "q");
					}
					break;
				case 1:
					MobclickAgent.onEvent(App.getInstance(), "room_chat_exptype", Config.isChristExpShow ? "q" : "m");
					break;
				case 2:
					MobclickAgent.onEvent(App.getInstance(), "room_chat_exptype", Config.isChristExpShow ? "m" : "b");
					break;
				case 3:
					MobclickAgent.onEvent(App.getInstance(), "room_chat_exptype", "b");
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
		// On the first popup the start page comes from ExpressionAction. After that, the last page
		// the user selected is reopened.
		if (lastPageId == -1) {
			lastPageId = ExpressionAction.getFirstUsedPos();
		}
		viewpager.setCurrentItem(lastPageId);

		final String[] strs = context.getResources().getStringArray(R.array.common_language);

		// Stock phrases come from R.array.common_language. Tapping one sends it at once and leaves
		// the text box untouched.
		listview.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = new MarqueeTextView(context);
				}
				MarqueeTextView tv = (MarqueeTextView) convertView;
				tv.setPadding(0, 5, 0, 5);
				tv.setTextColor(Color.BLACK);
				tv.setText(strs[position]);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return strs[position];
			}

			@Override
			public int getCount() {
				return strs.length;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String str = (String) parent.getItemAtPosition(position);
				sendChat(str);
				dismiss();
			}
		});
		// A zero (transparent) cache color hint stops the list from painting a solid background
		// while it scrolls.
		listview.setCacheColorHint(0);

		setContentView(view);
		// The popup must be focusable for the EditText inside it to receive keyboard input.
		setFocusable(true);
		setTouchable(true);
		setWidth((int) context.getResources().getDimension(R.dimen.layx400));
		setHeight((int) context.getResources().getDimension(R.dimen.layy460));
		setBackgroundDrawable(new ColorDrawable());
		update();
		setOnDismissListener(this);
	}

	/**
	 * Prefixes the player's nick and a colon, e.g. nick "Ann" with "hi" gives "Ann:hi". The local
	 * display and the socket send are checked independently, so either can happen without the
	 * other.
	 */
	private void sendChat(String str) {
		String s = Me.getInstance().mnick + ":" + str;
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.getChatManager().showChat(Me.getInstance().mid, s);
		}

		if (App.roomSocketAlive()) {
			App.roomSocket.sendChat(s);
		}
	}

	public void show() {
		// Anchored to the game activity's decor view at right-center, shifted horizontally by
		// ConfigUtil.getWidth(80).
		showAtLocation(Game.app.getWindow().getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, ConfigUtil.getWidth(80), 0);
	}

	public void addHistory(String text) {
	}

	@Override
	public void onClick(View v) {
		// The two tab buttons swap which half of the layout is visible. The four common slots send
		// the id stored in their position.
		switch (v.getId()) {
		case R.id.bt_tab1:
			bt_tab1.setBackgroundResource(R.drawable.chat_tab1_selected);
			bt_tab2.setBackgroundResource(R.drawable.chat_tab2);
			viewpager.setVisibility(View.VISIBLE);
			linear_pointers.setVisibility(View.VISIBLE);
			grid_common_exp.setVisibility(View.VISIBLE);
			listview.setVisibility(View.INVISIBLE);
			et.setVisibility(View.INVISIBLE);
			break;
		case R.id.bt_tab2:
			bt_tab1.setBackgroundResource(R.drawable.chat_tab1);
			bt_tab2.setBackgroundResource(R.drawable.chat_tab2_selected);
			listview.setVisibility(View.VISIBLE);
			et.setVisibility(View.VISIBLE);
			viewpager.setVisibility(View.INVISIBLE);
			linear_pointers.setVisibility(View.INVISIBLE);
			grid_common_exp.setVisibility(View.INVISIBLE);
			break;
		case R.id.common_exp1:
			// Dismisses only when sendCommonExp returns true, so a locked expression keeps the
			// popup open behind its purchase alert.
			if (sendCommonExp(commonexps.opt(0, 0))) {
				dismiss();
			}
			break;
		case R.id.common_exp2:
			if (sendCommonExp(commonexps.opt(1, 0))) {
				dismiss();
			}
			break;
		case R.id.common_exp3:
			if (sendCommonExp(commonexps.opt(2, 0))) {
				dismiss();
			}
			break;
		case R.id.common_exp4:
			if (sendCommonExp(commonexps.opt(3, 0))) {
				dismiss();
			}
			break;
		}
	}

	/**
	 * Converts a stored button id to a local gif id, then to a server id, before any check. A
	 * button id of 0 skips all of this and still returns true.
	 */
	private boolean sendCommonExp(int resbtid) {
		boolean dismiss = false;
		int resid = resbtid;
		if (resid != 0) {
			int gifresid = ExpressionConstants.changeButtonId2GifId(resid);
			int servergifid = ExpressionConstants.changeLocalGifIdToServer(gifresid);

			// Server ids at or above 1048576 need hasSpringProps, and ids from 262144 up to
			// 1048576 need hasChrimasProps. Without the prop an alert is shown and false is
			// returned. For example, 300000 without hasChrimasProps alerts and keeps the popup
			// open.
			if (servergifid >= 1048576 && !ExpressionAction.hasSpringProps()) {
				if (!ExpressionAction.hasSpringProps()) {
					Util.showAlert(App.getRoomActivity().getContext(), App.res.getString(R.string.room_chat_dlg_buyexp));
					return dismiss;
				}
			} else if (servergifid >= 262144 && servergifid < 1048576 && !ExpressionAction.hasChrimasProps()) {
				if (!ExpressionAction.hasChrimasProps()) {
					Util.showAlert(App.getRoomActivity().getContext(), App.res.getString(R.string.room_chat_dlg_buyexp));
					return dismiss;
				}
			} else if (servergifid != -1) {
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					room.getChatManager().showGIF(Me.getInstance().mid, servergifid);
				}
				if (App.roomSocketAlive()) {
					App.roomSocket.sendFace(servergifid);
				}
			}
		}
		dismiss = true;
		return dismiss;
	}

	@Override
	public void onDismiss() {
		// Keeps the unsent text for the next popup instance.
		oldText = et.getText().toString();
	}

	public int getCount() {
		return ExpressionAction.getCount();
	}

	/**
	 * Adapts one pager page: getItem yields the gif id and getItemId yields the button id. The
	 * click handler relies on this split.
	 */
	private class GridAdapter extends BaseAdapter {

		int[] resbtid, resid;
		int pagerPosition;

		public GridAdapter(int position) {
			pagerPosition = position;
			ExpressionAction.ExpressionUnit unit = ExpressionAction.getExpressionUnit(position);
			int length = unit.gifs.length;
			resbtid = new int[length];
			resid = new int[length];
			// Copies gifs.length entries from both arrays, so unit.buttons must hold at least that
			// many.
			System.arraycopy(unit.buttons, 0, resbtid, 0, length);
			System.arraycopy(unit.gifs, 0, resid, 0, length);
		}

		@Override
		public int getCount() {
			return resbtid.length;
		}

		@Override
		public Object getItem(int position) {
			return resid[position];
		}

		/**
		 * Only an expiry time of exactly 0 counts as needing purchase. Negative and positive times
		 * allow sending.
		 */
		public boolean isNeedBuy() {
			boolean isNeedBuy = false;
			long expiredTime = ExpressionAction.getExpiredTime(pagerPosition);
			if (expiredTime == 0) {
				isNeedBuy = true;
			}
			return isNeedBuy;
		}

		@Override
		public long getItemId(int position) {
			return resbtid[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.room_chat_img, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.imageview);
			img.setImageResource(resbtid[position]);

			// The image is styled according to ExpressionAction.isTipToBuy for the whole page, not
			// for each item.
			if (!ExpressionAction.isTipToBuy(pagerPosition)) {
				ButtonTouchStateListener.blackOrRestore(img, true);
			} else {
				ButtonTouchStateListener.blackOrRestore(img, false);
			}

			return convertView;
		}

	}

	/**
	 * Creates one page for each expression unit. Each page holds a four-column grid above an
	 * expiry label.
	 */
	private class ExpressionPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ExpressionAction.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			Log.d("ExpressionPagerAdapter", "instantiateItem:" + position);
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			GridView grid = new GridView(context);
			grid.setNumColumns(4);
			grid.setVerticalSpacing(0);
			grid.setHorizontalSpacing(0);

			GridAdapter adapter = new GridAdapter(position);

			grid.setAdapter(adapter);
			grid.setPadding(0, 0, 0, 0);

			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Sends the gif id from getItemAtPosition and records the button id from
					// getItemIdAtPosition. The recent row therefore stores button ids.
					GridAdapter adapter = (GridAdapter) parent.getAdapter();
					if (adapter.isNeedBuy()) {
						Util.showAlert(App.getRoomActivity().getContext(), App.res.getString(R.string.room_chat_dlg_buyexp));
					} else {
						int resid = (Integer) parent.getItemAtPosition(position);
						int server_gif_id = ExpressionConstants.changeLocalGifIdToServer(resid);
						RoomInterface room = App.getRoomActivity();
						if (room != null) {
							room.getChatManager().showGIF(Me.getInstance().mid, server_gif_id);
						}
						if (App.roomSocketAlive()) {
							App.roomSocket.sendFace(server_gif_id);
						}
						dismiss();
						// The recent row is drawn only in the constructor, so the new entry first
						// appears the next time a popup opens.
						addCommExp((int) parent.getItemIdAtPosition(position));
					}
				}
			});

			// 下面添加过期时间提醒，放在grid的外边
			layout.setOrientation(LinearLayout.VERTICAL);
			final TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.chat_popup_textview, null);

			// Height 0 with weight 1 gives the grid all remaining space, leaving the label its
			// natural height below it.
			layout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			layout.addView(view);

			container.addView(layout);

			// A negative expiry hides the label. An expiry of 0 shows the expired text, and a
			// positive expiry shows a date.
			long expiredTime = ExpressionAction.getExpiredTime(position);
			if (expiredTime >= 0) {
				setExpiredTimeView(view, expiredTime);
			} else {
				view.setVisibility(View.GONE);
			}
			return layout;
		}

		public void setExpiredTimeView(TextView view, long expiredTime) {
			if (expiredTime > 0) {
				// expiredTime is in seconds. It is scaled to milliseconds for Date, formatted as
				// yyyy-MM-dd and inserted into room_chat_dlg_exp_expire_time.
				Date date = new Date((long)1000 * expiredTime);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String str = sdf.format(date);
				String base = App.res.getString(R.string.room_chat_dlg_exp_expire_time);
				str = String.format(base, str);
				view.setText(str);
			} else {
				view.setText(R.string.room_chat_dlg_exp_expire);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d("ExpressionPagerAdapter", "destroyItem:" + position);
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page layout itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}
	}
}
