/*
 * Shows the details of one match, an ordinary match or a master match chosen by the fragment tag,
 * in five panels that the five radio buttons switch between. The winners and my-prize tabs fetch
 * their lists from the server only when first selected and keep the results in fields. Callbacks
 * feed those results to the two list adapters. Reward amounts live in a static array shared by
 * every instance, and the master slots are filled by a request made on resume or when the fragment
 * is shown again. The join button asks the hall activity to start a game and then closes the
 * current activity.
 */
package com.lanveria.bigtwopoker.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.dialog.MatchSelectPopup;
import com.lanveria.bigtwopoker.dialog.MatchSelectPopup.MatchSelectCallback;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest.PHPRequestCallback;
import com.lanveria.bigtwopoker.net.php.request.MasterMatchPersonRequest;
import com.lanveria.bigtwopoker.net.php.request.MasterMatchReceiveRewardRequest;
import com.lanveria.bigtwopoker.net.php.request.MasterMatchRewardListRequest;
import com.lanveria.bigtwopoker.net.php.request.MasterMatchWinnersRequest;
import com.lanveria.bigtwopoker.net.php.request.MatchPersonInforRequest;
import com.lanveria.bigtwopoker.net.php.request.MatchWinnerInfoRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultMacthPersonInfo;
import com.lanveria.bigtwopoker.net.php.response.ResultMacthPersonInfo.PersonWinInfo;
import com.lanveria.bigtwopoker.net.php.response.ResultMasterMatchReceiveReward;
import com.lanveria.bigtwopoker.net.php.response.ResultMasterMatchRewardList;
import com.lanveria.bigtwopoker.net.php.response.ResultMatchWinnerInfo;
import com.lanveria.bigtwopoker.net.php.response.ResultMatchWinnerInfo.WinnerDetailInfo;
import com.lanveria.bigtwopoker.net.php.response.ResultMatchWinnerInfo.WinnerInfo;
import com.lanveria.bigtwopoker.ui.GoldBitmap;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * @ClassName: MatchContentFragment  
 * @Description: 比赛界面的数据内容
 */
