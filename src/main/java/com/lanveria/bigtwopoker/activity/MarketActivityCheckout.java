/*
 * Runs the store screen, where a radio group switches between gold packages, VIP packages, in-game
 * goods bought with gold, the local order history and a web-pay fragment. Gold and VIP packages
 * come from one product list: it is read from a cache and, when empty, fetched from the server,
 * and each tab's adapter filters it by ptype. A package purchase creates a server order, reports
 * the pay scene and starts an in-app billing request. BillingSecurity then uses the order number
 * as nonce and checks the signature with a blocking server call, and PurchaseObserverImpl
 * refreshes the balance or VIP info. On each resume, lost orders saved in the local database are
 * sent for delivery again and the balance is reloaded. The billing service and observer are set up
 * in onCreate and released in onPause only when the activity is finishing.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.morepay.WebPayFragment;
import com.lanveria.bigtwopoker.bean.LoseOrder;
import com.lanveria.bigtwopoker.bean.MarketOrder;
import com.lanveria.bigtwopoker.bean.Product;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.checkout.BillingService;
import com.lanveria.bigtwopoker.checkout.BillingService.RequestPurchase;
import com.lanveria.bigtwopoker.checkout.BillingService.RestoreTransactions;
import com.lanveria.bigtwopoker.checkout.Consts.PurchaseState;
import com.lanveria.bigtwopoker.checkout.Consts.ResponseCode;
import com.lanveria.bigtwopoker.checkout.GoogleCheckout.Security;
import com.lanveria.bigtwopoker.checkout.PurchaseObserver;
import com.lanveria.bigtwopoker.checkout.ResponseHandler;
import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.db.MarketOrderUtil;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.VIPInfo;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest.PHPRequestCallback;
import com.lanveria.bigtwopoker.net.php.request.CreateOrderRequest;
import com.lanveria.bigtwopoker.net.php.request.GetProductInfoRequest2;
import com.lanveria.bigtwopoker.net.php.request.IsDeliveredRequest;
import com.lanveria.bigtwopoker.net.php.request.PaySceneRequest;
import com.lanveria.bigtwopoker.net.php.request.RequestProduct2Request;
import com.lanveria.bigtwopoker.net.php.request.ShopBuyRequest;
import com.lanveria.bigtwopoker.net.php.request.ShopGoodsListRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateMyMoneyRequest;
import com.lanveria.bigtwopoker.net.php.request.VipBuyRequest;
import com.lanveria.bigtwopoker.net.php.request.VipUpdateRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopBuy;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopGoodsList;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopGoodsList.Good;
import com.lanveria.bigtwopoker.net.php.response.ResultVipBuy;
import com.lanveria.bigtwopoker.net.php.response.ResultVipUpdate;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.GoodPref;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zzp.common.android.CachedListImageUrlLoader;
import zzp.common.android.ListImageLoader;

/**
 * 商城页面
 */
public class MarketActivityCheckout extends BaseActivity {

	// VIP介绍加载失败后的重试次数
	private static int count = 0;

	private TextView emptyView;
	private TextView tv_mymoney;
	private ListView listview;
	private ImageButton backBtn;
	private View progressContainer;
	private RadioGroup group;
	private ListImageLoader imageLoader;

	// 链条id
	private int ids[] = { R.id.left_chain, R.id.right_chain, R.id.left_bottom_chain, R.id.right_bottom_chain };

	// 静态链条左右id
	private int topIds[] = { R.id.left_top_chain, R.id.right_top_chain };

	/**
	 * All products from the cache or the server, gold and VIP mixed; each GoldAdapter copies out
	 * the ones whose ptype matches its type.
	 */
	final List<Product> goldList = new ArrayList<Product>();
	/**
	 * Shop goods priced in gold; GoodsAdapter reads this list live, so it is only replaced just
	 * before a new adapter is set.
	 */
	final List<ResultBeanShopGoodsList.Good> goodsList = new ArrayList<ResultBeanShopGoodsList.Good>();
	/**
	 * Cleared and refilled from the local database each time the history tab opens.
	 */
	final List<MarketOrder> historyOrderList = new ArrayList<MarketOrder>();

	private BillingService billingService;// checkout 服务
	private PurchaseObserverImpl oberverimpl;

	/**
	 * Set by checkOutPay and handed to ResponseHandler; the purchase callback reads only its title
	 * for analytics, and it stays null until the first purchase.
	 */
	private MarketOrder currentOrder;// 购买时生成的订单

	/**
	 * Recorded from the tapped adapter before buying; onPurchaseStateChange uses it to run a VIP
	 * update for VIP_TYPE and a money update otherwise.
	 */
	private int buyGoldType;

	/**
	 * "vip" opens the VIP tab, "props" opens the goods tab, and anything else, including null from
	 * a missing extra, opens the gold tab.
	 */
	private String selected = "";
	/**
	 * When it equals the id of a cached product, readProductList starts buying that product
	 * straight away; a null or unknown id matches nothing.
	 */
	private String productId = "";
	/**
	 * Passed to PaySceneRequest; a missing or zero "from" extra is stored as 3.
	 */
	private int from = 3;
	private WebView vipIntroWebView;

	/**
	 * Shows or hides both top chain images together, using the value given for both.
	 */
	private void setTopChainVisiable(View view, int visiable) {
		for (int i = 0; i < topIds.length; i++) {
			view.findViewById(topIds[i]).setVisibility(visiable);
		}
	}

