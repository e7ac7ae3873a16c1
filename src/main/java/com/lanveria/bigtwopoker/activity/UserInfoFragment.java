/*
 * Builds a tabbed personal-center screen in which one FrameLayout (main) shows exactly one of
 * three panels at a time: user info, VIP privileges or props. onActivityCreated looks up every
 * view once through initViews and initInfo, snapshots the current nickname, sex and hometown from
 * Me.getInstance(), wires the click listeners and opens the user-info panel. Tab clicks go to
 * onClick, which moves the tab indicator and swaps the panel; opening the VIP tab reloads its data
 * from a local cache or a network request. Saving edits compares the input with the snapshot and
 * hands any change to the hosting UserInfoActivity, which must be supplied through setActivity.
 */
package com.lanveria.bigtwopoker.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Level;
import com.lanveria.bigtwopoker.gif.ExpressionAction;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.VipMyTeQuanRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultVipMyTeQuan;
import com.lanveria.bigtwopoker.util.Levels;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.bigtwopoker.util.VipUtil;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心Fragment，封装了所有个人中心的View以及对应逻辑。
 * 
 * 
 */
public class UserInfoFragment extends Fragment implements View.OnClickListener {
	/**
	 * Holds the visible panel; the to* methods clear it before adding the next one.
	 */
	FrameLayout main;
	/**
	 * Tab buttons rg1 to rg4 are paired with the indicators iv1 to iv4, and each pair goes to the
	 * same onClick branch.
	 */
	Button rg1;
	Button rg2;
	Button rg3;
	Button rg4;
	private RadioGroup rg;

	/**
	 * Only the indicator of the active tab is visible; hideAllIv hides all four before one is
	 * shown again.
	 */
	ImageView iv1;
	ImageView iv2;
	ImageView iv3;
	ImageView iv4;
	/**
	 * 加载VIP特权时显示的进度布局
	 */
	LinearLayout layout;
	RelativeLayout toplayout;
	/**
	 * The three panel layouts are found once in initInfo and then moved in and out of main as tabs
	 * change.
	 */
	RelativeLayout pregLayout;// vip
	RelativeLayout userInfoLayout;// 包含所有用户信息
	LinearLayout propsLayout;
	/**
	 * 升级TextView、乐豆TextView、胜率、用户类型
	 */
	TextView tv_level, tv_money, tv_winrate, tv_usertype, tv_progress;
	/**
	 * Shows Me's dropPercent, formatted as HTML in findUserInfoViews.
	 */
	private TextView tv_dis_rate;
	/**
	 * 用户头像ImageView、刷新用户信息Button、修改头像TextView、userID
	 */
	ImageView iv_icon;
	Button bt_refreshinfo;
	TextView tv_upload, tv_userid;
	/**
	 * 用户昵称EditText/TextView、用户乡村EditText/TextView
	 */
	EditText et_name, et_hometown;
	TextView tv_name, tv_hometown;

	Button goPropsMarket;
	/**
	 * RadioButton(性别：男抑或是女)
	 */
	RadioButton rb_man, rb_woman;
	/**
	 * VIP图标ImageView
	 */
	private ImageView iv_vip;

	/**
	 * 本fragment所在界面activity
	 */
	UserInfoActivity activity;

	/**
	 * 原来的用户昵称，用于判断输入改变
	 */
	private String oldName;
	/**
	 * 原来的性别，比较输入改变
	 */
	private int oldSex;
	/**
	 * 原来的城市，
	 */
	private String oldHometown;
	/**
	 * 升级经验ProgressBar
	 */
	ProgressBar progress;
	/**
	 * VIP特权界面的控件
	 */
	ImageView iv_arraw;
	/**
	 * These VIP widgets are found in initPregInfo but only filled in showPregAllData, each time
	 * the VIP tab opens.
	 */
	ImageView iv_picon;
	ImageView iv_viplevel;
	ImageView iv_pvip;
	TextView tv_des;
	/**
	 * Shows privilege HTML, taken from the VipUtil cache or from a VipMyTeQuanRequest response.
	 */
	WebView web_vip;
	TextView tv_nick;
	TextView tv_viplevel;
	ProgressBar vip_progress;
	Button bt_vip;
	TextView tv_growing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout_* attributes on the XML root are not applied
		// against container.
		return inflater.inflate(R.layout.userinfovip, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getView() is non-null from this point, and every findViewById lookup below relies on
		// that.
		super.onActivityCreated(savedInstanceState);
		// Must run before addListener, because addListener uses bt_refreshinfo, iv_icon and
		// userInfoLayout, which are assigned during initInfo.
		initViews();
		Log.d(this, "UserInfoFragment初始化完成");
		// These are the only assignments of the snapshot fields; updateUserInfo compares the
		// edited values against them.
		oldName = Me.getInstance().mnick;
		oldSex = Me.getInstance().sex;
		oldHometown = Me.getInstance().hometown;
		addListener();
		// 默认落地到个人信息页面
		toUserInfo();
	}

