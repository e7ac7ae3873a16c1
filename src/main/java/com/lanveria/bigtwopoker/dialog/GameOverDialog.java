/*
 * Builds and runs the end-of-round result dialog for a card game room. The constructor copies the
 * GameOver data and inflates the layout. findviews then binds one UserItem per other player plus
 * the local player's widgets, and initValues fills them. Only after that does the constructor hide
 * buttons per ShowType, so its visibility choices override those made in initValues. Card counts
 * become signed, weighted totals through getLeftCardsCount and getMultiCount, and scores become
 * lists of digit images through parseInt2ResId. Most closing paths end in dismiss, which clears
 * RoomData.isInPlay and may exit a room the player was kicked from.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.ProgressDlg;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.MatchGame;
import com.lanveria.bigtwopoker.data.GameOver;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.TourRewardRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanTourReward;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.GameOverCardsView;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.ShareUtils;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameOverDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	static final String TAG = "GameOverDialog";
	private TextView blankLeft;
	private TextView blankLeftCard;
	/**
	 * Rows for the other players, filled by findviews in seat order; with three slots, at most
	 * four players can be shown, and initValues logs and skips any extra players.
	 */
	UserItem[] userItesm = new UserItem[3];
	ImageView iv_viplevel;
	/**
	 * 我的倍数
	 */
	ImageView img_chao;
	/**
	 * 我的图标
	 */
	ImageView myicon;
	TextView myname;
	/**
	 * 我的破产
	 */
	ImageView mypochan;
	/**
	 * 我的总筹码
	 */
	TextView myallmoney;
	LinearLayout line_mymoney;
	TextView myMoney;

	ImageView myTaotai;
	TextView myExpTxt;
	ImageView myStartImg;
	GameOverCardsView mycardsview;
	ImageView img_meidingda;
	TextView meidingda;
	/**
	 * 输赢
	 */
	ImageView mywin;
	TextView basechip;
	TextView task_title;
	TextView task_title2;
	TextView task;
	TextView task2;
	TextView cardleft;

	private TextView tv_autoready;
	/**
	 * Only created by autoReady and released in onDismiss, so it stays null for every mode that
	 * has no countdown.
	 */
	Timer timer;
	Resources res;

	Button bt_close;
	Button bt_onemore;

	/**
	 * Selects which buttons and panels are shown; it is fixed at construction and read again by
	 * initValues.
	 */
	private ShowType showType;

	public enum ShowType {
		normal,
		review,
		tour,
		match,
		matchReview
	}

	GameOver go;

	Context context;
	GameOverUserInfo[] users;
	int baseScore;
	int noTopId;
	ImageView bt_share;
	LinearLayout layout_share;
	
	/**
	 * Order matters here: setContentView must come before findviews, which must come before
	 * initValues, because each step uses the views or fields the step before it prepared.
	 */
	public GameOverDialog(Context context, GameOver go, ShowType type) {
		super(context);
		showType = type;
		this.res = context.getResources();
		this.go = go;
		this.context = context;
		this.users = go.users;
		this.baseScore = go.baseChip;
		this.noTopId = go.noTopId;
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable());
		this.setContentView(R.layout.gameover_new);
		findviews();
		initValues();
		// Both review modes report the same analytics event.
		if (type == ShowType.review || type == ShowType.matchReview) {
			MobclickAgent.onEvent(App.getInstance(), "room_gameover_review");
		}
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setOnDismissListener(this);
		Log.d(this, "gameOverDialog:wasAI:" + RoomData.wasAI + ",selfAI:" + RoomData.selfAI);
		// These branches run after initValues, so a share button that initValues made visible for
		// a login role is hidden again for review, tour, match and matchReview.
		if (type == ShowType.review) {
			tv_autoready.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.INVISIBLE);
			bt_share.setVisibility(View.INVISIBLE);

			findViewById(R.id.line_tour).setVisibility(View.GONE);
		} else if (type == ShowType.tour) {
			bt_close.setVisibility(View.INVISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.INVISIBLE);
			bt_share.setVisibility(View.INVISIBLE);

			findViewById(R.id.line_tour).setVisibility(View.VISIBLE);
			findViewById(R.id.line_game).setVisibility(View.GONE);

			View bt_left = findViewById(R.id.bt_left);
			View bt_right = findViewById(R.id.bt_right);

			ButtonTouchStateListener.$(bt_left, bt_right);
			bt_left.setOnClickListener(this);
			bt_right.setOnClickListener(this);
		} else if (type == ShowType.match) {
			bt_share.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.INVISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
		} else if (type == ShowType.matchReview) {
			bt_share.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.INVISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
		}
		// Review and tour keep the layout they already have. Otherwise, when the last round
		// involved AI but this player was not AI, a manual one-more button replaces the countdown.
		// Only a normal game in a running room starts the automatic ready countdown.
		if (type == ShowType.review || type == ShowType.tour) {} else if (RoomData.wasAI && !RoomData.selfAI) {
			tv_autoready.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.VISIBLE);
		} else if (type == ShowType.normal && RoomData.roomRunning) {
			autoReady();
		}
	}

	/**
	 * Ticks once a second starting at once; the counter goes 9, 8 … 0, so the dialog closes on the
	 * tenth tick, about nine seconds after it opens. The text update is posted to the view because
	 * TimerTask runs off the UI thread.
	 */
	private void autoReady() {
		timer = new Timer();
		timer.schedule(new TimerTask() {

			int i = 10;

			public void run() {
				i--;
				tv_autoready.post(new Runnable() {

					public void run() {
						tv_autoready.setText(i + res.getString(R.string.gameover_prepare));
					}
				});
				// onDismiss is called by hand and the listener is then cleared, so the timer
				// cleanup runs exactly once before dismiss. Ready is sent only if the socket is
				// still alive and the room is still running.
				if (i == 0) {
					timer.cancel();
					onDismiss(GameOverDialog.this);
					setOnDismissListener(null);
					dismiss();
					if (App.roomSocketAlive() && RoomData.roomRunning) {
						App.roomSocket.sendReady();
					}
				}
			}
		}, 0, 1000);
	}

	/**
	 * Weights a hand's remaining cards: below 8 they count as is, 8–9 count double, 10–12 triple,
	 * and 13 or more fourfold. For example 5→5, 9→18, 10→30, 13→52.
	 */
	private int getMultiCount(int cardCount) {
		int rtn = cardCount;
		if (cardCount >= 13) {
			rtn = cardCount * 4;
		} else if (cardCount >= 8) {
			if (cardCount <= 9) {
				rtn = cardCount * 2;
			} else {
				rtn = cardCount * 3;
			}
		}
		return rtn;
	}

	/**
	 * Uses the same bands as getMultiCount, plus a separate image at 16 or more. It returns 0 for
	 * fewer than 8 cards, which leaves no image shown.
	 */
	private int getChao(int cardCount) {
		return cardCount >= 16 ? R.drawable.pi_fanchao : (cardCount >= 13 ? R.drawable.pic_sichao
				: (cardCount >= 8 ? (cardCount <= 9 ? R.drawable.pic_shuangchao : R.drawable.pic_sanchao) : 0));
	}

	/**
	 * 获取某个玩家剩余牌数
	 */
	private int getLeftCardsCount(GameOverUserInfo info) {
		// Positive results are cards lost and negative results are cards won; callers pick the win
		// or lose text by sign and print the absolute value.
		List<GameOverUserInfo> list = getOtherUsers();
		int size = list.size();
		Game game = GameLevelHelper.getGameByLevel(RoomData.roomLevel);
		MatchGame matchGame = Prefs.getMatchGameByLevel(RoomData.roomLevel);
		boolean dingda = false;
		// The first scoring rule applies when either the regular game or the match game for the
		// current room level has place == 1.
		if (game != null && game.place == 1) dingda = true;
		if(dingda || (matchGame != null && matchGame.place == 1))dingda = true;
		else dingda = false;
		if (dingda) { // 如果叮咚(1:叮咚 0:不叮咚)
			int wincards = 0;
			int myleftcount = info.cards.length;
			myleftcount = getMultiCount(myleftcount);
			// Adds this player's weighted count minus each opponent's, including the local player;
			// for info equal to the local player, that last term is 0. Example: me with 0 cards,
			// opponents with 5 and 10 cards gives (0−5)+(0−30)+0 = −35, shown as 35 won.
			for (int j = 0; j < size; j++) {
				GameOverUserInfo other = list.get(j);
				int otherleft = other.cards.length;
				otherleft = getMultiCount(otherleft);

				wincards += myleftcount - otherleft;
			}
			wincards += myleftcount - getMultiCount(getMe().cards.length);
			return wincards;
		} else {
			int myleftcount = info.cards.length;
			myleftcount = getMultiCount(myleftcount); // 剩余牌数
			// Under the other rule, only an empty hand wins: it gets the negative sum of
			// everyone's weighted leftovers. Any other hand just reports its own weighted count,
			// e.g. 9 cards → 18 lost.
			if (myleftcount == 0) {
				int wincards = 0;
				for (int j = 0; j < size; j++) {
					GameOverUserInfo other = list.get(j);
					int otherleft = other.cards.length;
					otherleft = getMultiCount(otherleft);
					wincards += otherleft;
				}
				wincards += getMultiCount(getMe().cards.length);

				return -wincards;
			} else {
				return myleftcount;
			}
		}

	}

	/**
	 * Fills each opponent row, then the local player's panel, task multipliers, card totals, score
	 * images and share button, in that order.
	 */
	private void initValues() {
		List<GameOverUserInfo> list = getOtherUsers();
		int size = list.size();
		UserItem item;
		GameOverUserInfo info;
		for (int i = 0; i < size; i++) {
			if (i >= userItesm.length) {
				Log.e("GameOverDialog", new IndexOutOfBoundsException("这里有点问题。。。"));
				continue;
			}
			info = list.get(i);
			item = userItesm[i];
			
			// Each row is first reset to a white name and hidden star, so only a VIP branch below
			// can change them.
			item.name.setTextColor(0xffffffff);
			item.expTxt.setText("" + info.exp);
			item.startImgView.setVisibility(View.INVISIBLE);
			do {
				if(info == null )break;
				// isVip 1 shows the level icon with a red name, and shows the star only when exp
				// is positive; isVip 2 shows the icon passed through black with no other change.
				if (info.isVip == 1) {
					item.iv_oviplevel.setVisibility(View.VISIBLE);
					item.iv_oviplevel.setImageResource(VipLevels.getVipTitleIconByLevel(info.vipLevel));
					item.name.setTextColor(0xffFF0000);
					ButtonTouchStateListener.blackOrRestore(item.iv_oviplevel, false);
					
					if (info.exp > 0) {
						item.startImgView.setVisibility(View.VISIBLE);
					}
				} else if (info.isVip == 2) {
					item.iv_oviplevel.setVisibility(View.VISIBLE);
					item.iv_oviplevel.setImageResource(VipLevels.getVipTitleIconByLevel(info.vipLevel));
					ButtonTouchStateListener.black(item.iv_oviplevel);
				}
			} while (false);
				
			item.icon.setImageBitmap(info.icon);
			// noTopId marks one user: that user gets img_meidingda, while every other row gets the
			// meidingda text, but only when noTopId is positive.
			if (noTopId != info.userId && noTopId > 0) {
				item.meidingda.setVisibility(View.VISIBLE);
			} else {
				item.meidingda.setVisibility(View.INVISIBLE);
			}
			item.name.setText(info.name);

			// The low-balance mark uses a 200 threshold on allScore and is never shown in match
			// modes.
			if (info.allScore < 200 && showType != ShowType.match && showType != ShowType.matchReview) {
				item.pochan.setVisibility(View.VISIBLE);
			} else {
				item.pochan.setVisibility(View.INVISIBLE);
			}

			item.taotai.setVisibility(View.INVISIBLE);
			// The elimination mark shows in match modes for matchStatus 1, except when
			// RoomData.matchRound is 3.
			if ((showType == ShowType.match|| showType == ShowType.matchReview) && info.matchStatus == 1
					&& RoomData.matchRound != 3) {
				item.taotai.setVisibility(View.VISIBLE);
			}
			// A score of exactly 0 counts as a loss for the image and, below, for the blue text
			// color.
			if (info.score > 0) {
				item.win.setImageResource(R.drawable.win);
			} else {
				item.win.setImageResource(R.drawable.lose);
			}
			// Game type 1 shows the multiplier image; type 2 prints the raw card count; any other
			// type prints the weighted win or lose total.
			if (Config.getGameType() == 1) {
				int chaopic = getChao(info.cards.length);
				item.img_chao.setBackgroundResource(chaopic);
			}else{
				item.img_chao.setVisibility(View.INVISIBLE);
			}

			// 剩余手牌
			String lastcards1 = res.getString(R.string.gameover_lastcard1);
			String lastcards2 = res.getString(R.string.gameover_lastcard2);
			String win = res.getString(R.string.user_win1);
			String lose = res.getString(R.string.user_lose);

			if (Config.getGameType() == 2) {
				item.cardscount.setText(lastcards1 + info.cards.length + lastcards2);
			} else {
				int wincount = getLeftCardsCount(info);
				if (wincount > 0) {
					item.cardscount.setText(lose + wincount + lastcards2);
				} else {
					item.cardscount.setText(win + Math.abs(wincount) + lastcards2);
				}
			}

			/** 本轮筹码 **/
			item.line_money.removeAllViews();
			List<Integer> reslist = parseInt2ResId(info.score);
			for (int res : reslist) {
				ImageView iv = new ImageView(context);
				iv.setImageResource(res);
				item.line_money.addView(iv);
			}

			if (info.score <= 0) {
				item.money.setTextColor(0xff3fa7e9);
			}
			item.money.setText(info.score + "");
			// A player with no cards left shows lastCards instead of an empty hand.
			item.cardsView.setCards(info.cards.length != 0 ? info.cards : info.lastCards);
			if (noTopId == info.userId) {
				item.img_meidingda.setVisibility(View.VISIBLE);
			} else {
				item.img_meidingda.setVisibility(View.INVISIBLE);
			}

		}

		// 如果不是在回看
		GameOverUserInfo me = getMe();
		// The win or lose sound plays only outside review modes; the extra voice below is limited
		// to match, normal and tour.
		if (showType != ShowType.review && showType != ShowType.matchReview) {
			if (me.score > 0) {
				SoundManager.play(SoundManager.WIN);
			} else {
				SoundManager.play(SoundManager.LOSE);
			}
		}

		// 自己赢的时候播放获胜语音
		if ((showType == ShowType.match || showType == ShowType.normal || showType == ShowType.tour) && me.score > 0) {
			// The voice is picked by whether the local hand was emptied and by the stored sex
			// value, 0 selecting the male clip.
			if (me.cards == null || me.cards.length == 0) {
				if (Me.getInstance().sex == 0) {
					// 男的赢
					SoundManager.play(SoundManager.MBWIN);
				} else {
					// 女的赢
					SoundManager.play(SoundManager.FMBWIN);
				}
			} else {
				if (Me.getInstance().sex == 0) {
					// 男的赢
					SoundManager.play(SoundManager.MSWIN);
				} else {
					// 女的赢
					SoundManager.play(SoundManager.FMSWIN);
				}
			}
		}

		if (showType != ShowType.match && showType != ShowType.matchReview) {
			res.getString(R.string.gameover_lastmoney);
		}
		String money = "";
		myallmoney.setText(money + Util.formatMoney(me.allScore));

		// For the local player, the low-balance check reads the live account money rather than
		// this round's allScore, and tour is excluded too.
		if (Me.getInstance().getMoney() < 200 && showType != ShowType.match && showType != ShowType.matchReview
				&& showType != ShowType.tour) {
			mypochan.setVisibility(View.VISIBLE);
		} else {
			mypochan.setVisibility(View.INVISIBLE);
		}

		myTaotai.setVisibility(View.INVISIBLE);
		if ((showType == ShowType.match|| showType == ShowType.matchReview) && me.matchStatus == 1 && RoomData.matchRound != 3) {
			myTaotai.setVisibility(View.VISIBLE);
		}

		myicon.setImageBitmap(Me.getInstance().bmp_big);

		myname.setText(Me.getInstance().mnick);

		if (me.score > 0) {
			mywin.setImageResource(R.drawable.win);
		} else {
			mywin.setImageResource(R.drawable.lose);
		}
		if (noTopId != me.userId && noTopId > 0) {
			meidingda.setVisibility(View.VISIBLE);
		} else {
			meidingda.setVisibility(View.INVISIBLE);
		}
		if (noTopId == me.userId) {
			img_meidingda.setVisibility(View.VISIBLE);
		} else {
			img_meidingda.setVisibility(View.INVISIBLE);
		}
		if (Config.getGameType() == 1) {
			int resid = getChao(me.cards.length);
			img_chao.setImageResource(resid);
		}else{
			img_chao.setVisibility(View.INVISIBLE);
		}
		basechip.setText(go.baseChip + "");

		myname.setTextColor(0xffffffff);
		myExpTxt.setText("" + me.exp);
		myStartImg.setVisibility(View.INVISIBLE);

		// The local VIP state comes from the account's VIP info, not from the GameOver record used
		// for the other rows.
		if (Me.getInstance().getVipInfo().isVipUser()) {
			iv_viplevel.setVisibility(View.VISIBLE);
			myname.setTextColor(0xffFF0000);
			iv_viplevel.setImageResource(VipLevels.getVipTitleIconByLevel(Me.getInstance().getVipInfo().getLevel()));
			if (me.exp > 0) {
				myStartImg.setVisibility(View.VISIBLE);
			}
		} else if (Me.getInstance().getVipInfo().isExpiredVipUser()) {
			iv_viplevel.setVisibility(View.VISIBLE);
			iv_viplevel.setImageResource(VipLevels.getVipTitleIconByLevel(Me.getInstance().getVipInfo().getLevel()));
			ButtonTouchStateListener.black(iv_viplevel);
		}

		if (go.hasTask) {
			findViewById(R.id.rel_task2).setVisibility(View.VISIBLE);
			// A times value of 0 is shown as x1.
			int times = go.taskTimes == 0 ? 1 : go.taskTimes;
			task2.setText("x" + times);
		} else {
			findViewById(R.id.rel_task2).setVisibility(View.GONE);
		}

		if (go.hasZDTask) {
			findViewById(R.id.rel_task1).setVisibility(View.VISIBLE);
			int times = go.zdTaskTimes == 0 ? 1 : go.zdTaskTimes;
			task.setText("x" + times);
		} else {
			findViewById(R.id.rel_task1).setVisibility(View.GONE);
		}

		// When there is no task, the first task slot is reused to show the no-task title with x1.
		if (!go.hasTask && !go.hasZDTask) {
			findViewById(R.id.rel_task1).setVisibility(View.VISIBLE);
			task_title.setText(R.string.no_task);
			task.setText("x1");
		}

		// With three players, the second slot is overwritten with a multiplier that doubles for
		// each player holding 16 or more cards; for example, two such players give x4. This
		// replaces any task text set above.
		if (go.users.length == 3) {
			int times = 1;
			for (GameOverUserInfo user : go.users) {
				if (user.cards.length >= 16) {
					times *= 2;
				}
			}
			findViewById(R.id.rel_task2).setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(R.id.task_title2);
			textView.setText("翻炒倍數");
			task2.setText("x" + times);
		}

		String lastcards1 = res.getString(R.string.gameover_lastcard1);
		String lastcards2 = res.getString(R.string.gameover_lastcard2);
		String win = res.getString(R.string.user_win1);
		String lose = res.getString(R.string.user_lose);

		if (Config.getGameType() == 2) {
			cardleft.setText(lastcards1 + me.cards.length + lastcards2);
		} else {
			int wincount = getLeftCardsCount(me);
			if (wincount > 0) {
				cardleft.setText(lose + wincount + lastcards2);
			} else {
				cardleft.setText(win + Math.abs(wincount) + lastcards2);
			}
		}

		// 剩余手牌
		if (Config.getGameType() == 2) {
			blankLeft.setText(R.string.gameover_lastcards);
			blankLeftCard.setText(me.cards.length + "");
		} else {
			int count = getLeftCardsCount(me);
			blankLeftCard.setText(Math.abs(count) + "");
			if (count < 0) {
				blankLeft.setText(R.string.gameover_wincards);
			} else {
				blankLeft.setText(R.string.gameover_losecards);
			}
		}

		/** 我的本轮筹码 **/
		// 我的筹码
		List<Integer> reslist = parseInt2ResId(me.score);
		line_mymoney.removeAllViews();
		for (int res : reslist) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(res);
			line_mymoney.addView(iv);
		}

		if (me.score <= 0) {
			myMoney.setTextColor(0xff3fa7e9);
		}
		myMoney.setText(me.score + "");
		mycardsview.setCards(me.cards.length != 0 ? me.cards : me.lastCards);
		bt_close.setOnClickListener(this);
		bt_onemore.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		if (showType == ShowType.review) {
			bt_onemore.setVisibility(View.INVISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
		}
		// Only login role 2 has a share image; roles 3–5 and all others leave the id at 0, so the
		// button keeps the visibility it had.
		int bt_resid = 0;
		switch (Me.getInstance().loginRole) {
			case 2:// FACEBOOK
				bt_resid = R.drawable.share_fb;
				break;
			case 3:
			case 4:
			case 5:
				break;
			default:
				bt_resid = 0;
				break;
		}
		if (bt_resid > 0) {
			bt_share.setVisibility(View.VISIBLE);
			bt_share.setBackgroundResource(bt_resid);
		}
	}
	
	/**
	 * @return 除了自己以外的用户
	 */
	private List<GameOverUserInfo> getOtherUsers() {
		// Players are matched to the local account by mid; the list keeps the order of go.users,
		// which also fixes the order of the rows.
		List<GameOverUserInfo> list = new ArrayList<GameOverUserInfo>();
		for (GameOverUserInfo user : users) {
			if (user.userId != Me.getInstance().mid) {
				list.add(user);
			}
		}
		return list;
	}

	/**
	 * 获取自己的游戏通知信息
	 */
	GameOverUserInfo getMe() {
		// Returns null when no entry matches the local mid; initValues and share read fields on
		// the result without checking.
		for (GameOverUserInfo info : users) {
			if (info.userId == Me.getInstance().mid) {
				return info;
			}
		}
		return null;
	}

	void findviews() {
		int size = users.length;
		int id;
		View view;
		// Starts at 1 because the local player has its own panel; rows are looked up by the
		// resource names user1, user2 …, so the layout must define one per other player.
		for (int i = 1; i < size; i++) {
			id = context.getResources().getIdentifier("user" + i, "id", context.getPackageName());
			view = (View) findViewById(id);
			view.setVisibility(View.VISIBLE);

			UserItem user = new UserItem();

			user.icon = (ImageView) view.findViewById(R.id.icon);
			user.name = (TextView) view.findViewById(R.id.name);
			user.pochan = (ImageView) view.findViewById(R.id.pochan);
			user.win = (ImageView) view.findViewById(R.id.win_or_lose);
			user.line_money = (LinearLayout) view.findViewById(R.id.linearLayout_money);
			user.money = (TextView) view.findViewById(R.id.money);
			user.expTxt = (TextView) view.findViewById(R.id.experience_txt);
			user.startImgView = (ImageView) view.findViewById(R.id.vip_double_view);
			user.taotai = (ImageView) view.findViewById(R.id.taotai);
			user.meidingda = (TextView) view.findViewById(R.id.meidingda);
			user.cardsView = (GameOverCardsView) view.findViewById(R.id.cardsView);
			user.cardscount = (TextView) view.findViewById(R.id.cardscount);
			user.img_meidingda = (ImageView) view.findViewById(R.id.img_meidingda);
			user.img_chao = (ImageView) view.findViewById(R.id.img_chao);
			user.iv_oviplevel = (ImageView) view.findViewById(R.id.iv_oviplevel);
			user.iv_oviplevel.setVisibility(View.GONE);

			userItesm[i - 1] = user;
		}
		iv_viplevel = (ImageView) findViewById(R.id.iv_viplevel);
		img_chao = (ImageView) findViewById(R.id.myimg_chao);
		myicon = (ImageView) findViewById(R.id.myicon);
		myname = (TextView) findViewById(R.id.myname);
		mypochan = (ImageView) findViewById(R.id.mypochan);
		myallmoney = (TextView) findViewById(R.id.myallmoney);
		line_mymoney = (LinearLayout) findViewById(R.id.linearLayout_mymoney);
		myMoney = (TextView) findViewById(R.id.mymoney);
		myExpTxt = (TextView) findViewById(R.id.myexperience_txt);
		myStartImg = (ImageView) findViewById(R.id.myvip_double_view);
		myTaotai = (ImageView) findViewById(R.id.mytaotai);
		mycardsview = (GameOverCardsView) findViewById(R.id.mycards);
		img_meidingda = (ImageView) findViewById(R.id.myimg_meidingda);
		meidingda = (TextView) findViewById(R.id.mymeidingda);
		mywin = (ImageView) findViewById(R.id.mywin);
		basechip = (TextView) findViewById(R.id.basechip);
		task_title = (TextView) findViewById(R.id.task_title);
		task_title2 = (TextView) findViewById(R.id.task_title2);
		task = (TextView) findViewById(R.id.task);
		task2 = (TextView) findViewById(R.id.task2);
		cardleft = (TextView) findViewById(R.id.leftcards);
		bt_close = (Button) findViewById(R.id.bt_close);
		bt_onemore = (Button) findViewById(R.id.bt_onemore);
		tv_autoready = (TextView) findViewById(R.id.textView2);
		bt_share = (ImageView) findViewById(R.id.bt_share);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		iv_viplevel.setVisibility(View.GONE);

		blankLeft = (TextView) findViewById(R.id.blank_tv_my_left);
		blankLeftCard = (TextView) findViewById(R.id.blank_leftcards);

		ButtonTouchStateListener.$(bt_close, bt_onemore,layout_share);
		
		// Platform 3 hides the share button here, before initValues runs.
		if(Config.getPlatform() == 3){
			// 此平台不要分享功能
			bt_share.setVisibility(View.INVISIBLE);
		}
		
	}

	class UserItem {

		ImageView icon;
		TextView name;
		ImageView pochan;
		ImageView win;
		LinearLayout line_money;
		TextView money;
		TextView expTxt;
		ImageView startImgView;
		ImageView taotai;
		TextView meidingda;
		GameOverCardsView cardsView;
		ImageView img_meidingda;
		ImageView img_chao;
		TextView cardscount;
		ImageView iv_oviplevel;

	}

	public void onDismiss(DialogInterface dialog) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Builds a sign image followed by one image per digit of the absolute value, chosen by
	 * resource name. For example 120 → nyp, ny1, ny2, ny0, and −45 → nbm, nb4, nb5. Zero uses the
	 * negative set. A missing name yields id 0.
	 */
	private static List<Integer> parseInt2ResId(int score) {
		List<Integer> list = new ArrayList<Integer>();
		if (score > 0) {
			list.add(R.drawable.nyp);
		} else {
			list.add(R.drawable.nbm);
		}
		String str = String.valueOf(Math.abs(score));
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			list.add(App.res.getIdentifier("n" + (score > 0 ? "y" : "b") + c, "drawable",
					App.getInstance().getPackageName()));
		}
		return list;
	}

	public void onClick(View v) {
		// Whatever button is handled, the kicked-room check at the end of this method runs after
		// it.
		switch (v.getId()) {
			case R.id.bt_close: {
				dismiss();
				break;
			}
			case R.id.bt_onemore: {
				// Same cleanup pattern as the countdown: cancel the timer, drop the listener, then
				// close. If the socket is gone, a new room is requested only when
				// RoomData.shouldChangeRoom is set.
				onDismiss(this);
				setOnDismissListener(null);
				dismiss();
				if (App.roomSocketAlive()) {
					App.roomSocket.sendReady();
				} else {
					// 需要重新连接socket
					if (RoomData.shouldChangeRoom) {
						ButtonReady.requestNewRoom();
					}
				}
				break;

			}
			case R.id.layout_share:
				Log.d(TAG, "点击了分享");
				// The share area hides itself before sharing, so it cannot be tapped again while
				// the share is in progress.
				layout_share.setVisibility(View.INVISIBLE);
				share();
				break;
			case R.id.bt_left: {
				dismiss();
				App.getRoomActivity().getTourManager().reset();
				break;
			}
			case R.id.bt_right: {

				// Login role 0 cannot claim the reward; the alert's button closes the dialog and
				// leaves the room.
				if (Me.getInstance().loginRole == 0) {
					Util.showAlert(App.getRoomActivity().getContext(), false, null, getContext().getString(R.string.tour_requestaward_login), new View.OnClickListener() {

						public void onClick(View v) {
							GameOverDialog.this.dismiss();
							App.getRoomActivity().exit();
						}
					});

				} else {
					requestTourReward();
				}

				break;
			}
		}

		isPrivateRoomKicked();
	}

	private void requestTourReward() {
		final TourRewardRequest request = new TourRewardRequest();

		final ProgressDlg dlg = new ProgressDlg(getContext());
		dlg.setMessage("正在领取奖励");
		dlg.setCancelable(true);
		// Cancelling the progress dialog also cancels the request.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				request.cancel();
			}
		});
		dlg.show();

		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanTourReward>() {

			public void onPHPFinish(ResultBeanTourReward t) {

				dlg.dismiss();

				Dialog dlg1 = null;

				String title = "", message = "";

				// Code 1 credits 1000 coins locally; code −1 means the reward was already handled.
				// Both close this dialog and fall through to the follow-up prompt. Any other code
				// shows a failure alert, and because dlg1 is then set, the prompt is skipped.
				if (t.code == 1) {
					GameOverDialog.this.dismiss();
					Me.getInstance().addMoney(1000);
					title = "领取奖励";
					message = "恭喜您，完成了新手教程，获得1000金币奖励！学会了锄大地规则马上开始游戏？";
				} else if (t.code == -1) {
					GameOverDialog.this.dismiss();
					title = "完成新手教程";
					message = "恭喜您，已经学会了锄大地的游戏规则，马上开始游戏吧！";
				} else {
					AlertBuilder builder = new AlertBuilder(GameOverDialog.this.getContext());
					builder.setMessage("对不起，请求失败。");
					dlg1 = builder.show();
				}

				if (dlg1 == null) {
					AlertBuilder builder = new AlertBuilder(GameOverDialog.this.getContext());
					builder.setCancelable(false);
					builder.setTitle(title);
					builder.setMessage(message);
					builder.setPositiveText("开始游戏");
					builder.setPositiveListener(new View.OnClickListener() {

						public void onClick(View v) {
							GameOverDialog.this.dismiss();
							App.getRoomActivity().exit();

							// After leaving the room, a logged-in player either flags HallData to
							// join a game at level 0, when the hall activity exists, or starts a
							// game from the login activity.
							if (Me.getInstance().loginRole != 0) {
								// 正常登录的
								HallActivity hall = App.getHallActivity();
								if (hall != null) {
									// 在游戏大厅入口

									HallData.joinGame = true;

									HallData.level = 0;

								} else {
									App.getLoginActivity().startGame();
								}
							}
						}
					});

					builder.setNegativeText("再学一次");
					builder.setNegativeListener(new View.OnClickListener() {

						public void onClick(View v) {
							App.getRoomActivity().getTourManager().reset();
						}
					});

					builder.show();
				}

			}
		});
		request.execute();
	}

	private void share() {
		Log.d(TAG, "share");

		// Login roles 1, 7 and 8 get a toast and no share.
		if (Me.getInstance().loginRole == 1 || Me.getInstance().loginRole == 7 || Me.getInstance().loginRole == 8) {
			AlertHelper.showToast(R.string.share_other_login);
			return;
		}

		AlertHelper.showToast(R.string.sharing);
		// The shared image is the drawing cache of the main container, so it matches what is on
		// screen at that moment.
		View view = findViewById(R.id.main_container);
		view.setDrawingCacheEnabled(true);
		Bitmap bmp = view.getDrawingCache();
		Log.d(TAG, "图片获取成功:" + bmp.getHeight());

		String txt = null;

		StringBuilder sb = new StringBuilder();
		GameOverUserInfo me = getMe();
		int score = me.score;
		if (score > 0) {
			sb.append("我在#星河锄大地#里手到擒来，获得胜利，赢得 ");
			sb.append(score);
			sb.append(" 金币，太爽了！来和我一起玩吧！");
		} else {
			sb.append("我在#星河锄大地#里不幸翻船，输掉了 ");
			sb.append(Math.abs(score));
			sb.append(" 金币，真郁闷。快来帮我赢回来吧！");
		}
		// The download link is added on every platform except 1, and the text always ends with the
		// current time formatted by the device locale.
		if (Config.getPlatform() != 1) {
			sb.append("  点击下载    http://poker.example/adp/?8   ");
		}
		sb.append("     ");
		sb.append(new Date().toLocaleString());
		txt = sb.toString();

		Log.d(TAG, "准备分享，内容：" + txt);

		ShareUtils.ShareCallback callback = new ShareUtils.ShareCallback() {

			public void onShareFinish(ShareUtils.ShareStatus status) {
				// Only success and the fail_txwb status produce a toast; other statuses are
				// silent.
				if (status == ShareUtils.ShareStatus.success) {
					Util.showToast(R.string.share_success);
				} else if (status == ShareUtils.ShareStatus.fail_txwb) {
					Util.showToast("腾讯微博分享失败，请确认您是否开通了微博或者被禁止发言");
				}
			}
		};

		// 根据登录不同走不同的分享
		switch (Me.getInstance().loginRole) {
			case 2:
				// Facebook
				ShareUtils.shareFB(txt, bmp, callback);
				break;
			case 3:
				// QQ
				ShareUtils.shareQQ(txt, bmp, "星河锄大地", "http://poker.example/adp/?8 p", callback);
				break;
			case 4:
				// 新浪微博
				ShareUtils.shareSINA(txt + "  (@星河锄大地 )", bmp, callback);
				break;
			case 5:
				// 人人
				ShareUtils.shareRR(txt, bmp, callback);
				break;
		}

	}

	public void onBackPressed() {
		super.onBackPressed();
		isPrivateRoomKicked();
	}

	/**
	 * Clears the in-play flag and runs the kicked-room check before the dialog itself closes, so
	 * every dismiss path applies them.
	 */
	public void dismiss() {
		RoomData.isInPlay = false;
		isPrivateRoomKicked();
		super.dismiss();
	}

	/**
	 * When RoomData marks the player as kicked from a private room, the current room activity, if
	 * any, is exited.
	 */
	private void isPrivateRoomKicked() {
		if (RoomData.isPrivateRoomKicked) {
			RoomInterface room = App.getRoomActivity();
			if (room != null) {
				room.exit();
			}
		}
	}

	/**
	 * Starts the activity class returned by Util.getMarketClass and applies its open transition;
	 * it does nothing when no class is returned.
	 */
	private void toMarket(Activity activity) {
		Class clz = Util.getMarketClass();
		if (clz != null) {
			activity.startActivity(new Intent(activity, clz));
			Util.overridePendingTransitionOpen(activity);
		}
	}

}