	/*
	 * 设置链条
	 */
	private void initChain(View view, int position, int count) {
		// Layout depends on the row's place in the list. With count 1, every side and bottom chain
		// is hidden and the top chains are shown. Otherwise, with count 3: row 0 shows only the
		// bottom chains (chain_1) plus the top chains, with height layy152 and top margin layy24;
		// row 2 shows only the left and right chains (chain_2), with height layy134; row 1 shows
		// all four. The count == 1 test comes first, so a lone row is not handled as both first
		// and last.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		View layout = view.findViewById(R.id.good_layout);
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();

		if (count == 1) {
			for (int i = 0; i < ids.length; i++) {
				ImageView img = (ImageView) view.findViewById(ids[i]);
				img.setVisibility(View.GONE);
			}

			// 设置高度
			params.height = (int) getResources().getDimension(R.dimen.layy158);

			// 设置margin
			margin.setMargins(0, (int) getResources().getDimension(R.dimen.layy24), 0, 0);
			setTopChainVisiable(view, View.VISIBLE);

		} else {
			if (position == 0) {
				for (int i = 0; i < ids.length; i++) {
					ImageView img = (ImageView) view.findViewById(ids[i]);

					if (i < 2) {
						img.setVisibility(View.GONE);
					} else {
						img.setVisibility(View.VISIBLE);
						img.setBackgroundResource(R.drawable.chain_1);
					}
				}

				setTopChainVisiable(view, View.VISIBLE);

				// 设置高度
				params.height = (int) getResources().getDimension(R.dimen.layy152);

				// 设置margin
				margin.setMargins(0, (int) getResources().getDimension(R.dimen.layy24), 0, 0);

			} else if (position == count - 1) {
				for (int i = 0; i < ids.length; i++) {
					ImageView img = (ImageView) view.findViewById(ids[i]);

					if (i < 2) {
						img.setVisibility(View.VISIBLE);
						img.setBackgroundResource(R.drawable.chain_2);
					} else {
						img.setVisibility(View.GONE);
					}
				}

				setTopChainVisiable(view, View.GONE);

				// 设置margin
				margin.setMargins(0, 0, 0, 0);

				// 设置高度
				params.height = (int) getResources().getDimension(R.dimen.layy134);

			} else {
				for (int i = 0; i < ids.length; i++) {
					ImageView img = (ImageView) view.findViewById(ids[i]);
					img.setVisibility(View.VISIBLE);
					if (i < 2) {
						img.setBackgroundResource(R.drawable.chain_2);
					} else {
						img.setBackgroundResource(R.drawable.chain_1);
					}
				}
				setTopChainVisiable(view, View.GONE);

				// 设置margin
				margin.setMargins(0, 0, 0, 0);

				// 设置高度
				params.height = (int) getResources().getDimension(R.dimen.layy134);
			}
		}

		// The params objects were changed in place, so they are set back on the views for the new
		// height and margin to be laid out.
		view.setLayoutParams(params);
		layout.setLayoutParams(margin);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selected = bundle.getString("selected");
			productId = bundle.getString("productId");
			from = bundle.getInt("from");
			if (from == 0) {
				from = 3;
			}
		}
		// Cached products are loaded before any tab opens, so toMarket and toVip can show them
		// without a request; a matching productId also starts a purchase here.
		readProductList();
		// Row images are cached under a "market" folder in the app cache dir; the loader is
		// disposed in onPause when the activity finishes.
		imageLoader = new CachedListImageUrlLoader(getCacheDir().getAbsolutePath() + "/market", this);

		initView();

		billingService = new BillingService();
		billingService.setContext(this);
		// The Handler is created on the UI thread, so billing callbacks reach the observer there;
		// unregister in onPause is its pair.
		oberverimpl = new PurchaseObserverImpl(this, new Handler());
		ResponseHandler.register(oberverimpl);