	/**
	 * 初始化个人信息、VIP及道具界面ui
	 */
	private void initInfo() {
		toplayout = (RelativeLayout) getView().findViewById(
				R.id.viptop_content);
		pregLayout = (RelativeLayout) getView().findViewById(R.id.preg);
		userInfoLayout = (RelativeLayout) getView().findViewById(R.id.userinfo);
		propsLayout = (LinearLayout) getView().findViewById(R.id.props_main);
		// On platform 2 the top fragment is hidden, the info panel loses its background and the
		// VIP panel is hidden.
		if (2 == Config.getPlatform()) {
			View view = getView().findViewById(R.id.topfragment);
			view.setVisibility(View.GONE);
			userInfoLayout.setBackgroundDrawable(null);
			pregLayout.setVisibility(View.GONE);
		}
		// findUserInfoViews runs inside this call, and initPregInfo assigns the loading container
		// layout that showPregAllData later toggles.
		initAllUserInfo();
		initPregInfo();
		initAddictedLayout();
		// 道具界面初始化
		initMyPropsInfo();
	}

	private void initMyPropsInfo() {
		// With the shop closed, the props panel and its tab pair are hidden and the go_props
		// button is never wired.
		if (!Config.isShopOpen) {
			propsLayout.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			rg3.setVisibility(View.INVISIBLE);
			return;
		}
		goPropsMarket = (Button) propsLayout.findViewById(R.id.go_props);
		goPropsMarket.setOnClickListener(this);
		ButtonTouchStateListener.$(goPropsMarket);
		// A bit mask of owned props: 1 for the Christmas pack and 2 for the spring pack, so owning
		// both gives 3.
		int card = 0;
		// Runs before the has*Props queries so that they read initialized state.
		ExpressionAction.init();
		if (ExpressionAction.hasChrimasProps()) {
			card |= 1;
		}
		if (ExpressionAction.hasSpringProps()) {
			card |= 2;
		}
		// Owning no pack hides the props tab in the same way as a closed shop.
		if (card == 0) {
			//隐藏道具界面
			propsLayout.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			rg3.setVisibility(View.INVISIBLE);
			return;
		}
		switch (card) {
		// Only the Christmas pack is owned: it fills slot 1, and slots 2 and 3 are hidden.
		case 1:
			propsLayout.findViewById(R.id.props_layout1).setVisibility(
					View.VISIBLE);
			propsLayout.findViewById(R.id.props_layout2).setVisibility(
					View.INVISIBLE);
			propsLayout.findViewById(R.id.props_layout3).setVisibility(
					View.INVISIBLE);
			RelativeLayout layout1 = ((RelativeLayout) this.propsLayout
					.findViewById(R.id.props_layout1));

			ImageView iv11 = ((ImageView) layout1.findViewById(R.id.props_img1));
			iv11.setBackgroundResource(R.drawable.birthdaypack);
			((TextView) layout1.findViewById(R.id.props_name1))
					.setText("聖誕表情包");
			TextView time1 = ((TextView) layout1.findViewById(R.id.props_time1));
			time1.setText(ExpressionAction.getChrimasLeftTime());
			break;
		// Only the spring pack is owned: it also goes into slot 1, using the slot-1 ids.
		case 2:
			propsLayout.findViewById(R.id.props_layout1).setVisibility(
					View.VISIBLE);
			propsLayout.findViewById(R.id.props_layout2).setVisibility(
					View.INVISIBLE);
			propsLayout.findViewById(R.id.props_layout3).setVisibility(
					View.INVISIBLE);
			RelativeLayout layout2 = (RelativeLayout) this.propsLayout
					.findViewById(R.id.props_layout1);

			ImageView iv21 = (ImageView) layout2.findViewById(R.id.props_img1);
			iv21.setBackgroundResource(R.drawable.springpack);
			((TextView) layout2.findViewById(R.id.props_name1)).setText("新年表情包");
			TextView time2 = (TextView) layout2.findViewById(R.id.props_time1);
			time2.setText(ExpressionAction.getSpringLeftTime());
			break;
		// Both packs are owned: spring fills slot 1 and Christmas fills slot 2, with slot 3
		// hidden.
		case 3:
			RelativeLayout layout3 = (RelativeLayout) propsLayout
					.findViewById(R.id.props_layout1);
			ImageView iv31 = ((ImageView) layout3.findViewById(R.id.props_img1));
			iv31.setBackgroundResource(R.drawable.springpack);
			((TextView) layout3.findViewById(R.id.props_name1)).setText("新年表情包");
			TextView time3 = ((TextView) layout3.findViewById(R.id.props_time1));
			time3.setText(ExpressionAction.getSpringLeftTime());
			RelativeLayout layout4 = ((RelativeLayout) propsLayout
					.findViewById(R.id.props_layout2));

			ImageView iv41 = (ImageView) layout4.findViewById(R.id.props_img2);
			iv41.setBackgroundResource(R.drawable.birthdaypack);
			((TextView) layout4.findViewById(R.id.props_name2)).setText("聖誕表情包");
			TextView time4 = (TextView) layout4.findViewById(R.id.props_time2);
			time4.setText(ExpressionAction.getChrimasLeftTime());

			propsLayout.findViewById(R.id.props_layout1).setVisibility(
					View.VISIBLE);
			propsLayout.findViewById(R.id.props_layout2).setVisibility(
					View.VISIBLE);
			propsLayout.findViewById(R.id.props_layout3).setVisibility(
					View.INVISIBLE);
			break;
		case 0:
			propsLayout.findViewById(R.id.props_layout1).setVisibility(
					View.INVISIBLE);
			propsLayout.findViewById(R.id.props_layout2).setVisibility(
					View.INVISIBLE);
			propsLayout.findViewById(R.id.props_layout3).setVisibility(
					View.INVISIBLE);
			break;
		}

	}