public class MatchContentFragment extends Fragment implements
	OnClickListener ,MatchSelectCallback{
	
	//普通比赛
	public static final int NEWS_PLAYER_MATCH_TYPE = 1;
	//高手比赛
	public final static int MASTER_MATCH_TYPE = 2;
	//单个界面内容显示的布局容器
	private LinearLayout instraductionLayout,myPrzieLayout,ruleLayout,searchLayout;
	private RelativeLayout prizeLayout,winnerLayout;
	//菜单按钮
	private RadioButton instrBtn,prizeBtn,ruleBtn,winnerBtn,myPrizeBtn;
	private Button bt_join;
	//比赛信息中的文本组件
	private TextView needNumber,havaNumber,needMoney,matchTime;
	private TextView selectMatchText;
	private ListView winnerListView;
	private ListView personListView;
	private ImageButton searchBtn,xialaBtn;
	private LayoutInflater inflater;
	
	private WinnerInfoAdapter winnerAdapter;
	private PersonInfoAdapter personAdapter;
	
	/**
	 * Stays null until a winners callback delivers a non-null result, so it doubles as the flag
	 * that decides whether selecting the winners tab sends a new request or reuses this cached
	 * data.
	 */
	private ResultMatchWinnerInfo reMatchWinnerInfo;
	private ResultMacthPersonInfo reMacthPersonInfo;
	/**
	 * Kept only so that onDestroyView can cancel a pending ordinary-match winners request; the
	 * callback clears it again.
	 */
	private MatchWinnerInfoRequest winnerInfoRequest;
	private MasterMatchWinnersRequest winnersRequest;
	/**
	 * Holds one label per entry of reMatchWinnerInfo.data, in the same order, so selectMatch
	 * indexes both lists at once.
	 */
	private List<String> mMatchData;//保存下拉框选择的比赛信息数据
	private int selectMatch = 0;
	
	//区分比赛类型：默认为普通比赛
	private int mMatchType = NEWS_PLAYER_MATCH_TYPE;
	
	//默认的比赛奖励：0-3 普通比赛，4-7 高手比赛
	private static int[] rewards = {18000,6000,3500,2500,0,0,0,0};
	//默认的比赛时间范围
	public static String MatchTimeRange = null;
	/**
	 * Built on the first drop-down click from the mMatchData list that exists at that moment, then
	 * reused and toggled open or shut on each later click.
	 */
	MatchSelectPopup matchSelectPopup;
	
	
	public MatchContentFragment() {
		super();
	}

	ActionChangeListener actionChangeListener;
	/**
	 * Shown as the master match time and passed to isStartMatch when joining. It must be set
	 * before onActivityCreated for the text to appear, because the view is filled only once.
	 */
	private String timeRange;
	
	public void setTimeRange(String timeRange){
		this.timeRange = timeRange;
	}
	
	/**
	 * The private findViewById below goes through this, so view lookups work only between
	 * onCreateView and onDestroyView.
	 */
	@Override
	public View getView() {
		return super.getView();
	}

	/**
	 * 初始化Fragment 的布局文件
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tag is parsed as a number to pick the match type, for example tag "2" gives
		// MASTER_MATCH_TYPE. A null or non-numeric tag throws and falls back to the ordinary
		// match.
		try {
			mMatchType = Integer.valueOf(getTag());
		} catch (Exception e) {
			mMatchType = NEWS_PLAYER_MATCH_TYPE;
		}
		View view = inflater.inflate(R.layout.match_bottom_layout, null);
		// Kept for the adapters, which inflate their row layouts with it.
		this.inflater = inflater;
		return view;
	}

	/**
	 * 设置规则中的奖励值
	 */
	private void setRuleGold() {
		// Only the master rule text is formatted, filling its four placeholders from rewards[4] to
		// rewards[7]; these read 0 until requestReward has loaded them.
		if(mMatchType == MASTER_MATCH_TYPE){
			TextView textView = (TextView)ruleLayout.findViewById(R.id.match_rule_content_id);
			String context = getString(R.string.match_master_rule);
			context = String.format(context, rewards[4],
					rewards[5],
					rewards[6],
					rewards[7]);
			textView.setText(context);
		}
	}

	/**
	 * 初始化Fragment 的View
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setOnCheckLinster();
	}

	/**
	 * Listeners are attached before instrBtn.setChecked(true), so that check reaches
	 * ActionChangeListener when it changes the button state and setOtherUnCheckd hides the other
	 * four panels.
	 */
	public void setOnCheckLinster() {
		instraductionLayout.setVisibility(View.VISIBLE);
		actionChangeListener = new ActionChangeListener();
		instrBtn.setOnCheckedChangeListener(actionChangeListener);
		prizeBtn.setOnCheckedChangeListener(actionChangeListener);
		ruleBtn.setOnCheckedChangeListener(actionChangeListener);
		winnerBtn.setOnCheckedChangeListener(actionChangeListener);
		myPrizeBtn.setOnCheckedChangeListener(actionChangeListener);
		
		bt_join.setOnClickListener(this);
		instrBtn.setChecked(true);
		ButtonTouchStateListener.$(bt_join);
	}

	/**
	 * 初始化layout文件内的控件
	 */
	private void initView() {
		// Order matters: the buttons are found first, initMatchView then finds the panels, and
		// setRuleGold needs ruleLayout from that step.
		instrBtn = (RadioButton)findViewById(R.id.match_instroduction_btn);
		prizeBtn = (RadioButton)findViewById(R.id.match_prize_btn);
		ruleBtn = (RadioButton)findViewById(R.id.match_rule_btn);
		winnerBtn = (RadioButton)findViewById(R.id.match_winners_btn);
		myPrizeBtn = (RadioButton)findViewById(R.id.match_my_prize_btn);
		bt_join = (Button)findViewById(R.id.join_match_btn);
		
		initMatchView();
		setRuleGold();
	}
	
	/**
	 * For the ordinary match the "$" placeholders in the inflated texts get fixed values; for the
	 * master match the same views are overwritten with other strings and the join button gets a
	 * different background.
	 */
	private void initInstroduction(){
		needNumber = (TextView)instraductionLayout.findViewById(R.id.match_start_number_id);
		havaNumber = (TextView)instraductionLayout.findViewById(R.id.match_people_number_id);
		matchTime = (TextView)instraductionLayout.findViewById(R.id.match_play_time_id);
		needMoney = (TextView)instraductionLayout.findViewById(R.id.match_need_money_id);
		
		// Each call replaces the "$" in the view's current text, so a second call finds no
		// placeholder and changes nothing.
		addValueToTextView(needNumber, "16");
		addValueToTextView(havaNumber, "7");
		if(mMatchType == NEWS_PLAYER_MATCH_TYPE){
			addValueToTextView(matchTime, getResources().getString(R.string.match_time_show_txt));
			addValueToTextView(needMoney, "2000");
		}else{
			matchTime.setText(timeRange);
			needMoney.setText(R.string.match_master_requirement);
			instraductionLayout.findViewById(R.id.join_match_btn).setBackgroundResource(R.drawable.master_match_baoming_btn);
			needNumber.setText("\u4e0d\u9650");
			((TextView)instraductionLayout.findViewById(R.id.match_name_txt_view)).setText(R.string.match_cdd_master_name);
			havaNumber.setText(R.string.match_bisai_dizhu_txt);
			((TextView)instraductionLayout.findViewById(R.id.match_join_number_txtview)).setText(R.string.match_bisai_changci_txt);
		}
	}
	/**
	 * 为指定的TextView添加数据
	 * @param txtView 所要添加数据的TextView
	 * @param value 添加的数据
	 */
	private void addValueToTextView(TextView txtView,String value){
		// The cast needs the view to hold a plain String; styled text would make it fail with a
		// ClassCastException.
		String text = (String)txtView.getText();
		text = addValue(text, value);
        txtView.setText(text);
	}
	
	/**
	 * 查找出指定字符串中的占位符 $，并用指定的value代替
	 * @param srcTxt 指定的字符串
	 * @param value 代替占位符的value
	 * @return
	 */
	private String addValue(String srcTxt,String value){
		// The regex "\\$" matches a literal dollar sign and every occurrence is replaced, e.g.
		// "Need $ players" with "16" becomes "Need 16 players". The value is read as a replacement
		// pattern, so a "$" or "\" inside it has special meaning.
		String result = srcTxt.replaceAll("\\$", value);
		return result;
	}

	/**
	 * 初始化比赛内容
	 */
	private void initMatchView() {

		// These lookups go through getView, so this must run after onCreateView has returned the
		// layout.
		instraductionLayout = (LinearLayout)findViewById(R.id.match_instroduction_layout_id);
		prizeLayout = (RelativeLayout)findViewById(R.id.match_prize_layout_id);
		winnerLayout = (RelativeLayout)findViewById(R.id.match_winners_layout_id);
		myPrzieLayout = (LinearLayout)findViewById(R.id.match_person_layout_id);
		ruleLayout = (LinearLayout)findViewById(R.id.match_rule_layout_id);
		
		personListView = (ListView) myPrzieLayout.findViewById(R.id.match_person_list_id);
		winnerListView = (ListView) winnerLayout.findViewById(R.id.match_winners_list_id);
		
		// The search bar starts hidden; the search button toggles it and choosing a match hides it
		// again.
		searchLayout = (LinearLayout) winnerLayout.findViewById(R.id.match_select_search_id);
		searchLayout.setVisibility(View.GONE);
		searchBtn = (ImageButton) winnerLayout.findViewById(R.id.match_search_btn);
		xialaBtn = (ImageButton)winnerLayout.findViewById(R.id.match_time_xiala_btn);
		selectMatchText = (TextView)winnerLayout.findViewById(R.id.match_time_edittext);
		searchBtn.setOnClickListener(this);
		xialaBtn.setOnClickListener(this);
		
		personAdapter = new PersonInfoAdapter();
		winnerAdapter = new WinnerInfoAdapter();
		
		personListView.setAdapter(personAdapter);
		winnerListView.setAdapter(winnerAdapter);
		
		//最高奖励筹码
		setGoldImage(instraductionLayout, R.id.match_max_gold_id, mMatchType == NEWS_PLAYER_MATCH_TYPE ?rewards[0]:rewards[4], R.dimen.layy46);

		// Needs instraductionLayout, which was found above.
		initInstroduction();
		setRewardImgView();
		
		// Picks which column header the winners table shows, level for ordinary matches and points
		// for master matches; each row makes the same choice in WinnerInfoAdapter.getView.
		if(mMatchType == NEWS_PLAYER_MATCH_TYPE){
			winnerLayout.findViewById(R.id.grant_game_level).setVisibility(View.VISIBLE);
			winnerLayout.findViewById(R.id.grant_game_point).setVisibility(View.GONE);
		}else{
			winnerLayout.findViewById(R.id.grant_game_level).setVisibility(View.GONE);
			winnerLayout.findViewById(R.id.grant_game_point).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置黄金图标
	 * 
	 * @param parent
	 *            设置该图标的父亲
	 * @param resid
	 *            设置图片所显示ImageView的资源id
	 * @param number
	 *            该图片代表的数字
	 * @param dimen
	 *            图片的高度
	 */
	private void setGoldImage(ViewGroup parent, int resid, int number,
			int dimen) {
		// getDimension returns pixels as a float, truncated here to an int height; the number is
		// passed to GoldBitmap as its decimal string.
		ImageView imgView = (ImageView) parent.findViewById(resid);
		int height = (int) getActivity().getResources().getDimension(dimen);
		Bitmap bitmap = GoldBitmap.getGoldBmp(number + "", height);
		imgView.setImageBitmap(bitmap);
	}

	/**
	 * 设置菜单对应的界面组件可见
	 * 
	 * @param checkView
	 *            被选中的菜单
	 */
	private void setOtherUnCheckd(View checkView) {
		// Each of the five buttons is compared with the one just checked: the others are unchecked
		// and their panels hidden, and only the matching panel is shown. Unchecking fires the
		// listener with isChecked false, which it ignores, so this does not recurse.
		if (checkView!=instrBtn) {
			instrBtn.setChecked(false);
			instraductionLayout.setVisibility(View.GONE);
		}else{
			instraductionLayout.setVisibility(View.VISIBLE);
		}
		if (checkView!=prizeBtn) {
			prizeBtn.setChecked(false);
			prizeLayout.setVisibility(View.GONE);
		}else{
			prizeLayout.setVisibility(View.VISIBLE);
		}
		if (checkView!=ruleBtn) {
			ruleBtn.setChecked(false);
			ruleLayout.setVisibility(View.GONE);
		}else{
			ruleLayout.setVisibility(View.VISIBLE);
		}
		if (checkView!=winnerBtn) {
			winnerBtn.setChecked(false);
			winnerLayout.setVisibility(View.GONE);
		}else{
			winnerLayout.setVisibility(View.VISIBLE);
		}
		if (checkView!=myPrizeBtn) {
			myPrizeBtn.setChecked(false);
			myPrzieLayout.setVisibility(View.GONE);
		}else{
			myPrzieLayout.setVisibility(View.VISIBLE);
		}
	}

	class ActionChangeListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Uncheck events are ignored; all work happens on the button that became checked.
			if (isChecked) {
				setOtherUnCheckd(buttonView);
				switch (buttonView.getId()) {
				case R.id.match_winners_btn:
					// On the first selection a request for the current match type is sent and the
					// spinner shown; later selections redraw the cached data at the current
					// selectMatch. For example, with three matches loaded and index 2 chosen,
					// reopening the tab shows data.get(2).
					if (reMatchWinnerInfo == null) {
						if(mMatchType == NEWS_PLAYER_MATCH_TYPE){
							winnerInfoRequest = new MatchWinnerInfoRequest();
							winnerInfoRequest.setCallback(new MatchCallBack());
							winnerInfoRequest.execute();
						}else{
							winnersRequest = new MasterMatchWinnersRequest();
							winnersRequest.setCallback(new MatchCallBack());
							winnersRequest.execute();
						}
						winnerLayout.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
					}else {
						
						if (reMatchWinnerInfo.data.size() > 0) {
							winnerAdapter.data = reMatchWinnerInfo.data.get(selectMatch).detialInfo;
						}else{
							// A null list is allowed here because the adapter's getCount turns it
							// into an empty list.
							winnerAdapter.data = null;
						}
						winnerAdapter.notifyDataSetChanged();
					}
				
					break;
				case R.id.match_my_prize_btn:
					// A null result from PersonCallBack leaves this null, so the next selection of
					// the tab asks the server again.
					if (reMacthPersonInfo == null) {
						if(mMatchType == NEWS_PLAYER_MATCH_TYPE){
							MatchPersonInforRequest personInforRequest = new MatchPersonInforRequest();
							personInforRequest.setCallback(new PersonCallBack());
							personInforRequest.execute();
						}else{
							MasterMatchPersonRequest personRequest = new MasterMatchPersonRequest();
							personRequest.setCallback(new PersonCallBack());
							personRequest.execute();
						}
						myPrzieLayout.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
					} else {
						personAdapter.data = reMacthPersonInfo.data;
						personAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}

			}
		}
	}
	
	private View findViewById(int id){
		return getView().findViewById(id);
	}
	
	/**
	 * 更改领奖后用户奖金列表状态
	 * @param winInfo 要更改状态的用户
	 */
	private void updateMyRewardStatu(final ResultMacthPersonInfo.PersonWinInfo winInfo){
		// Sends a claim for the entry's id. On success with money other than -1, the row is marked
		// claimed (status 1), redrawn and the money added to the player; a money of -1 shows a
		// failure alert instead. A result where success() is false only hides the spinner.
		MasterMatchReceiveRewardRequest request = new MasterMatchReceiveRewardRequest(winInfo.id);
		request.setCallback(new PHPRequestCallback<ResultMasterMatchReceiveReward>() {

			@Override
			public void onPHPFinish(ResultMasterMatchReceiveReward t) {
				// The result can arrive after the activity has finished, so views and dialogs are
				// touched only while it is alive.
				if(isActivityAlive()){
					myPrzieLayout.findViewById(R.id.progressbar).setVisibility(View.GONE);
					if(t.success()){
						if(t.money != -1){
							winInfo.status=1;
							personAdapter.notifyDataSetChanged();
							Me.getInstance().addMoney(t.money);
						}else{
							AlertHelper.showAlert(getActivity(), getString(R.string.receiver_reward_failure));
						}
					}
				}
			}
		});
		request.execute();
	}

	@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.join_match_btn:
					// Nothing happens when there is no hall activity. Ordinary and master matches
					// pass different codes to requestGame, and a master match may only be joined
					// while isStartMatch accepts the current time.
					HallActivity hall = App.getHallActivity();
					if (hall != null) {
						if(mMatchType == NEWS_PLAYER_MATCH_TYPE){
							hall.matchFragment.requestGame(107);
							finishActivity();
						}else{
							if (MatchContentFragment.isStartMatch(timeRange)) {
								hall.matchFragment.requestGame(111);
								finishActivity();
							} else {
								AlertHelper.showAlert(getActivity(), getString(R.string.match_no_start_txt));
							}
						}
					}
				break;
				case R.id.match_time_xiala_btn:
					// The drop-down opens only once a non-empty winners result has loaded, because
					// mMatchData is built from it.
					if(reMatchWinnerInfo != null && reMatchWinnerInfo.data != null && reMatchWinnerInfo.data.size() > 0){
						if(matchSelectPopup == null){
							matchSelectPopup = new MatchSelectPopup(getActivity(), mMatchData);
							// The popup takes the width of the match text field so that it lines
							// up under it when shown as a drop-down.
							matchSelectPopup.setWidth(selectMatchText.getMeasuredWidth());
							matchSelectPopup.setHeight((int)getResources().getDimension(R.dimen.layy200));
							matchSelectPopup.setBackgroundDrawable(new BitmapDrawable());
							matchSelectPopup.setOutsideTouchable(true);
							matchSelectPopup.setCallBack(this);
							matchSelectPopup.setFocusable(true);
						}
						if(matchSelectPopup.isShowing()){
							matchSelectPopup.dismiss();
						}else{
							matchSelectPopup.showAsDropDown(selectMatchText);
						}
					}
					break;
				case R.id.match_search_btn:
					if (searchLayout.getVisibility() == View.VISIBLE) {
						searchLayout.setVisibility(View.GONE);
					}else {
						searchLayout.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
	}
	
	/**
	 * Passing 0 and 0 to overridePendingTransition right after finish turns off the closing
	 * animation.
	 */
	private void finishActivity(){
		getActivity().finish();
		// 关闭切换动画
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Builds one label per match as date, "-", then the match_selected_txt pattern, which is
	 * formatted with a number. The loop runs i from size down to 1 and reads entry size - i, so
	 * entries are visited in order 0 to size - 1.
	 */
	private void initMatchData() {
		mMatchData = new ArrayList<String>();
		String date = reMatchWinnerInfo.requestTime;
		List<WinnerInfo> winnerInfos = reMatchWinnerInfo.data;
		int size = winnerInfos.size();
		int index = 0;
		String temp;
		for (int i = size;i>=1;i--) {
			if(mMatchType == MASTER_MATCH_TYPE){
				// Master ids are split on ":" into a date and a number. Without a colon, date
				// becomes the whole id and the catch adds 1 to the previous number, e.g. ids "A"
				// then "B" get 1 and 2. A colon followed by something that is not a number resets
				// the number to 1.
				temp = winnerInfos.get(size - i).matchID;
				String[] array = temp.split(":");
				try {
					date = array[0];
					index = Integer.valueOf(array[1]);
				} catch (Exception e) {
					if(temp.equals(date)){
						index++;
					}else{
						index = 1;
					}
				}
			}else{
				// Ordinary matches are numbered backwards and all share requestTime as the date,
				// e.g. three entries get 3, 2 and 1.
				index = i;
			}
			String matchTxt = App.res.getString(R.string.match_selected_txt);
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(date); 
			stringBuffer.append("-");
			stringBuffer.append(matchTxt);
			// The joined text is the format pattern itself, so only the number fills a
			// placeholder.
			mMatchData.add(String.format(stringBuffer.toString(), index));
		}
	}

	/**
	 * Serves both winners requests: it clears the cancel handle, caches the result, hides the
	 * spinner, and, for a non-null result, builds the labels and selects the first match.
	 */
	public class MatchCallBack implements PHPRequestCallback<ResultMatchWinnerInfo>{
		@Override
		public void onPHPFinish(ResultMatchWinnerInfo t) {
			winnerInfoRequest = null;
			reMatchWinnerInfo = t;
			winnerLayout.findViewById(R.id.progressbar).setVisibility(View.GONE);
			if (reMatchWinnerInfo != null) {
				initMatchData();
				setMatchSelectIndex(0);
			}
			winnerAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Caches the personal prize list and hands it to the adapter; a null result leaves the
	 * adapter's previous list in place.
	 */
	public class PersonCallBack implements PHPRequestCallback<ResultMacthPersonInfo>{
		@Override
		public void onPHPFinish(ResultMacthPersonInfo t) {
			reMacthPersonInfo = t;
			myPrzieLayout.findViewById(R.id.progressbar).setVisibility(View.GONE);
			if (reMacthPersonInfo != null) {
				personAdapter.data = reMacthPersonInfo.data;
			}
			personAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The fragment swaps data in directly, without going through a setter, before calling
	 * notifyDataSetChanged. getItem and getItemId return fixed values, so rows are identified only
	 * by position.
	 */
	public class WinnerInfoAdapter extends BaseAdapter{

		private List<WinnerDetailInfo> data = new ArrayList<WinnerDetailInfo>();
		
		@Override
		public int getCount() {
			// Replacing null with an empty list lets callers clear the table by assigning null,
			// because the list asks for the count before it asks for any row.
			if (data == null) {
				data = new ArrayList<WinnerDetailInfo>();
			}
			return data.size();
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
			WinnerHolder winnerHolder;
			// Recycled rows keep their WinnerHolder in the tag, so the child views are looked up
			// only once per inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.match_info_item_layout, null);
				convertView.setMinimumHeight((int)(getResources().getDimension(R.dimen.layy50)));
				winnerHolder = WinnerHolder.createHolder(convertView);
				convertView.setTag(winnerHolder);
			  }else {
				 winnerHolder = (WinnerHolder) convertView.getTag(); 
			  }
			 winnerHolder.bindData(data.get(position));
			 // Rows reuse the same level and points views as the header, and show whichever column
			 // matches the match type.
			 if(mMatchType == NEWS_PLAYER_MATCH_TYPE){
					convertView.findViewById(R.id.grant_game_level).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.grant_game_point).setVisibility(View.GONE);
				}else{
					convertView.findViewById(R.id.grant_game_level).setVisibility(View.GONE);
					convertView.findViewById(R.id.grant_game_point).setVisibility(View.VISIBLE);
				}
			return convertView;
		}
		
	}

	/**
	 * Rows are built from PersonWinInfo entries that the fragment assigns straight into data;
	 * getItem returns the entry at that position.
	 */
	public class PersonInfoAdapter extends BaseAdapter{
		
		private List<PersonWinInfo> data = new ArrayList<PersonWinInfo>();
	
		@Override
		public int getCount() {
			if (data == null) {
				data = new ArrayList<PersonWinInfo>();
			}
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PersonWinInfo info = data.get(position);
			PersonHolder personHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.person_info_item_layout, null);
				personHolder = PersonHolder.createHolder(convertView);
				convertView.setMinimumHeight((int)(getResources().getDimension(R.dimen.layy50)));
				convertView.setTag(personHolder);
			}else{
				personHolder = (PersonHolder) convertView.getTag();
			}
			// A new listener is set on every bind so that a recycled row's button acts on the
			// entry now shown in it, not on the one it showed before.
			View view = convertView.findViewById(R.id.grant_status);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A claim is sent only for a master match entry that has a prize
						// (bgotprize 1) and is not yet claimed (status 0), and the spinner is
						// shown until the result returns.
						if(mMatchType == MASTER_MATCH_TYPE && info.bgotprize == 1){//1: 有奖品
							if(info.status == 0){//0:没有领奖 1:已经领奖
								myPrzieLayout.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
								updateMyRewardStatu(info);
							}
						}
					}
				});
			personHolder.bindData(info,mMatchType);
			return convertView;
		}
		
	}
	
	
	/**
	 * Caches the five child views of a prize row so that binding a recycled row needs no lookups.
	 */
	public static class PersonHolder{
		Button status;
		TextView date,matchName,position,gold;
		
		public static PersonHolder createHolder(View contentView){
			PersonHolder personHolder = new PersonHolder();
			personHolder.date = (TextView)contentView.findViewById(R.id.match_date);
			personHolder.matchName = (TextView)contentView.findViewById(R.id.match_name);
			personHolder.position = (TextView)contentView.findViewById(R.id.match_ranking);
			personHolder.gold = (TextView)contentView.findViewById(R.id.match_prize);
			personHolder.status = (Button)contentView.findViewById(R.id.grant_status);
			return personHolder;
		}
		
		/**
		 * Ordinary rows always read as paid with no button background. Master rows show the blue
		 * claim button only when a prize exists and has not been claimed; the layout then changes
		 * once updateMyRewardStatu sets status to 1.
		 */
		public void bindData(PersonWinInfo winInfo,int matchType){
			date.setText(winInfo.matchTime);
			if(matchType == NEWS_PLAYER_MATCH_TYPE){
				matchName.setText(R.string.match_for_new_player);
				status.setText(R.string.has_been_paid);
				status.setBackgroundResource(0);
			}else{
				matchName.setText(R.string.match_master_name);
				if(winInfo.bgotprize == 1 && winInfo.status == 0){//1:有大奖    0:没有领取过大奖
					status.setBackgroundResource(R.drawable.bt_blue);
					status.setText(R.string.match_get_reward_txt);
				}else{
					status.setText(R.string.has_been_paid);
					status.setBackgroundResource(0);
				}
			}
			// Appending "" makes a String, so setText does not treat the number as a string
			// resource id.
			position.setText(winInfo.position+"");
			gold.setText(winInfo.gold+"");
		}
	}
	
	
	/**
	 * Caches the six child views of a winners row for reuse with recycled views.
	 */
	static class WinnerHolder{
		TextView sort,gameID,gameName,gameAccout,gameLevel,gamePoint;
		
		public static WinnerHolder createHolder(View contentView){
			WinnerHolder winnerHolder = new WinnerHolder();
			winnerHolder.sort = (TextView)contentView.findViewById(R.id.match_ranking);
			winnerHolder.gameID = (TextView)contentView.findViewById(R.id.match_game_id);
			winnerHolder.gameName = (TextView)contentView.findViewById(R.id.match_game_name);
			winnerHolder.gameAccout = (TextView)contentView.findViewById(R.id.match_game_accout);
			winnerHolder.gameLevel = (TextView)contentView.findViewById(R.id.grant_game_level);
			winnerHolder.gamePoint = (TextView)contentView.findViewById(R.id.grant_game_point);
			return winnerHolder;
		}
		
		public void bindData(WinnerDetailInfo winnerInfo){
			sort.setText(winnerInfo.position);
			gameID.setText(winnerInfo.uid);
			gameName.setText(winnerInfo.mnick);
			gameAccout.setText(winnerInfo.explevels);
			// Level and points are turned into text for the same reason, so setText does not take
			// them as resource ids.
			gameLevel.setText(winnerInfo.level+"");
			gamePoint.setText(winnerInfo.points+"");
		}
	}

	@Override
	public void setMatchSelectIndex(int index) {
		if(mMatchData.size() == 0){
			selectMatch = 0;
		}else{
			selectMatch = index;
			selectMatchText.setText(mMatchData.get(selectMatch));
			List<WinnerInfo> winnerInfos = reMatchWinnerInfo.data;
			if(winnerInfos != null && winnerInfos.size() > 0){
				winnerAdapter.data = reMatchWinnerInfo.data.get(selectMatch).detialInfo;
			}
			winnerAdapter.notifyDataSetChanged();
			searchLayout.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onDestroyView() {
		// Only the ordinary-match winners request is kept in a field, so it is the only one
		// cancelled here.
		super.onDestroyView();
		if(winnerInfoRequest != null){
			winnerInfoRequest.cancel();
		}
	}

	/**
	 * @Description: 请求比赛奖励
	 */
	private void requestReward() {
		// Runs only for master matches and only while slot 4 is still 0. Because the array is
		// static, a load done by any instance serves the rest, and a reward list whose first value
		// is 0 makes it ask again on the next resume.
		if(mMatchType != NEWS_PLAYER_MATCH_TYPE && rewards[4] == 0){
			MasterMatchRewardListRequest masterMatchRewardRequest = new MasterMatchRewardListRequest();
			masterMatchRewardRequest.setCallback(new PHPRequestCallback<ResultMasterMatchRewardList>() {
				@Override
				public void onPHPFinish(ResultMasterMatchRewardList t) {
					if(t.success()){
						int[] array = t.List2IntArray();
						// The server list is copied into slots 4 onward, e.g. [5, 4, 3, 2] gives
						// {18000,6000,3500,2500,5,4,3,2}. More than four values would run past the
						// end of the eight-slot array and throw.
						System.arraycopy(array, 0, rewards, 4, array.length);
						// The copy is kept even if the activity is gone; only the view updates are
						// skipped.
						if(isActivityAlive()){
							setGoldImage(instraductionLayout,R.id.match_max_gold_id,rewards[4],R.dimen.layy46);
							setRuleGold();
							setRewardImgView();
						}
					}
				}
				
			});
			masterMatchRewardRequest.execute();
		}
	}

	/**
	 * 
	 * @Description: Activity是否存活
	 * @return boolean false:不存活  true:存活
	 */
	private boolean isActivityAlive() {
		// False when the fragment is detached or its activity is finishing, which callbacks check
		// before touching views or showing alerts.
		boolean isShow  = false;
		if(getActivity() != null && !getActivity().isFinishing()){
			isShow = true;
		}
		return isShow;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			requestReward();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		requestReward();
	}
	
	/**
	 * Copies slots 0–3 for ordinary matches or 4–7 for master matches into a local array and draws
	 * one gold image per place. Master matches also show two extra views that ordinary ones hide.
	 */
	private void setRewardImgView(){
		int[] array = new int[4];
		if(mMatchType == NEWS_PLAYER_MATCH_TYPE){
			prizeLayout.findViewById(R.id.match_bt_id).setVisibility(View.GONE);
			prizeLayout.findViewById(R.id.match_ten_id).setVisibility(View.GONE);
			System.arraycopy(rewards, 0, array, 0, array.length);
		}else{
			prizeLayout.findViewById(R.id.match_bt_id).setVisibility(View.VISIBLE);
			prizeLayout.findViewById(R.id.match_ten_id).setVisibility(View.VISIBLE);
			System.arraycopy(rewards, 4, array, 0, array.length);
		}
		setGoldImage(prizeLayout, R.id.master_first_img, array[0], R.dimen.layy30);
		setGoldImage(prizeLayout, R.id.master_second_img, array[1], R.dimen.layy30);
		setGoldImage(prizeLayout, R.id.master_third_img, array[2], R.dimen.layy30);
		setGoldImage(prizeLayout, R.id.master_fourth_img, array[3], R.dimen.layy30);
	}

	/**
	 * 
	 * @Description: 判断比赛是否开始
	 * @param timeRange 时间范围
	 * @return boolean false:未开始  true:已开始
	 */
	public static boolean isStartMatch(String timeRange){
		// Any failure, such as a null range or one without "-", is caught and yields false.
		boolean isStartMatch = false;
		try {
			Calendar calendar = Calendar.getInstance();
			// Zero padding keeps the text order the same as the time order, e.g. "09:05" sorts
			// before "19:30", while "9:05" would sort after it.
			String hour = String.format("%1$02d", calendar.get(Calendar.HOUR_OF_DAY))+":" + String.format("%1$02d", calendar.get(Calendar.MINUTE)); 
			String[] array = timeRange.split("-");
			// Start is inclusive and end exclusive: for "19:30-21:00", 20:05 gives true and 21:00
			// gives false.
			if (array[0].compareTo(hour) <= 0 && array[1].compareTo(hour) > 0){
			   isStartMatch = true;
			}
		} catch (Exception e) {
		}
		return isStartMatch;
	}
}