		// These checks run after initView, so they can hide bt_vip even when initView showed it.
		// With the market closed and the shop open, the goods tab is forced; with both closed,
		// initView has already shown the closing alert.
		if (!Config.isShopOpen) {
			findViewById(R.id.bt_tab2).setVisibility(View.GONE);
			findViewById(R.id.bt_vip).setVisibility(View.GONE);
		}
		if (!Config.isMarketOpen) {
			findViewById(R.id.bt_tab1).setVisibility(View.GONE);
			findViewById(R.id.bt_vip).setVisibility(View.GONE);
			if (Config.isShopOpen) {
				((RadioButton) findViewById(R.id.bt_tab2)).setChecked(true);
				toGoods();
			}
		} else {
			// check() fires the listener set in initView when the checked id changes, so the to*
			// method can run twice here.
			if (selected != null && selected.equals("vip")) {
				RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
				radioGroup.check(R.id.bt_vip);
				toVip();
			} else if (selected != null && selected.equals("props")) {
				RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
				radioGroup.check(R.id.bt_tab2);
				toGoods();
			} else {
				RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
				radioGroup.check(R.id.bt_tab1);
				toMarket();
			}
		}
	}

	/**
	 * Looks up views, wires the tab listener and back button, and sets up the VIP web view. It
	 * must run before any to* method, since those use group, listview and vipIntroWebView.
	 */
	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		vipIntroWebView = (WebView) findViewById(R.id.vip_instroduction_webview);

		// The VIP tab is shown only for platform 1 with game type 1.
		if (Config.getPlatform() == 1 && Config.getGameType() == 1) {
			findViewById(R.id.bt_vip).setVisibility(View.VISIBLE);
		}
		emptyView = (TextView) findViewById(R.id.emptyview);
		// The empty view starts hidden, so no "no data" text appears before the first load
		// finishes.
		listview.setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);

		progressContainer = findViewById(R.id.progressContainer);

		tv_mymoney = (TextView) findViewById(R.id.tv_mymoney);
		backBtn = (ImageButton) findViewById(R.id.btn_back);

		// 设置背景透明
		vipIntroWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));

		refreshMoney();

		ButtonTouchStateListener.$(backBtn);
		backBtn.setOnClickListener(this);

		group = (RadioGroup) findViewById(R.id.radioGroup);

		// Every tab except bt_more hides the web-pay fragment first. The last branch handles
		// bt_vip and any other id.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.bt_tab1) {
					removeWebFragment();
					toMarket();
				} else if (checkedId == R.id.bt_tab2) {
					removeWebFragment();
					toGoods();
				} else if (checkedId == R.id.bt_more) {
					toMoreBills();
				} else if (checkedId == R.id.bt_tab3) {
					removeWebFragment();
					toHistory();
				} else {
					removeWebFragment();
					toVip();
				}
			}
		});

		// bt_more is always made visible; below it is disabled when more-pay is off.
		findViewById(R.id.bt_more).setVisibility(View.VISIBLE);
		WebSettings webSettings = vipIntroWebView.getSettings();
		webSettings.setAppCacheEnabled(true);
		// Cached pages are used even when expired, and the network is used only when no cache
		// exists.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// With both store parts closed, the only button closes the screen.
		if (!Config.isShopOpen && !Config.isMarketOpen) {

			AlertHelper.showAlert(this, false, null, getString(R.string.market_closed), App.res.getString(R.string.ok),
			        new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
					        onBackPressed();
				        }
			        }, null, null);

		}
		// A disabled more-pay tab gets the black touch style, cannot be clicked and shows
		// placeholder text.
		if (!Config.isShowMorePay) {
			RadioButton button = (RadioButton) findViewById(R.id.bt_more);
			ButtonTouchStateListener.black(findViewById(R.id.bt_more));
			button.setClickable(false);
			button.setText("敬請期待");
			button.setTextColor(Color.WHITE);
		}

		// Needs the final visibility of the tabs set above, so it runs last.
		setVipNewLabePos();
	}

	// 从缓存中读取
	private void readProductList() {
		// A null result means nothing is cached and goldList is left as is; an empty list clears
		// goldList, and getNeedProduct then returns null.
		ArrayList<Product> tmpProductList = GoodPref.readGoodList();
		if (tmpProductList != null) {
			goldList.clear();
			goldList.addAll(tmpProductList);
			Product needProduct = getNeedProduct();
			if (needProduct != null) {
				requestBuy(needProduct);
			}
		}
	}

	// 返回当前所需要的商品
	private Product getNeedProduct() {
		// Linear search for the first product whose id equals productId; data.id.equals(null) is
		// false, so a null productId gives null.
		if (goldList == null || goldList.isEmpty()) {
			return null;
		}
		Product rtnProduct = null;
		for (Product data : goldList) {
			if (data.id.equals(productId)) {
				rtnProduct = data;
				break;
			}
		}
		return rtnProduct;
	}

	/**
	 * 设置vip new标识位置
	 */
	private void setVipNewLabePos() {
		// Runs only when bt_tab2 is visible, and widens the label's right margin by layx161 for
		// each visible tab among bt_tab3 and bt_vip. With both visible, 2 × layx161 is added. The
		// margin is added to, not replaced, so each call shifts the label again; initView calls it
		// once.
		ImageView vipNewLabel = (ImageView) findViewById(R.id.vip_new_label);
		View webPayView = findViewById(R.id.bt_tab2);
		if (webPayView.getVisibility() == View.VISIBLE) {
			int visibleCount = 0;
			View orderView = findViewById(R.id.bt_tab3);
			if (orderView.getVisibility() == View.VISIBLE) {
				visibleCount++;
			}
			View vipView = findViewById(R.id.bt_vip);
			if (vipView.getVisibility() == View.VISIBLE) {
				visibleCount++;
			}
			float xPos = visibleCount * getResources().getDimension(R.dimen.layx161);
			vipNewLabel.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vipNewLabel.getLayoutParams();
			layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
			        (int) xPos + layoutParams.rightMargin, layoutParams.bottomMargin);
			vipNewLabel.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Shows the balance from Me, formatted, in yellow after the "asset" label.
	 */
	public void refreshMoney() {
		tv_mymoney.setText(Html.fromHtml(getString(R.string.asset) + ":<font color=\"#ffff00\">"
		        + Util.formatMoney(Me.getInstance().getMoney()) + "</font>"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("MarketActivityCheckout", "onPause");
		// Cleanup only when finishing, so a pause that is not final, such as another activity
		// covering this one, keeps the billing service and observer alive.
		if (isFinishing()) {
			billingService.unbind();
			ResponseHandler.unregister(oberverimpl);
			imageLoader.dispose();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume retries delivery of saved lost orders, then reloads the balance 600 ms
		// later.
		addOrder();
		App.postDelayed(new Runnable() {
			public void run() {
				updateMoneyBack();
			}
		}, 600);

	}

	/**
	 * Replaces the local balance with the server's value and redraws the label.
	 */
	private void updateMoneyBack() {
		UpdateMyMoneyRequest request = new UpdateMyMoneyRequest();
		request.setCallback(new PHPRequestCallback<Integer>() {
			public void onPHPFinish(Integer money) {
				Me.getInstance().setMoney(money);
				refreshMoney();
			}
		});
		request.execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The web view is shown only while bt_vip is checked, so it is hidden here unless this runs
	 * under the VIP tab. The list is fetched only when goldList is empty.
	 */
	private void toMarket() {
		if (group.getCheckedRadioButtonId() == R.id.bt_vip) {
			vipIntroWebView.setVisibility(View.VISIBLE);
		} else {
			vipIntroWebView.setVisibility(View.GONE);
		}
		findViewById(R.id.market_frame).setPadding(0, (int) getResources().getDimension(R.dimen.layx105), 0, 0);
		if (goldList.size() != 0) {
			listview.setVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.GONE);
			listview.setAdapter(new GoldAdapter(GoldAdapter.GOLD_TYPE));
		} else {
			refreshGoldList();
		}
	}

	/**
	 * Orders are read from the local database for the current mid; a null result leaves the list
	 * and adapter as they were.
	 */
	private void toHistory() {
		if (group.getCheckedRadioButtonId() == R.id.bt_vip) {
			vipIntroWebView.setVisibility(View.VISIBLE);
		} else {
			vipIntroWebView.setVisibility(View.GONE);
		}
		findViewById(R.id.market_frame).setPadding(0, (int) getResources().getDimension(R.dimen.layx120), 0, 0);
		MarketOrderUtil util = new MarketOrderUtil();
		List<MarketOrder> all = util.getAll(Me.getInstance().mid + "");
		util.close();
		if (all != null) {
			emptyView.setText(R.string.market_nohistory);
			historyOrderList.clear();
			historyOrderList.addAll(all);
			listview.setVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.GONE);
			listview.setAdapter(new HistoryOrderAdapter(historyOrderList));
		}

	}

	/**
	 * Uses a cached goods list when non-empty; otherwise refreshGoodsList shows the progress view
	 * and fetches it.
	 */
	private void toGoods() {
		if (group.getCheckedRadioButtonId() == R.id.bt_vip) {
			vipIntroWebView.setVisibility(View.VISIBLE);
		} else {
			vipIntroWebView.setVisibility(View.GONE);
		}
		findViewById(R.id.market_frame).setPadding(0, (int) getResources().getDimension(R.dimen.layx105), 0, 0);
		if (goodsList.size() > 0) {
			listview.setVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.INVISIBLE);
			listview.setAdapter(new GoodsAdapter());
		} else {
			refreshGoodsList();
		}
	}

	/**
	 * Hides the list and web view only if bt_more is really checked. The fragment is added once
	 * under the tag "webpay" and then only shown again; commitAllowingStateLoss keeps the commit
	 * from throwing after state is saved.
	 */
	private void toMoreBills() {
		if (group.getCheckedRadioButtonId() == R.id.bt_more) {
			vipIntroWebView.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			progressContainer.setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.market_frame).setPadding(0, (int) getResources().getDimension(R.dimen.layx120), 0, 0);
		FragmentManager fmgr = getSupportFragmentManager();
		WebPayFragment frag = (WebPayFragment) fmgr.findFragmentByTag("webpay");
		if (frag == null) {
			frag = new WebPayFragment();
			fmgr.beginTransaction().add(R.id.market_frame, frag, "webpay").commitAllowingStateLoss();
		} else {
			fmgr.beginTransaction().show(frag).commitAllowingStateLoss();
		}
	}

	/**
	 * The fragment is hidden, not removed, so toMoreBills can show the same instance again. An
	 * exception from commit, as after state is saved, is swallowed.
	 */
	private void removeWebFragment() {
		FragmentManager fmgr = getSupportFragmentManager();
		WebPayFragment frag = (WebPayFragment) fmgr.findFragmentByTag("webpay");
		if (frag != null) {
			try {
				fmgr.beginTransaction().hide(frag).commit();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Loads the VIP intro into the web view, then lists VIP_TYPE products from goldList or fetches
	 * them.
	 */
	private void toVip() {
		if (group.getCheckedRadioButtonId() == R.id.bt_vip) {
			vipIntroWebView.setVisibility(View.VISIBLE);
		} else {
			vipIntroWebView.setVisibility(View.GONE);
		}
		initVipWebView();
		findViewById(R.id.market_frame).setPadding(0, (int) getResources().getDimension(R.dimen.layx105), 0, 0);
		if (goldList.size() != 0) {
			listview.setVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.GONE);
			listview.setAdapter(new GoldAdapter(GoldAdapter.VIP_TYPE));
		} else {
			refreshGoldList();
		}

	}

	/**
	 * Hides list and empty view and shows progress until the reply. Login role 1, 2 or 9 picks one
	 * of the Config app ids; any other role sends 0. serverId 7 and payMode 12 are fixed.
	 */
	private void refreshGoldList() {
		listview.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
		progressContainer.setVisibility(View.VISIBLE);

		int platformId = 0;
		final int serverId = 7;

		int payMode = 12;
		switch (Me.getInstance().loginRole) {
			case 1:
				platformId = Config.MARKET_T_APPID_GUEST;
				break;
			case 2:
				platformId = Config.MARKET_T_APPID_FB;
				break;
			case 9:
				platformId = Config.MARKET_T_APPID_TWITTER;
				break;
		}

		// 商品列表
		GetProductInfoRequest2 get_pdinfo_request = new GetProductInfoRequest2(platformId, serverId, payMode);
		get_pdinfo_request.setCallback(new PHPRequestCallback<List<Product>>() {

			@Override
			public void onPHPFinish(List<Product> local) {
				// An empty or null reply shows an alert and keeps the old list. Otherwise the list
				// is cached, goldList is replaced, and an adapter is set only if the gold or VIP
				// tab is still checked, so a late reply does not cover another tab.
				emptyView.setText("");
				emptyView.setVisibility(View.GONE);
				if (ArrayHelper.isEmpty(local)) {
					progressContainer.setVisibility(View.INVISIBLE);
					showAlert(MarketActivityCheckout.this.getString(R.string.obtain_fail));
				} else {
					GoodPref.saveGoodList(local);
					goldList.clear();
					goldList.addAll(local);
					if (group.getCheckedRadioButtonId() == R.id.bt_tab1) {
						listview.setVisibility(View.VISIBLE);
						progressContainer.setVisibility(View.GONE);
						listview.setAdapter(new GoldAdapter(GoldAdapter.GOLD_TYPE));
					} else if (group.getCheckedRadioButtonId() == R.id.bt_vip) {
						listview.setVisibility(View.VISIBLE);
						progressContainer.setVisibility(View.GONE);
						listview.setAdapter(new GoldAdapter(GoldAdapter.VIP_TYPE));
					}
				}
			}
		});

		executePHPRequest(null, get_pdinfo_request, true);

	}

	private void refreshGoodsList() {
		emptyView.setVisibility(View.INVISIBLE);
		listview.setVisibility(View.INVISIBLE);
		progressContainer.setVisibility(View.VISIBLE);

		ShopGoodsListRequest request = new ShopGoodsListRequest();
		request.setCallback(new PHPRequestCallback<ResultBeanShopGoodsList>() {

			@Override
			public void onPHPFinish(ResultBeanShopGoodsList t) {
				// On success the list is replaced; the adapter, and the "no goods" text for an
				// empty list, are set only if the goods tab is still checked. A failure shows a
				// toast only while that tab is checked.
				if (t.success()) {
					goodsList.clear();
					goodsList.addAll(t.list);

					if (group.getCheckedRadioButtonId() == R.id.bt_tab2) {
						listview.setVisibility(View.VISIBLE);
						progressContainer.setVisibility(View.INVISIBLE);
						listview.setAdapter(new GoodsAdapter());
						if (goodsList.size() == 0) {
							emptyView.setText(R.string.market_nogoods);
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (group.getCheckedRadioButtonId() == R.id.bt_tab2) {
						progressContainer.setVisibility(View.INVISIBLE);
						showToast(R.string.loadfail_please_retry);
					}
				}
			}

		});
		executePHPRequest(null, request, true);
	}

	/**
	 * Every package purchase, from a row tap or from the productId extra, enters here.
	 */
	private void requestBuy(final Product product) {
		requestOrder(product);
	}

	/**
	 * Asks the server for an order number for this user and product. The first element of the
	 * result is the order number; a null or empty result or a null first element ends with a
	 * failure alert.
	 */
	private void requestOrder(final Product product) {
		CreateOrderRequest req = new CreateOrderRequest(Me.getInstance().sitemid, product.id);
		req.setCallback(new PHPRequestCallback<String[]>() {
			public void onPHPFinish(String[] result) {
				dismissProgressdialog();
				String order = null;
				if (result != null && result.length != 0 && result[0] != null) {
					order = result[0];
				}
				if (order == null) {
					showAlert(getString(R.string.market_create_order_failed));
				} else {
					doBuy(product, order);
				}

			}
		});
		executePHPRequest(getString(R.string.market_create_order), req, true);
	}

	/**
	 * Reports the pay scene without a callback, then starts the billing purchase with the order
	 * number.
	 */
	private void doBuy(final Product product, final String order) {
		new PaySceneRequest(0, order, from, product.id).execute();
		checkOutPay(product, 1 + "", order);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On return from the Google Play intent started by showGuideDialog, a thanks alert follows 500
	 * ms later, whatever resultCode is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GOOGLE_PLAY_REQUEST_CODE) {
			App.postDelayed(new Runnable() {
				public void run() {
					AlertHelper.showAlert(MarketActivityCheckout.this, true, getString(R.string.tip_txt),
					        getString(R.string.thanks_txt));
				}
			}, 500);
		}
	}

	/**
	 * Links startActivityForResult in showGuideDialog to onActivityResult.
	 */
	private static final int GOOGLE_PLAY_REQUEST_CODE = 110;

	/**
	 * Builds the type 1 order record (shop goods use type 2) and hands it to ResponseHandler. The
	 * BillingSecurity for this order number is set before requestPurchase, so signature checking
	 * and the nonce use this order. When the request cannot be sent, the user is moved to the
	 * web-pay tab if it is enabled, and a toast asks them to retry.
	 */
	private void checkOutPay(final Product product, String iscard, final String lanveria_order) {

		currentOrder = new MarketOrder();
		currentOrder.orderid = lanveria_order;
		currentOrder.price = product.pamount;
		currentOrder.time = new Date();
		currentOrder.title = product.pchips + product.pname;
		currentOrder.mid = Me.getInstance().mid;
		currentOrder.type = 1;

		Log.d(this, "開始checkout支付，訂單號：" + lanveria_order);
		ResponseHandler.setMarketOrder(currentOrder);

		billingService.setmSecurity(new BillingSecurity(lanveria_order));

		final boolean requestPurchase = billingService.requestPurchase(product.id, "inapp", null);
		Log.d(this, "requestPurchase:" + requestPurchase);

		if (!requestPurchase) {
			selectModePayWithNoClick();
			showToast("請求checkout支付失敗，請重試。");

		}
	}

	/**
	 * Checking bt_more fires the tab listener, which opens the web-pay fragment; nothing happens
	 * when more-pay is off.
	 */
	private void selectModePayWithNoClick() {
		if (Config.isShowMorePay) {
			RadioButton btn = (RadioButton) findViewById(R.id.bt_more);
			btn.setChecked(true);
		}
	}

	/**
	 * Loads the VIP intro HTML stored in the "vip" preferences. When it is empty, the intro is
	 * fetched; a success stores desc and reloads if desc is non-empty. A failure retries while
	 * count < 3: the first call sets count to 1, and failures retry at 2 and 3, then stop, for at
	 * most 3 requests. count is static and reset only on success, so once the limit is reached
	 * each later call makes a single request.
	 */
	private synchronized void initVipWebView() {
		SharedPreferences sp = getSharedPreferences("vip", Context.MODE_PRIVATE);
		String vipInstroStr = sp.getString("vip_instroduction", "");
		vipIntroWebView.clearView();
		vipIntroWebView.setPictureListener(new WebView.PictureListener() {

			@Override
			public void onNewPicture(WebView view, Picture picture) {
				// Sets the background back to transparent each time a new picture is drawn,
				// matching the transparent background set in initView.
				view.setBackgroundColor(Color.BLUE);
				view.setBackgroundColor(Color.TRANSPARENT);

			}
		});
		if (!vipInstroStr.equals("")) {
			vipIntroWebView.loadDataWithBaseURL(null, vipInstroStr, "text/html", "UTF-8", null);
		} else {
			count++;
			VipBuyRequest request = new VipBuyRequest();
			request.setCallback(new PHPRequestCallback<ResultVipBuy>() {
				public void onPHPFinish(ResultVipBuy t) {
					if (t.success()) {
						count = 0;
						SharedPreferences sp = getSharedPreferences("vip", Context.MODE_PRIVATE);
						sp.edit().putString("vip_instroduction", t.desc).commit();
						if (!t.desc.equals("")) {
							initVipWebView();
						}
					} else {
						if (!isFinishing() && count < 3) {
							initVipWebView();
						}
					}
				}
			});
			executePHPRequest(null, request, true);
		}
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, finish() and the closing transition run explicitly.
		super.onBackPressed();
		finish();
		Util.overridePendingTransitionClose(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes the screen the same way as back.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				Util.overridePendingTransitionClose(this);
				break;
		}
	}

	/**
	 * Builds the request without running it; the purchase observer runs it for VIP purchases. On
	 * success the VIP info in Me is reloaded from the reply.
	 */
	private VipUpdateRequest vipupdateafterbuy() {
		VipUpdateRequest request = new VipUpdateRequest();
		request.setCallback(new PHPRequestCallback<ResultVipUpdate>() {
			public void onPHPFinish(ResultVipUpdate t) {
				if (t.success()) {
					Me.getInstance().loadVipInfo(t.getJsonSuccess());
				}
			}
		});
		return request;
	}

	/**
	 * Holds a copy of the goldList products whose ptype equals the type at construction, so a
	 * changed goldList needs a new adapter. GOLD_TYPE 0 and VIP_TYPE 3 are compared with
	 * Product.ptype.
	 */
	private class GoldAdapter extends BaseAdapter {

		private int type = GOLD_TYPE;
		public static final int GOLD_TYPE = 0;
		public static final int VIP_TYPE = 3;
		private final List<Product> products = new ArrayList<Product>();

		public GoldAdapter(int type) {
			this.type = type;
			this.products.clear();
			int size = goldList.size();
			for (int i = 0; i < size; i++) {
				Product product = goldList.get(i);
				if (product.ptype == type) {
					products.add(product);
				}
			}
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are reused through convertView, so every badge below is set in both its shown
			// and hidden state.
			final Product product = products.get(position);

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.market_item, parent, false);
			}

			ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			TextView tv_per_price = (TextView) convertView.findViewById(R.id.tv_per_price);
			ImageView iv_worth = (ImageView) convertView.findViewById(R.id.iv_worth);
			final ImageView iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
			ImageView iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			ImageView iv_forward = (ImageView) convertView.findViewById(R.id.iv_forward);
			Button bt = (Button) convertView.findViewById(R.id.button1);
			bt.setBackgroundResource(R.drawable.bt_green);
			ButtonTouchStateListener.$(bt);

			if (type == VIP_TYPE) {
				tv_title.setText(product.pname);
			} else {
				tv_title.setText(Util.formatMoney(product.pchips) + product.pname);
			}

			tv_price.setText("$" + product.pamount);
			if (type == VIP_TYPE) {
				tv_per_price.setText("購買即可獲得VIP特權身份一個月");
			} else {
				// Gold per dollar, cut to an int: 50000 chips for 2 gives 25000.
				int per_price = (int) (product.pchips / product.pamount);
				tv_per_price.setText("單價:$1=" + Util.formatMoney(per_price) + "金幣");
			}

			// Picks a numbered coin drawable by row, position 0 giving number 1. getIdentifier
			// returns 0 when none exists, and number 6 is used instead; VIP rows use the VIP icon.
			int resid = getResources().getIdentifier("store_boyaacoins" + (position + 1), "drawable", getPackageName());
			if (resid == 0) {
				resid = R.drawable.store_boyaacoins6;
			}
			if (type == VIP_TYPE) {
				resid = R.drawable.market_vip_icon;
			}

			iv.setImageResource(resid);

			// A placeholder drawable is set first, then imageLoader loads the badge URL over it.
			if (TextUtils.isEmpty(product.picHot)) {
				iv_hot.setImageBitmap(null);
				iv_hot.setVisibility(View.GONE);
			} else {
				iv_hot.setVisibility(View.VISIBLE);
				iv_hot.setImageResource(R.drawable.market_hot);
				imageLoader.load(iv_hot, product.picHot, null);
			}

			if (TextUtils.isEmpty(product.picNew)) {
				iv_new.setImageBitmap(null);
				iv_new.setVisibility(View.GONE);
			} else {
				iv_new.setImageResource(R.drawable.market_new);
				iv_new.setVisibility(View.VISIBLE);
				imageLoader.load(iv_new, product.picNew, null);
			}

			if (TextUtils.isEmpty(product.picWorth)) {
				iv_worth.setVisibility(View.INVISIBLE);
				iv_worth.setImageBitmap(null);
			} else {
				iv_worth.setVisibility(View.VISIBLE);
				iv_worth.setImageResource(R.drawable.market_cheap);
				imageLoader.load(iv_worth, product.picWorth, null);
			}

			if (TextUtils.isEmpty(product.picForward)) {
				iv_forward.setVisibility(View.INVISIBLE);
				iv_forward.setImageBitmap(null);
			} else {
				iv_forward.setVisibility(View.VISIBLE);
				iv_forward.setImageResource(R.drawable.market_forward);
				imageLoader.load(iv_forward, product.picForward, null);
			}

			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(MarketActivityCheckout.this, "market_buy_btn", product.id + "");
					if (type == VIP_TYPE) {
						MobclickAgent.onEvent(MarketActivityCheckout.this, "market_buy_vip");
					}
					// Set before the purchase starts, so the observer knows which kind of package
					// was bought.
					buyGoldType = type;
					requestBuy(product);
				}
			});

			// Chain images depend on the row's position among all rows of this adapter.
			initChain(convertView, position, getCount());

			return convertView;
		}
	}

	/**
	 * Lists shop goods. Type 4 goods are a free reward tied to opening Google Play; the others are
	 * bought with gold after a confirm dialog.
	 */
	private class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.market_good_item, parent, false);
			}

			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
			Button bt = (Button) convertView.findViewById(R.id.button1);
			final Good good = goodsList.get(position);
			if (good.type == 4) {
				bt.setText(R.string.market_receive);
			} else {
				bt.setText(R.string.market_buy);
			}
			ButtonTouchStateListener.$(bt);

			tv_title.setText(good.title);
			tv_desc.setText(good.desc);

			// A positive promotion price replaces the normal price in the text, but a price of 0
			// shows "free" whatever promotion is. Example: price 500, promotion 300 shows 300.
			String priceText = good.promotion > 0 ? good.promotion + "金幣" : good.price + "金幣";

			tv_price.setText(good.price == 0 ? "免費" : priceText);

			imageLoader.load(iv, good.img, null);

			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// 领取免费商品
					if (good.type == 4) {
						MobclickAgent.onEvent(App.getInstance().getApplicationContext(), "market_props_buy_bt",
						        "receive_" + "googleplay" + good.id);
						showGuideDialog(good);

						// 购买商品
					} else {

						// The balance check compares with good.price.
						if (Me.getInstance().getMoney() >= good.price) {
							showBuyTipForVip(good);

						} else {

							MobclickAgent.onEvent(App.getInstance().getApplicationContext(), "market_props_buy_bt",
							        "money_not_enough");
							showToast(R.string.market_buy_money_notenough);
						}
					}

				}
			});

			initChain(convertView, position, getCount());
			return convertView;
		}

		/**
		 * Goes straight to the confirm dialog when there is no VIP info or the user is not a VIP.
		 * A VIP user first gets an extra prompt, since props are free during membership. The
		 * analytics labels differ between the cases.
		 */
		private void showBuyTipForVip(final ResultBeanShopGoodsList.Good good) {
			VIPInfo vipInfo = Me.getInstance().getVipInfo();
			if (null == vipInfo) {
				MobclickAgent.onEvent(App.getInstance().getApplicationContext(), "market_props_buy_bt", "buy:"
				        + good.id);
				showBuyDialog(good);
			} else if (vipInfo.isVipUser()) {

				AlertHelper.showAlert(MarketActivityCheckout.this, true,
				        MarketActivityCheckout.this.getString(R.string.tip_txt),
				        "您是VIP會員,會員期間免費使用全部道具,您確定還需要購買道具嗎？",
				        MarketActivityCheckout.this.getString(R.string.cancel),
				        AlertBuilder.newEmptyViewClickListener(),
				        MarketActivityCheckout.this.getString(R.string.ok), new View.OnClickListener() {

					        @Override
					        public void onClick(View v) {

						        MobclickAgent.onEvent(App.getInstance().getApplicationContext(),
						                "market_props_buy_bt", "buy:" + good.id);
						        showBuyDialog(good);

					        }
				        });
			} else {
				MobclickAgent.onEvent(App.getInstance().getApplicationContext(), "market_props_buy_bt", "buy");
				showBuyDialog(good);
			}

		}

		/**
		 * The free reward is offered once per install: the "isReceived" flag in the "google_play"
		 * preferences shows only thanks. Without a Google Play intent an alert is shown. Otherwise
		 * the reward prompt shows good.money; OK claims the reward and opens Google Play, whose
		 * return onActivityResult handles.
		 */
		private void showGuideDialog(final Good good) {

			SharedPreferences sp = getSharedPreferences("google_play", Context.MODE_PRIVATE);

			boolean isReceived = sp.getBoolean("isReceived", false);

			if (isReceived) {
				AlertHelper.showAlert(MarketActivityCheckout.this, true,
				        getString(R.string.tip_txt), getString(R.string.thanks_txt));
			} else {
				final Intent intent = Util.getGooglePlayIntent(MarketActivityCheckout.this);
				if (intent == null) {
					AlertHelper.showAlert(MarketActivityCheckout.this,
					        getString(R.string.no_google_play_txt));
				} else {
					AlertHelper
					        .showAlert(
					                MarketActivityCheckout.this,
					                true,
					                null,
					                String.format(MarketActivityCheckout.this
					                                .getString(R.string.market_reward_tips),
					                        good.money), App.res.getString(R.string.ok),
					                new View.OnClickListener() {

						                @Override
						                public void onClick(View view) {

							                // The claim is sent before Google Play opens, and does
							                // not wait for the user to come back.
							                getFreeGood(good);

							                startActivityForResult(intent, GOOGLE_PLAY_REQUEST_CODE);
						                }
					                }, App.res.getString(R.string.cancel), AlertHelper
					                        .newEmptyViewClickListener());
				}

			}

		}

		/**
		 * The prompt format gets price then title, in that order.
		 */
		private void showBuyDialog(final Good good) {
			String base = App.res.getString(R.string.market_buy_exp_prompt);
			String prompt = String.format(base, good.price, good.title);
			AlertHelper.showAlert(MarketActivityCheckout.this, true, null, prompt, App.res
			                .getString(R.string.market_buy),
			        new View.OnClickListener() {

				        @Override
				        public void onClick(View view) {

					        buyGood(good);
				        }
			        }, App.res.getString(R.string.cancel), AlertHelper.newEmptyViewClickListener());
		}

		/**
		 * On success it sets the received flag, adds good.money to the local balance and saves a
		 * type 2 history record with an empty order id. Error code -9 also sets the flag and shows
		 * the server message; other failures only close the dialog.
		 */
		private void getFreeGood(final Good good) {
			ShopBuyRequest request = new ShopBuyRequest(good.id, false);

			request.setCallback(new PHPRequestCallback<ResultBeanShopBuy>() {
				@Override
				public void onPHPFinish(ResultBeanShopBuy t) {
					dismissProgressdialog();
					if (t.success()) {

						SharedPreferences sp = getSharedPreferences("google_play", Context.MODE_PRIVATE);

						sp.edit().putBoolean("isReceived", true).commit();

						Me.getInstance().addMoney(good.money);
						refreshMoney();

						MarketOrder order = new MarketOrder();
						order.mid = Me.getInstance().mid;
						order.orderid = "";
						order.price = good.price;
						order.time = new Date();
						order.title = good.title;
						order.type = 2;

						MarketOrderUtil util = new MarketOrderUtil();
						util.save(order, Me.getInstance().mid + "");
						util.close();
					} else {
						if (t.errCode == -9) {
							SharedPreferences sp = getSharedPreferences("google_play", Context.MODE_PRIVATE);
							sp.edit().putBoolean("isReceived", true).commit();
							Util.showToast(t.msg);
						}
					}
				}
			});

			executePHPRequest(null, request, false);

		}

		/**
		 * On success it refreshes prop status, subtracts the price from the local balance,
		 * confirms and saves a type 2 history record; on failure the server message is shown.
		 */
		private void buyGood(final Good good) {
			ShopBuyRequest request = new ShopBuyRequest(good.id, false);

			request.setCallback(new PHPRequestCallback<ResultBeanShopBuy>() {
				@Override
				public void onPHPFinish(ResultBeanShopBuy t) {
					dismissProgressdialog();
					if (t.success()) {
						Util.refreshPropStatus();
						Me.getInstance().subductMoney(good.price);
						refreshMoney();
						showAlert(R.string.buy_success);

						MarketOrder order = new MarketOrder();
						order.mid = Me.getInstance().mid;
						order.orderid = "";
						order.price = good.price;
						order.time = new Date();
						order.title = good.title;
						order.type = 2;

						MarketOrderUtil util = new MarketOrderUtil();
						util.save(order, Me.getInstance().mid + "");
						util.close();
					} else {
						showAlert(t.msg);
					}

				}
			});

			executePHPRequest(getString(R.string.market_request_buying), request, true);

		}
	}

	/**
	 * statuses caches delivery state by order id. A missing key means no known state; a true or
	 * false value shows shipped or waiting; a null value keeps the spinner. Each row is tagged
	 * with its order id, so a late status reply can tell whether the row was reused.
	 */
	private class HistoryOrderAdapter extends BaseAdapter {

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<MarketOrder> list = null;
		LayoutInflater inflater = getLayoutInflater();
		Map<String, Boolean> statuses = null;

		public HistoryOrderAdapter(List<MarketOrder> list) {
			this.list = list;
			this.statuses = new HashMap<String, Boolean>();
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows show status only and cannot be selected.
			return false;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.history_order_item, parent, false);
			}

			final MarketOrder order = list.get(position);

			convertView.setTag(order.orderid);

			TextView tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			tv_title.setText(order.title);

			tv_price.setText("价格:" + order.price);

			tv_time.setText("购买时间:" + sdf.format(order.time));

			tv_orderid.setText("订单号:" + order.orderid);

			// Shop orders are shown as shipped with no order id; the price shows as whole gold or
			// as free when it is 0.
			if (order.type == 2) {
				tv_orderid.setVisibility(View.GONE);
				bar.setVisibility(View.INVISIBLE);
				tv_status.setText("已发货");
				tv_status.setVisibility(View.VISIBLE);
				if (order.price == 0) {

					tv_price.setText("免費");
				} else {

					tv_price.setText("价格:" + (int) (order.price) + "金币");
				}
			} else {
				if (statuses.containsKey(order.orderid)) {
					Boolean isFinished = statuses.get(order.orderid);
					if (isFinished != null) {
						bar.setVisibility(View.INVISIBLE);
						tv_status.setVisibility(View.VISIBLE);
						if (isFinished) {
							tv_status.setText("已发货");
						} else {
							tv_status.setText("等待发货");
						}
					} else {
						bar.setVisibility(View.VISIBLE);
						tv_status.setVisibility(View.INVISIBLE);
					}
				} else {
					// A locally finished order is stored in statuses with no request; an
					// unfinished one asks the server.
					if (order.isFinished) {
						statuses.put(order.orderid, order.isFinished);
						bar.setVisibility(View.INVISIBLE);
						tv_status.setVisibility(View.VISIBLE);
						tv_status.setText(R.string.market_have_shipped);
					} else {
						Log.i("getView:" + position + "," + order.orderid);
						requestStatus(convertView, order.orderid);
					}
				}
			}
			return convertView;
		}

		/**
		 * The reply is always cached in statuses; the row is updated only if its tag still equals
		 * this order id, so a reused row is not overwritten.
		 */
		private void requestStatus(final View view, final String orderid) {
			IsDeliveredRequest request = new IsDeliveredRequest(orderid);
			request.setCallback(new PHPRequestCallback<Boolean>() {
				@Override
				public void onPHPFinish(Boolean flag) {
					statuses.put(orderid, flag);
					if (view == null) {
						return;
					}
					TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
					ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar1);
					if (orderid.equals(view.getTag())) {
						bar.setVisibility(View.INVISIBLE);
						tv_status.setVisibility(View.VISIBLE);
						if (flag) {
							tv_status.setText("已发货");
						} else {
							tv_status.setText("等待发货");
						}
					}
				}
			});
			request.execute();
		}
	}

	/**
	 * Receives billing callbacks through ResponseHandler. Only PURCHASED state changes lead to a
	 * server update; the other callbacks log, close the dialog or switch tabs.
	 */
	private class PurchaseObserverImpl extends PurchaseObserver {

		public PurchaseObserverImpl(Activity activity, Handler handler) {
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			Log.d(getClass().getSimpleName(), "MarketActivityCheckout.PurchaseObserverImpl.onBillingSupported()");

		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime,
		        String developerPayload) {
			Log.d(getClass().getSimpleName(), "onPurchaseStateChange");

			Log.d(getClass().getSimpleName(), "purchaseState:" + purchaseState + "\nitemId:" + itemId + "\nquantity:"
			        + quantity + "\npurchaseTime:" + purchaseTime + "\ndeveloperPayLoad:" + developerPayload);

			// A VIP purchase resets UserStaticData and runs the VIP update; any other purchase
			// runs the money update. Cancelling the progress dialog cancels both requests and
			// shows the delayed delivery message.
			if (purchaseState == PurchaseState.PURCHASED) {

				final VipUpdateRequest vipUpdateRequest = vipupdateafterbuy();

				final UpdateMyMoneyRequest request = new UpdateMyMoneyRequest();
				request.setCallback(new PHPRequestCallback<Integer>() {

					@Override
					public void onPHPFinish(final Integer money) {
						MobclickAgent.onEvent(MarketActivityCheckout.this, "market_buy_success",
						        currentOrder != null ? currentOrder.title : "");

						dismissProgressdialog();
						StringBuilder str = new StringBuilder();
						// A balance above 0 is taken as delivered; 0 or less tells the user
						// delivery may be late and asks them to log in again.
						if (money > 0) {
							Me.getInstance().setMoney(money);
							str.append("\t購買成功。您現在的金幣數：").append(Me.getInstance().getMoney());
						} else {
							str.append("\t購買成功，發貨可能有延遲，請您退出遊戲後重新登錄。");
						}
						refreshMoney();
						showAlert(str.toString());
					}

				});
				setProgressDialogOnCancelgListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						request.cancel();
						vipUpdateRequest.cancel();
						showAlert("\t購買成功，發貨可能有延遲，請您退出遊戲後重新登錄。");

					}
				});
				if (buyGoldType == GoldAdapter.VIP_TYPE) {
					UserStaticData.reset();
					executePHPRequest("正在\u9a05支付", vipUpdateRequest, true);
				} else {
					executePHPRequest("正在\u9a05支付", request, true);
				}
			}
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {
			Log.d(getClass().getSimpleName(), "MarketActivityCheckout.PurchaseObserverImpl.onRequestPurchaseResponse()");
			Log.d(getClass().getSimpleName(), "request:" + request);
			Log.d(getClass().getSimpleName(), "responseCode:" + responseCode);

			dismissProgressdialog();

			// RESULT_UNAVAILABLE moves the user to the web-pay tab; other codes only close the
			// dialog.
			switch (responseCode) {
				case RESULT_UNAVAILABLE:
					selectModePayWithNoClick();
					break;
				default:
					break;
			}

		}

		@Override
		public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode) {
			Log.d("MarketActivityCheckout.PurchaseObserverImpl.onRestoreTransactionsResponse()");
			Log.d("request:" + request);
			Log.d("responseCode:" + responseCode);

		}

	}

	/**
	 * Bound to one order number per purchase by checkOutPay.
	 */
	private class BillingSecurity implements Security {

		private String lanveria_order;

		public BillingSecurity(String lanveria_order) {
			this.lanveria_order = lanveria_order;
		}

		@Override
		public boolean verifyPurchase(String signedData, String signature) {
			Log.d(getClass().getSimpleName(), "billingSecurity.virifyPurchase");

			boolean result = false;
			RequestProduct2Request request = new RequestProduct2Request(signedData, signature);
			int tag = request.executeBlock();
			if (tag == 0 || tag == 1) {
				result = true;
			} else {
				result = false;
			}
			Log.d(this, "驗證結果：" + result);
			return result;
		}

		@Override
		public long getNonce() {
			// The order number is used as the nonce, so it must parse as a long, or Long.parseLong
			// throws NumberFormatException.
			long nonce = Long.parseLong(lanveria_order);
			return nonce;

		}
	}

	/**
	 * Each lost order saved for the current mid gets a fresh delivery attempt counter of 0.
	 */
	private void addOrder() {
		MarketOrderUtil util = new MarketOrderUtil();
		List<LoseOrder> allLoseOrder = util.getAllLoseOrder(String.valueOf(Me.getInstance().mid));
		util.close();
		if (allLoseOrder != null) {
			for (LoseOrder order : allLoseOrder) {
				requestDeliverGold(order, 0);
			}
		}
	}

	/**
	 * Resends the saved signed data. Codes 0 and 1 mean delivered: the balance is reloaded and the
	 * lost order deleted. -1 retries with value + 1, so values 0 through 3 give at most 4
	 * requests. Other codes keep the order in the database for the next resume.
	 */
	private void requestDeliverGold(final LoseOrder order, final int value) {
		if (value <= 3) {
			RequestProduct2Request request = new RequestProduct2Request(order.signedData, order.signedture);
			request.setCallback(new PHPRequestCallback<Integer>() {

				@Override
				public void onPHPFinish(Integer t) {
					if (t == 0 || t == 1) {

						updateMyMoney();

						MarketOrderUtil util = new MarketOrderUtil();
						util.deleteLoseOrder(order);
						util.close();
					} else if (t == -1) {
						requestDeliverGold(order, value + 1);
					}

				}
			});
			executePHPRequest(null, request, true);
		}
	}

	/**
	 * Replaces the local balance with the server's value and shows it after the delivery tip.
	 */
	private void updateMyMoney() {
		UpdateMyMoneyRequest request = new UpdateMyMoneyRequest();
		request.setCallback(new PHPRequestCallback<Integer>() {

			@Override
			public void onPHPFinish(Integer money) {
				Me.getInstance().setMoney(money);
				String msg = getString(R.string.market_deliver_success_tips);
				int currentMoney = Me.getInstance().getMoney();
				refreshMoney();

				Util.showToast(msg + currentMoney);
			}

		});
		request.execute();
	}
}