	/**
	 * 初始化“沉迷不分”界面
	 */
	private void initAddictedLayout() {
		if (Config.getPlatform() != 2 || Config.isOpenAddication) {

		}
	}

	/**
	 * Matches the default tab: every indicator is hidden, then iv1 is shown, before the panels are
	 * built in initInfo.
	 */
	private void initViews() {
		main = (FrameLayout) getView().findViewById(R.id.vipframe);
		rg1 = (Button) getView().findViewById(R.id.rad1);
		rg2 = (Button) getView().findViewById(R.id.rad2);
		rg3 = (Button) getView().findViewById(R.id.rad3);
		rg4 = (Button) getView().findViewById(R.id.rad4);
		iv1 = (ImageView) getView().findViewById(R.id.iv1);
		iv2 = (ImageView) getView().findViewById(R.id.iv2);
		iv3 = (ImageView) getView().findViewById(R.id.iv3);
		iv4 = (ImageView) getView().findViewById(R.id.iv4);
		hideAllIv();
		iv1.setVisibility(View.VISIBLE);
		initInfo();
	}

	private void addListener() {
		ButtonTouchStateListener.$(bt_refreshinfo);
		// The "update image" text and the avatar share the same onClick branch, which opens the
		// picture chooser.
		userInfoLayout.findViewById(R.id.tv_updateImage).setOnClickListener(
				this);
		iv_icon.setOnClickListener(this);
		bt_refreshinfo.setOnClickListener(this);
		rg1.setOnClickListener(this);
		rg2.setOnClickListener(this);
		rg3.setOnClickListener(this);
		rg4.setOnClickListener(this);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		// Accounts with loginRole 6 get no refresh/save button.
		if (Me.getInstance().loginRole == 6) {
			bt_refreshinfo.setVisibility(View.GONE);
		}
	}

	private void initAllUserInfo() {
		findUserInfoViews();
		initUserInfo();
		// A null level leaves out the title suffix; for example level 5 titled T reads as the
		// level label followed by "5(T)".
		Level currentLevel = Levels.getLevel(Me.getInstance().level);
		String levelString = getString(R.string.user_level);
		String userID = getString(R.string.user_ID);
		String userMoney = "";
		String winString = getString(R.string.user_sheng);
		tv_level.setText(levelString
				+ Me.getInstance().level
				+ (currentLevel == null ? "" : "(" + currentLevel.title + ")"));
		String leStr = Util.formatMoney(Me.getInstance().getMoney());
		// userMoney is empty, so only the yellow span with the formatted amount has visible text.
		tv_money.setText(Html.fromHtml("<font color=\"#ffffff\">" + userMoney
				+ "</font><font color=\"#ffff00\">" + leStr + "</font>"));// 乐豆
		tv_userid.setText(userID + Me.getInstance().mid);// ID
		String winrate = "";
		// 0 losses with some wins gives 100%, and no games at all gives 0%, which avoids dividing
		// by zero. Otherwise integer division truncates: 2 wins and 1 loss gives 200/3, shown as
		// 66%.
		if (Me.getInstance().losetimes == 0 && Me.getInstance().wintimes != 0) {
			winrate = winString + 100 + "%";
		} else if (Me.getInstance().losetimes == 0
				&& Me.getInstance().wintimes == 0) {
			winrate = winString + 0 + "%";// 没输没赢
		} else {
			winrate = winString
					+ ((100 * Me.getInstance().wintimes) / (Me
							.getInstance().wintimes + Me.getInstance().losetimes))
					+ "%";
		}
		// Appends the raw win and loss counts after two tab characters.
		winrate = winrate + "\t\t" + winString + Me.getInstance().wintimes
				+ getString(R.string.user_win) + Me.getInstance().losetimes
				+ getString(R.string.user_lose);
		tv_winrate.setText(winrate);// 输赢和胜利率
		tv_usertype.setText(Util.getLoginRoleString(Me.getInstance().loginRole));// 用户类型、什么状态登录的
		// 先显示已有的头像，头像加载完成后再刷新
		iv_icon.setImageBitmap(Me.getInstance().bmp_big);
		// The callback registered on Me holds only a weak reference, so it does not keep the
		// ImageView alive.
		final WeakReference<ImageView> weak_icon = new WeakReference<ImageView>(
				iv_icon);
		Me.getInstance().setOnLoadIconCallback(newIconCallback(weak_icon));

		// The bar covers the span between this level's lexp and the next level's lexp. With lexp
		// 100 and 250 and exp 160, max is 150 and value is 60, shown as "60/150". If either level
		// is missing, the bar is hidden and tv_progress is left unset.
		Level level = Levels.getLevel(Me.getInstance().level);
		Level next_level = Levels.getLevel(Me.getInstance().level + 1);
		if (level == null || next_level == null) {
			progress.setVisibility(View.INVISIBLE);
		} else {
			int max = next_level.lexp - level.lexp;
			int value = Me.getInstance().exp - level.lexp;
			progress.setMax(max);
			progress.setProgress(value);
			tv_progress.setText(value + "/" + max);
		}
		// 可修改资料的登录类型
		Log.d(this, "loginRole:" + Me.getInstance().loginRole);
		// loginRole 1 and 7 are the editable roles; onClick applies the same test before changing
		// the avatar or saving.
		if (Me.getInstance().loginRole == 1
				|| Me.getInstance().loginRole == 7) {

			// Editable mode shows the EditTexts, and the button reads "完成", which sends a click to
			// updateUserInfo.
			et_name.setVisibility(View.VISIBLE);
			tv_name.setVisibility(View.GONE);
			et_hometown.setVisibility(View.VISIBLE);
			tv_hometown.setVisibility(View.GONE);

			bt_refreshinfo.setText("完成");

		} else {// 其他账号只显示资料
			// Read-only mode shows plain text, disables the sex radios and hides the upload link.
			// addListener later attaches a click listener to iv_icon again, but onClick's role
			// test stops these accounts from changing the avatar.
			et_name.setVisibility(View.GONE);
			tv_name.setVisibility(View.VISIBLE);
			et_hometown.setVisibility(View.GONE);
			tv_hometown.setVisibility(View.VISIBLE);

			rb_man.setEnabled(false);
			rb_woman.setEnabled(false);
			rg.setEnabled(false);
			tv_upload.setVisibility(View.GONE);
			iv_icon.setOnClickListener(null);
			bt_refreshinfo.setText(getString(R.string.update_info));

		}

	}
	/**
	 * 初始化"VIP"特权界面
	 */
	private void initPregInfo() {
		
		iv_arraw = (ImageView) pregLayout.findViewById(R.id.iv_viparraw);
		iv_picon = (ImageView) pregLayout.findViewById(R.id.iv_icon);
		iv_viplevel = (ImageView) pregLayout.findViewById(R.id.iv_viplevel);
		iv_pvip = (ImageView) pregLayout.findViewById(R.id.iv_vip);
		tv_des = (TextView) pregLayout.findViewById(R.id.tv_des);
		// 我的VIP特权在这里显示
		web_vip = (WebView) pregLayout.findViewById(R.id.web_des);
		tv_nick = (TextView) pregLayout.findViewById(R.id.tv_nick);
		// exp
		tv_viplevel = (TextView) pregLayout.findViewById(R.id.tv_viplevel);
		vip_progress = (ProgressBar) pregLayout.findViewById(R.id.vip_progress);
		bt_vip = (Button) pregLayout.findViewById(R.id.bt_vip);
		tv_growing = (TextView) pregLayout.findViewById(R.id.tv_growing);
		// The loading container is looked up from the fragment root, not the VIP panel, and stays
		// hidden until a request starts.
		layout = (LinearLayout) getView().findViewById(R.id.progressContainer);
		layout.setVisibility(View.INVISIBLE);
		ButtonTouchStateListener.$(bt_vip);
		bt_vip.setOnClickListener(this);
		iv_viplevel.setVisibility(View.VISIBLE);
		iv_pvip.setVisibility(View.VISIBLE);
		iv_arraw.setVisibility(View.VISIBLE);
		tv_growing.setVisibility(View.VISIBLE);
		initWebView();
	}
	/**
	 * 显示玩家VIP特权信息
	 */
	private void showPregAllData() {
		Me me = Me.getInstance();
		// There are three display states: active VIP, expired VIP, and plain user.
		if (me.getVipInfo().isVipUser()) {
			// 已开通VIP的用户
			tv_growing.setText(App.res.getString(R.string.vipgrowing));
			bt_vip.setText(App.res.getString(R.string.xufeivip));
			tv_nick.setText(Html.fromHtml("<font color='#ff0000'>"
					+ Me.getInstance().mnick + "</font>"));
			iv_viplevel.setImageResource(VipLevels
					.getVipTitleIconByLevel(me.getVipInfo().getLevel()));
			iv_pvip.setImageResource(VipLevels.getVipResByLevel(me.getVipInfo()
					.getLevel()));
			// Progress is set to 2, the drawable is replaced, and progress is raised by one;
			// showVipInfo then overwrites both max and progress.
			vip_progress.setProgress(2);

			// The new drawable takes the old drawable's bounds, because a freshly loaded Drawable
			// starts with empty bounds.
			Rect bounds = vip_progress.getProgressDrawable().getBounds();
			Drawable fgDrawable = getActivity().getResources().getDrawable(
					R.drawable.vip_process);
			fgDrawable.setBounds(bounds);
			vip_progress.setProgressDrawable(fgDrawable);

			vip_progress.setProgress(vip_progress.getProgress() + 1);
			showVipInfo();
		} else if (me.getVipInfo().isExpiredVipUser()) {
			// 过期VIP用户
			iv_arraw.setBackgroundResource(R.drawable.vip_arrowxia);
			bt_vip.setText(App.res.getString(R.string.xufeivip));
			tv_nick.setText(Me.getInstance().mnick);
			tv_growing.setText(App.res.getString(R.string.viplosing));
			iv_viplevel.setImageResource(VipLevels
					.getVipTitleIconByLevel(me.getVipInfo().getLevel()));
			iv_pvip.setImageResource(VipLevels.getVipResByLevel(me.getVipInfo()
					.getLevel()));
			showVipInfo();
			// Expired users see both VIP icons drawn through ButtonTouchStateListener.black.
			ButtonTouchStateListener.black(iv_pvip);
			ButtonTouchStateListener.black(iv_viplevel);
		} else {
			// 普通用户
			iv_arraw.setVisibility(View.INVISIBLE);
			tv_growing.setVisibility(View.INVISIBLE);
			iv_pvip.setVisibility(View.INVISIBLE);
			iv_viplevel.setVisibility(View.INVISIBLE);
			bt_vip.setText(App.res.getString(R.string.bevip));
			tv_nick.setText(Me.getInstance().mnick);
			tv_des.setText(App.res.getString(R.string.vipmoretequan));
			tv_viplevel.setText("0(0/0)");
			vip_progress.setProgress(0);
		}
		iv_picon.setImageBitmap(Me.getInstance().bmp_big);
		web_vip.clearView();
		// The cached HTML is used only when the map has more than one entry, vip_mypre is
		// non-empty, and the cached isVip equals the current isVIP(). Otherwise the code falls
		// through to a network request.
		Map<String, Object> map = VipUtil.getMyPreg();
		if (map != null && map.size() > 1) {
			int vip = Integer.parseInt(map.get("isVip").toString());
			String prestige = map.get("vip_mypre") == null ? "" : map.get(
					"vip_mypre").toString();
			if (prestige != null && !prestige.equals("")
					&& vip == me.getVipInfo().isVIP()) {
				web_vip.loadDataWithBaseURL(null, prestige, "text/html",
						"UTF-8", null);
				return;
			}
		}
		// 网络请求
		VipMyTeQuanRequest request = new VipMyTeQuanRequest();
		// The loading container is shown here and hidden again as soon as onPHPFinish runs,
		// whether or not the request succeeded.
		layout.setVisibility(View.VISIBLE);
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultVipMyTeQuan>() {
			@Override
			public void onPHPFinish(ResultVipMyTeQuan t) {
				layout.setVisibility(View.INVISIBLE);
				if (t.success()) {
					JSONObject json = t.getJsonSuccess();
					if (json != null) {
						// optString returns "" when desc is absent, so an empty string is cached
						// and loaded in that case.
						final String desc = json.optString("desc");
						VipUtil.saveMyPreg(desc);// 保存网页特权
						// The WebView load is posted through App.post rather than called directly
						// from the callback.
						App.post(new Runnable() {
							@Override
							public void run() {
								web_vip.loadDataWithBaseURL(null, desc,
										"text/html", "UTF-8", null);
							}
						});
					}
				}
			}
		});
		request.execute();
	}
	/**
	 * 显示升级粒度
	 */
	private void showVipInfo() {
		// The JSON maps level numbers, as strings, to cumulative exp thresholds. When the JSON is
		// missing or empty, VIP data is reloaded, a toast is shown, and the widgets keep their
		// earlier values.
		JSONObject vipUpJson = VipUtil.getVipExp();
		if (vipUpJson == null || vipUpJson.length() < 1) {
			LoginActivity.initVipData();
			Util.showToast(getActivity().getString(R.string.vip_preg_infofail));
			return;
		}
		Me me = Me.getInstance();
		int nextExp = 1, baseLevel = 0;
		int length = vipUpJson.length();
		// The loop scans keys "1" to length and stops at the key for level+1. With
		// {"1":100,"2":300,"3":600}, level 1 and score 180, nextExp is 300 and oldExp is 100, so
		// the text is "1(80/200)" with 120 points still needed. If level+1 is past length, nextExp
		// ends at the last threshold and baseLevel stays 0.
		for (int i = 1; i <= length; i++) {
			nextExp = vipUpJson.optInt(String.valueOf(i));
			if (i == me.getVipInfo().getLevel() + 1) {
				baseLevel = i - 1;
				break;
			}
			Log.d(this, "遍历Level:" + i + "经验:" + nextExp);
		}
		// optInt gives 0 when the key is absent, so a base level of 0 with no "0" key counts from
		// 0.
		int oldExp = vipUpJson.optInt(String.valueOf(baseLevel));
		int max = nextExp - oldExp;
		tv_viplevel.setText(me.getVipInfo().getLevel() + "("
				+ (me.getVipInfo().getScore() - oldExp) + "/" + (nextExp - oldExp)
				+ ")");
		vip_progress.setMax(max);
		vip_progress.setProgress(me.getVipInfo().getScore() - oldExp);
		// Expired users see the renew text. Everyone else sees the points still needed, the next
		// level number and the days left.
		if (me.getVipInfo().isExpiredVipUser()) {
			tv_des.setText(getActivity().getString(R.string.vip_be_again));
		} else {
			String txt = getActivity().getString(R.string.vip_exp_tonext);
			tv_des.setText(String.format(txt, (nextExp - me.getVipInfo().getScore()),
					(me.getVipInfo().getLevel() + 1), me.getVipInfo()
							.getLeftDays()));
		}
	}

	private void initWebView() {
		// 设置wevView参数
		WebSettings webSettings = web_vip.getSettings();
		// JavaScript is enabled for the privilege HTML loaded into this view.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// A fully transparent background lets the panel's own background show through the page.
		web_vip.setBackgroundColor(Color.argb(0, 0, 0, 0));
		web_vip.setVerticalScrollBarEnabled(true);
		web_vip.setHorizontalScrollBarEnabled(false);
	}

	/**
	 * 查找个人信息的各个include viewes
	 */
	private void findUserInfoViews() {
		iv_vip = (ImageView) userInfoLayout.findViewById(R.id.iv_vip);
		// Starts hidden; initUserInfo decides its final visibility and tint.
		iv_vip.setVisibility(View.INVISIBLE);
		tv_money = (TextView) userInfoLayout.findViewById(R.id.tv_money);
		tv_level = (TextView) userInfoLayout.findViewById(R.id.tv_level);
		tv_winrate = (TextView) userInfoLayout.findViewById(R.id.tv_winrate);
		tv_usertype = (TextView) userInfoLayout.findViewById(R.id.tv_user_type);
		tv_userid = (TextView) userInfoLayout.findViewById(R.id.tv_user_id);
		bt_refreshinfo = (Button) userInfoLayout
				.findViewById(R.id.bt_refresh_info);
		iv_icon = (ImageView) userInfoLayout.findViewById(R.id.iv_icon);
		et_name = (EditText) userInfoLayout.findViewById(R.id.et_name);
		tv_name = (TextView) userInfoLayout.findViewById(R.id.txt_name_all);
		et_hometown = (EditText) userInfoLayout.findViewById(R.id.et_hometown);
		tv_hometown = (TextView) userInfoLayout.findViewById(R.id.txt_hometown);
		rb_man = (RadioButton) userInfoLayout.findViewById(R.id.rb_sex_man);
		rb_woman = (RadioButton) userInfoLayout.findViewById(R.id.rb_sex_woman);
		progress = (ProgressBar) userInfoLayout.findViewById(R.id.progressBar);
		tv_progress = (TextView) userInfoLayout.findViewById(R.id.tv_progress);
		rg = (RadioGroup) userInfoLayout.findViewById(R.id.radioGroup);
		tv_upload = (TextView) userInfoLayout.findViewById(R.id.tv_updateImage);
		tv_dis_rate = (TextView) userInfoLayout
				.findViewById(R.id.tv_disconection_rate);
		// The string resource is a format whose argument is dropPercent with "%" appended, and the
		// result is parsed as HTML.
		tv_dis_rate.setText(Html.fromHtml(String.format(
				getString(R.string.disconnection_rate_txt),
				Me.getInstance().dropPercent + "%")));// 掉线率
	}

	/**
	 * 初始化VIP图标、昵称、家乡及性别等信息，但与网络无关（仅Android本地），也不返回值
	 */
	public void initUserInfo() {
		// 根据用户VIPLevel设置不同的VIP图标
		iv_vip.setImageResource(VipLevels.getVipResByLevel(Me.getInstance()
				.getVipInfo().getLevel()));
		// Every user gets the level icon first. VIP users keep it visible and restored, expired
		// users get it darkened, and plain users have it hidden again.
		iv_vip.setVisibility(View.VISIBLE);
		if (Me.getInstance().getVipInfo().isVipUser()) {
			// vip用户
			et_name.setTextColor(Color.RED);
			tv_name.setTextColor(Color.RED);
			ButtonTouchStateListener.blackOrRestore(iv_vip, false);
		} else {
			// 普通用户
			if (Me.getInstance().getVipInfo().isExpiredVipUser()) {
				ButtonTouchStateListener.black(iv_vip);
			} else {
				iv_vip.setVisibility(View.INVISIBLE);

			}
			tv_name.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			et_name.setTextColor(Color.BLACK);
		}
		et_name.setText(Me.getInstance().mnick);// 昵称
		tv_name.setText(Me.getInstance().mnick);// 昵称
		et_hometown.setText(Me.getInstance().hometown);
		tv_hometown.setText(Me.getInstance().hometown);
		// A sex of 0 checks the male radio, and any other value checks the female radio.
		switch (Me.getInstance().sex) {
		case 0:
			rb_man.setChecked(true);// 0代表男，其余为女
			break;
		default:
			rb_woman.setChecked(true);
			break;
		}

	}

	/**
	 * Filters both inputs through Util.valideString and writes them back. It then re-reads them,
	 * derives sex from the radio group and compares all three with the snapshot. If nothing
	 * changed the activity just goes back; otherwise the activity submits the change. Both steps
	 * are skipped while activity is null.
	 */
	@TargetApi(5)
	public void updateUserInfo() {
		Log.d(this, "updateUserInfo");
		String nickname = et_name.getText().toString();// 昵称
		nickname = Util.valideString(nickname);// 过滤输入框内容
		String townString = et_hometown.getText().toString();// 城镇
		townString = Util.valideString(townString);
		if (Me.getInstance().getVipInfo().isVipUser()) {
			et_name.setTextColor(Color.RED);
		} else {
			et_name.setTextColor(Color.BLACK);
		}
		et_name.setText(nickname);
		et_hometown.setText(townString);

		// 与原有资料相同时直接返回，否则提交修改

		nickname = et_name.getText().toString();// 昵称
		townString = et_hometown.getText().toString();// 城镇
		// Stays 2 when no radio is checked, so it counts as a change unless the stored sex is also
		// 2.
		int sex = 2;
		switch (rg.getCheckedRadioButtonId()) {
		case R.id.rb_sex_man:
			sex = 0;// rb_man
			break;
		case R.id.rb_sex_woman:
			sex = 1;// rb_woman
			break;
		default:
			break;
		}// 拿性别

		if (sex == oldSex && nickname.equals(oldName)
				&& townString.equals(oldHometown)) {
			if (activity != null) {
				activity.onBackPressed();// 只是退出界面而已
			}
		} else// 若与原先信息不同，
		{
			if (activity != null) {
				activity.updateUserInfo(nickname, sex, townString);// 提交修改
			}
		}
	}

	public void refreshMyIcon() {
		// Re-reads Me's current bmp_big; it does not start a new load.
		iv_icon.setImageBitmap(Me.getInstance().bmp_big);// 设置大图片
	}

	/**
	 * 头像加载回调，静态创建以免持有本fragment
	 */
	private static Me.OnLoadIconCallback newIconCallback(
			final WeakReference<ImageView> weak_icon) {
		return new Me.OnLoadIconCallback() {
			@Override
			public void onIconLoadOK() {
				// The redraw is posted through App.post and does nothing if the ImageView has been
				// collected.
				App.post(new Runnable() {
					@Override
					public void run() {
						ImageView iv_icon = weak_icon.get();
						if (iv_icon != null) {
							iv_icon.setImageBitmap(Me.getInstance().bmp_big);
						}
					}
				});
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Each tab button and its indicator share a branch. Tab 4 only moves the indicator and
		// leaves main's content unchanged.
		switch (v.getId()) {

		case R.id.bt_vip:
			MobclickAgent.onEvent(getActivity(), "person_vip_introduction_page");
			// The market activity class comes from Util, and the "selected" extra picks its
			// section: "vip" here and "props" below.
			Class clz = Util.getMarketClass();
			Intent intent = new Intent(activity, clz);
			Bundle bundle = new Bundle();
			bundle.putString("selected", "vip");
			intent.putExtras(bundle);
			startActivity(intent);
			Util.overridePendingTransitionOpen(activity);
			break;
		case R.id.go_props:
			clz = Util.getMarketClass();
			intent = new Intent(activity, clz);
			bundle = new Bundle();
			bundle.putString("selected", "props");
			intent.putExtras(bundle);
			startActivity(intent);
			Util.overridePendingTransitionOpen(activity);
			break;
		case R.id.tv_updateImage:
		case R.id.iv_icon:
			// The role test repeats here because iv_icon keeps the listener attached in
			// addListener for every role.
			if (Me.getInstance().loginRole == 1
					|| Me.getInstance().loginRole == 7) {
				if (activity != null) {
					activity.showChoosePicDialog();
				}
			}
			break;
		case R.id.bt_refresh_info:
			// The same button saves edits for the editable roles and asks the activity to refresh
			// for every other role.
			if (Me.getInstance().loginRole == 1
					|| Me.getInstance().loginRole == 7) {
				updateUserInfo();
			} else {
				if (activity != null) {
					activity.refreshUserInfo();// 刷新用户信息
				}
			}
			break;
		case R.id.iv1:
		case R.id.rad1:
			hideAllIv();
			iv1.setVisibility(View.VISIBLE);
			toUserInfo();
			break;
		case R.id.iv2:
		case R.id.rad2:
			hideAllIv();
			iv2.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(getActivity(), "my_vip_instrodution_page");
			toPregInfo();
			break;
		case R.id.iv3:
		case R.id.rad3:
			hideAllIv();
			iv3.setVisibility(View.VISIBLE);
			toPropsInfo();
			break;
		case R.id.iv4:
		case R.id.rad4:
			hideAllIv();
			iv4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void hideAllIv() {
		iv1.setVisibility(View.INVISIBLE);
		iv2.setVisibility(View.INVISIBLE);
		iv3.setVisibility(View.INVISIBLE);
		iv4.setVisibility(View.INVISIBLE);
	}

	public void setActivity(UserInfoActivity activity) {
		// Needed before the save, back, picture chooser and refresh actions can reach the host;
		// most of those calls are skipped while it is null.
		this.activity = activity;
	}

	/**
	 * 个人信息页面
	 */
	public void toUserInfo() {
		// The panels are reused, and a View can have only one parent, so main must be emptied
		// before addView, which would otherwise throw IllegalStateException.
		main.removeAllViews();
		main.addView(userInfoLayout);
	}

	/**
	 * VIP特权页面
	 */
	public void toPregInfo() {
		main.removeAllViews();
		main.addView(pregLayout);
		// Runs on every visit to this tab, so each visit either reads the cache or sends a new
		// request.
		showPregAllData();
	}

	/**
	 * 道具页面
	 */
	public void toPropsInfo() {
		main.removeAllViews();
		main.addView(propsLayout);
	}
}
