/*
 * Turns room-socket events from the server into changes to the shared static RoomData state, the
 * local player's Me profile, and the room screen's managers, which are fetched from
 * App.getRoomActivity(). Most handlers do nothing to the screen when no room activity exists, but
 * some still record data in RoomData. Turn handlers (startPlay, outCard, userPass, outCardErr)
 * keep RoomData.currentTurn, lastTurn, lastCards and readyOutCards in step, then choose which
 * buttons, hints and clocks the local player sees. Reconnect and match-signup handlers store their
 * data in RoomData, start RoomActivity from the hall and then block on RoomData.lock for two or
 * three seconds. Task handlers add to RoomData.gameOver and RoomData.allTimes, which gameOver
 * later reuses when it builds the result dialog.
 */
package com.lanveria.bigtwopoker.net.socket.room;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Debug;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.animation.AnimUpgrade;
import com.lanveria.bigtwopoker.animation.FaceExpression;
import com.lanveria.bigtwopoker.bean.ExChangeCardInfo;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.CardType;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.data.GameOver;
import com.lanveria.bigtwopoker.data.MatchReconnectData;
import com.lanveria.bigtwopoker.data.ReConnectPlayData;
import com.lanveria.bigtwopoker.data.ReConnectStopData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomData.GameState;
import com.lanveria.bigtwopoker.data.RoomData.MatchData;
import com.lanveria.bigtwopoker.data.RoomData.MatchData.MatchUser;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.dialog.GameOverDialog;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.ClockManager;
import com.lanveria.bigtwopoker.manager.MatchInfoManager;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.manager.SwapCardTipsManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.manager.three.ThreeCardManager;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.net.socket.hall.HallOnlineNumsHandler;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallJoinGameImpl;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallLoginImpl;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.OutCardHelper;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own besides TAG, so every handler reads and writes the static RoomData, Me
 * and App state. Some UI work is wrapped in App.post or App.postDelayed.
 */
public class RoomSocketCallbackImpl implements RoomSocketCallback {
	private static final String TAG = "RoomSocketCallbackImpl";

	@Override
	public void serverRetire() {
		Log.d(TAG, "serverRetire");
		// Only raises the flag here; nothing in this class acts on it later.
		RoomData.serverRetire = true;
	}

	@Override
	public void userChat(int userid, String content) {
		Log.d(this, "RoomSocketCallbackImpl.userChat:" + userid + "," + content);
		final RoomInterface activity = App.getRoomActivity();
		// Chat from the local player's own id (Me mid) is dropped, so only other players' messages
		// are drawn.
		if (activity != null && userid != Me.getInstance().mid) {
			activity.getChatManager().showChat(userid, content);
		}
	}

	@Override
	public void userSendFace(int userid, int face) {
		Log.d(this,
				"RoomSocketCallbackImpl.userSendFace:" + userid + ","
						+ Integer.toHexString(face));
		final RoomInterface activity = App.getRoomActivity();
		if (activity != null && userid != Me.getInstance().mid) {
			activity.getChatManager().showGIF(userid, face);
		}
	}

	// 切换场
	private void swithRoom() {
		// When isChangeRoomLevel(false) is true, a level is picked from the player's current
		// money; otherwise the player rejoins the level in RoomData.roomLevel. Both branches then
		// set roomLevel, leave the room and join the chosen level through the hall socket, in that
		// order.
		if (GameLevelHelper.isChangeRoomLevel(false)) {
			Game game = GameLevelHelper.getChallageGameLevel(0,
					Me.getInstance().getMoney(), true);
			RoomInterface room = App.getRoomActivity();
			// The upgrade animation runs only when the new level's value is above the current
			// stake, for example baseChip 100 against game.value 500.
			if (RoomData.baseChip < game.value && room != null) {
				room.getAnimationManager().addAnimation(
						AnimUpgrade.$());
			}
			// Without a live hall socket, the socket is recreated and the leave-and-join calls are
			// put into HallLoginImpl.callBack, so they run only after the hall login finishes, not
			// now.
			if (!App.hallSocketAlive()) {
				HallActivity.ensureHallSocket(App.getHallActivity());
				// callBack is a static slot, so this assignment replaces any callback set before
				// it.
				HallLoginImpl.callBack = new HallLoginImpl.CallBack() {
					@Override
					public void call() {

						RoomData.roomLevel = game.level;
						App.hallSocket.sendLeaveRoom(Me.getInstance().mid);
						App.hallSocket.sendJoinGame(game.level, Me
								.getInstance().getMoney(), 0,
								new HallJoinGameImpl());

					}
				};
			} else {
				RoomData.roomLevel = game.level;
				App.hallSocket.sendLeaveRoom(Me.getInstance().mid);
				App.hallSocket.sendJoinGame(game.level,
						Me.getInstance().getMoney(), 0, new HallJoinGameImpl());
			}
		} else {
			// Same leave-and-join sequence as above, but it stays on the current level.
			Game game = GameLevelHelper.getGameByLevel(RoomData.roomLevel);
			if (!App.hallSocketAlive()) {
				HallActivity.ensureHallSocket(App.getHallActivity());
				HallLoginImpl.callBack = new HallLoginImpl.CallBack() {
					@Override
					public void call() {

						RoomData.roomLevel = game.level;
						App.hallSocket.sendLeaveRoom(Me.getInstance().mid);
						App.hallSocket.sendJoinGame(game.level, Me
								.getInstance().getMoney(), 0,
								new HallJoinGameImpl());

					}
				};
			} else {
				RoomData.roomLevel = game.level;
				App.hallSocket.sendLeaveRoom(Me.getInstance().mid);
				App.hallSocket.sendJoinGame(game.level,
						Me.getInstance().getMoney(), 0, new HallJoinGameImpl());
			}
		}
	}

	@Override
	public void logoutSuccess() {
		Log.d(this, "RoomSocketCallbackImpl.logoutSuccess");
		final RoomInterface room = App.getRoomActivity();
		// All the work needs the room screen; without it the room socket is left open and the hall
		// is not told.
		if (room != null) {
			room.getUserManager().clearOtherUsers();
			// The room socket is closed before the hall is told to leave, so no further room
			// events reach this class for this table.
			SocketHelper.closeRoomSocket();
			HallSocket hallsocket = App.hallSocket;
			if (hallsocket != null) {
				hallsocket.sendLeaveRoom(Me.getInstance().mid);
			}
			// Match players get no further handling here.
			if (!RoomData.isMatch) {
				// Public tables (no private room id and a level other than 0 or 1) stay on the
				// room screen; private tables and levels 0 and 1 exit to the hall.
				if (RoomData.privateRoomId == null
						&& RoomData.roomLevel != 0 && RoomData.roomLevel != 1) {
					// A pending chip-level change switches tables at once and hides the ready
					// button; otherwise the ready button is shown and shouldChangeRoom is raised.
					if (RoomData.isChanageRoomChip) {
						RoomData.isChanageRoomChip = false;
						RoomData.shouldChangeRoom = false;
						room.getActionManager().bt_ready.setVisible(false);
						swithRoom();
					} else {
						RoomData.shouldChangeRoom = true;
						room.getActionManager().bt_ready.setVisible(true);
					}
					// The local player is marked not ready on both paths, so a new ready is needed
					// before the next hand.
					room.getUserManager().setUserReady(Me.getInstance().mid,
							false);
				} else {
					// A player kicked from a private room is not sent out here; vipKickUser's
					// alert handles that exit.
					if (!RoomData.isPrivateRoomKicked) {
						room.exit();
						// The alert is posted so it runs after exit() and is shown on the hall
						// screen.
						App.post(new Runnable() {
							@Override
							public void run() {
								App.getHallActivity().showAlert(
										R.string.game_unprepare);
							}
						});
					}
				}
			}
		}
	}

	@Override
	public void userReady(int userid) {
		Log.d(this, "RoomSocketCallbackImpl.userReady:" + userid);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			// The ready mark is shown for any player; only the local player's ready also changes
			// the game state and hides the ready button.
			room.getUserManager().setUserReady(userid, true);
			if (userid == Me.getInstance().mid) {
				RoomData.gameState = RoomData.GameState.readying;
				room.getActionManager().bt_ready.setVisible(false);
			}
		}
	}

	@Override
	public void outCard(final int currentTurn, int nextTurn, int nobigid,
			byte[] outcards) {
		Log.d(this, "RoomSocketCallbackImpl.outCard:" + currentTurn + ","
				+ nextTurn + "," + nobigid + "," + outcards);
		RoomInterface roomInterface = App.getRoomActivity();
		if (roomInterface != null) {

			// A play means the card swap is over, so every seat's no-swap marker is cleared.
			roomInterface.getUserManager().hideAllSwapno();

			// AI按钮设置可用状态
			UserManager userManager = roomInterface.getUserManager();
			User mine = userManager.getMyUser();
			// The AI toggle is enabled only for a player who is not already on AI and is not in
			// tour mode.
			if (mine != null && !mine.isAI() && !RoomData.isTour) {
				roomInterface.getToolBarManager().bt_ai.setEnabled(true);
			}

			final User current = roomInterface.getUserManager()
					.getUserByUserId(currentTurn);

			// When the player who played is unknown, the error is logged and sent to analytics,
			// and no turn state is changed.
			if (current == null) {
				NullPointerException e = new NullPointerException(
						"该用户不存在,userid:" + currentTurn);
				Log.e("RoomSocketCallbckImpl", e);

				String err = Debug.genStackTrace(e);
				MobclickAgent.onError(App.getInstance().getApplicationContext(),
						err);

			} else {

				// From here the server's play is the truth: the next player owns the turn, and the
				// played cards become the cards to beat in lastCards.
				RoomData.isGenerCards = false;
				RoomData.isFirst = false;
				RoomData.currentTurn = nextTurn;
				RoomData.lastTurn = currentTurn;
				RoomData.lastCards = outcards;
				RoomData.isNewTurn = false;
				RoomData.isHasOutCard = true;
				final User next = App.getRoomActivity().getUserManager()
						.getUserByUserId(nextTurn);
				// When the local player played and already laid out a preview (readyOutCards), the
				// table is redrawn only if the server's cards differ; otherwise the cards are
				// animated out from the player's seat.
				if (RoomData.readyOutCards != null
						&& currentTurn == Me.getInstance().mid) {
					if (!ArrayHelper.same(RoomData.readyOutCards, outcards)) {
						roomInterface.getCardManager().reOutCards(outcards);
					}
				} else {
					roomInterface.getCardManager().outCards(
							current.clientSeatId, outcards);
				}
				current.lastCards = outcards;
				// Example: a seat holding 13 cards that plays a pair drops to 11 shown cards.
				current.cardCount -= outcards.length;
				roomInterface.getUserManager().setUserCardLeftNum(
						currentTurn, current.cardCount);
				// The local player just played, so error, hint and action widgets are hidden and
				// the tip buttons are rebuilt.
				if (currentTurn == Me.getInstance().mid) {
					roomInterface.getCardManager().hideOutcarderror();
					roomInterface.getCardManager().hideNobig();
					roomInterface.getCardManager().hideDingda();
					roomInterface.getActionManager().hideActionButton();
					roomInterface.getTipsManager().ensureTipButtons();
				} else if (nextTurn == Me.getInstance().mid) {
					roomInterface.getActionManager().bt_tip.setEnabled(true);
					roomInterface.getActionManager().bt_noout.setEnabled(true);
					if (next != null) {
						if (!next.isAI()) {
							List<Byte> last = CardHelper.array2list(outcards);
							// Automatic raising is turned on only when the card just played is of
							// type DOUBLE.
							boolean isAutoStandUp = GameLogic.getCardType(last) == CardType.DOUBLE;
							boolean hasBigger = roomInterface.getCardManager().autoTip(isAutoStandUp);
							roomInterface.getTipsManager().checkUpCardsAvaliable();
							final User nexenextuser = roomInterface.getUserManager().getUserByClientSeatId(0);
							// The warning is shown when the player at client seat 0 holds one
							// card, the local player does not hold one, a single card was played,
							// and autoTip found a bigger card. For example, seat 0 has 1 card, the
							// local player has 5, a single was played: the warning shows.
							if (nexenextuser != null && nexenextuser.cardCount == 1 && next.cardCount != 1 && outcards.length == 1 && hasBigger) {//上家出单牌
								roomInterface.getCardManager().showDingda();
					         }
						}
					}
				}

				// A missing next player skips the clock, so no countdown starts for that turn.
				if (next != null) {
					if (nextTurn == Me.getInstance().mid && !next.isAI()) {
						roomInterface.getActionManager().showActionButton();
						// 关闭回顾窗口
						roomInterface.getDialogManager()
								.dismissReviewDialog();
					}
					roomInterface.getCardManager().clearUserOutCards(
							next.clientSeatId);
					roomInterface.getUserManager().hideOutno(next.clientSeatId);
					// When shouldDeduceClockTime is true the clock runs for only 3 seconds and
					// autoPass is started; otherwise it runs for RoomData.outCardTimeOut.
					final boolean shouldCutdown = roomInterface
							.getClockManager().shouldDeduceClockTime();
					roomInterface.getClockManager().showClock(
							next.clientSeatId,
							shouldCutdown ? 3 : RoomData.outCardTimeOut);

					if (shouldCutdown) {
						roomInterface.getClockManager().autoPass();
					}
				}
				// The play sound and animation run for every play except the local player's own
				// previewed play.
				if (currentTurn != Me.getInstance().mid
						|| RoomData.readyOutCards == null) {
					OutCardHelper.outCardAnimation(current.sex, outcards);
				}
				// The preview is cleared after every accepted play, so the next turn starts
				// without one.
				RoomData.readyOutCards = null;
			}
		}

	}

	@Override
	public void userPass(boolean isNewTurn, int currentTurn, int nextTurn) {
		Log.d(this, "RoomSocketCallbackImpl.userPass:" + isNewTurn + "," + currentTurn + "," + nextTurn);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {

			final User current = room.getUserManager().getUserByUserId(currentTurn);

			// An unknown passing player is reported to analytics and the pass is ignored.
			if (current == null) {
				NullPointerException e = new NullPointerException("此用户不存在 ，userid:" + currentTurn);
				Log.e(this, e);
				MobclickAgent.onError(App.getInstance().getApplicationContext(), Debug.genStackTrace(e));
			} else {

				Random random = new Random();
				// nextInt() can be negative, so n is -1, 0 or 1; only 0 picks the first clip, and
				// both -1 and 1 pick the second.
				int n = random.nextInt() % 2;
				if (current.sex == 0) { // male
					if (n == 0) {
						SoundManager.play(SoundManager.MPASS); 

					} else {

						SoundManager.play(SoundManager.MGUO); 

					}
				} else {
					// female
					if (n == 0) {
						SoundManager.play(SoundManager.FMPASS); 

					} else {
						SoundManager.play(SoundManager.FMGUO); 

					}

				}
				RoomData.isGenerCards = false;
				RoomData.isFirst = false;
				// isNewTurn comes from the server; when it is true, the next player leads freely.
				RoomData.isNewTurn = isNewTurn;
				RoomData.currentTurn = nextTurn;
				final User next = room.getUserManager()
						.getUserByUserId(nextTurn);
				room.getUserManager().showOutno(current.clientSeatId);
				if (next != null) {
					room.getUserManager().hideOutno(next.clientSeatId);
				}
				// 新一轮清空桌面出牌
				if (isNewTurn) {
					room.getCardManager().clearAllOutCards();
					RoomData.lastCards = null;

				}
				// In three-player mode, a pass by another player sends dealCardAnimation that
				// player's id with one fewer than the current remaining count.
				if(RoomData.isThreeMan() && currentTurn != Me.getInstance().mid){

					ThreeCardManager cardManager = (ThreeCardManager) room
							.getCardManager();
					cardManager.dealCardAnimation(currentTurn, (byte)0, cardManager.getRemainCardNum() - 1);
				}
				// The local player passed: hints and buttons are hidden, selected cards are put
				// back in place, auto-pass is cancelled and any preview is undone.
				if (currentTurn == Me.getInstance().mid) {
					room.getCardManager().hideOutcarderror();
					// 隐藏不要，重提，选牌等按钮
					room.getCardManager().hideNobig();
					room.getCardManager().hideDingda();
					room.getActionManager().hideActionButton();
					room.getCardManager().unSelectMyCards();
					room.getCardManager().generateMyCardsPosition();
					room.getClockManager().cancelAutoPass();
					if (RoomData.readyOutCards != null) {
						room.getCardManager().reOutCards(null);
					}
					RoomData.readyOutCards = null;
					room.getCardManager().hideNobig();
				} else if (nextTurn == Me.getInstance().mid){
					room.getDialogManager().dismissReviewDialog();
					room.getCardManager().hideNobig();
					boolean hasBigger = false;
					if (next != null) {
						if (!next.isAI()) {
							boolean isAutoStandUp = false; 
							List<Byte> lastCards = CardHelper.array2list(RoomData.lastCards);
							// Automatic raising needs both a pair as lastCards and an unfinished
							// round; on a new lead it stays off.
							if (GameLogic.getCardType(lastCards) == CardType.DOUBLE) {
								isAutoStandUp = true;
							} else {
								isAutoStandUp = false;
							}
							if (isAutoStandUp && !isNewTurn) {
								isAutoStandUp = true;
							} else {
								isAutoStandUp = false;
							}
							hasBigger = room.getCardManager().autoTip(isAutoStandUp);
							room.getTipsManager().checkUpCardsAvaliable();
						}
					}
					final User nextnextuser = room.getUserManager().getUserByClientSeatId(0);
					// On a new lead there is nothing to beat, so Pass and Tip are disabled; the
					// warning shows when seat 0 holds one card, the local player holds more than
					// one, and autoTip found a bigger card.
					if (isNewTurn) {
						room.getActionManager().bt_noout.setEnabled(false);
						room.getActionManager().bt_tip.setEnabled(false);
						if (next != null) {
							if (next.cardCount > 1 && nextnextuser != null 
								&& nextnextuser.cardCount == 1 && hasBigger) {//下家自己新一轮
								room.getCardManager().showDingda();
					       }
						}
					} else {
						room.getActionManager().bt_noout.setEnabled(true);
						room.getActionManager().bt_tip.setEnabled(true);
						// Within a round the warning follows the outCard rule: a single card on
						// the table, a bigger card in hand, and seat 0 down to one card.
						if ((RoomData.lastCards != null && RoomData.lastCards.length == 1) 
							    && hasBigger && nextnextuser != null 
							    && nextnextuser.cardCount == 1) {//上家出单牌
							room.getCardManager().showDingda();
				         }
					}
					final User myNext = room.getUserManager().getUserByClientSeatId(0);
					// The warning also shows when seat 0 made the last play, now holds one card,
					// and the local player can beat it.
					if (myNext != null && myNext.userId == RoomData.lastTurn && myNext.cardCount == 1 && hasBigger) {//过
		                 room.getCardManager().showDingda();
					}
				}
				// Clock handling here matches outCard: the next seat's old cards and pass marker
				// are cleared, and the clock is shortened to 3 seconds plus auto-pass when
				// shouldDeduceClockTime says so.
				if (next != null) {
					if (!next.isAI() && Me.getInstance().mid == nextTurn) {
						room.getActionManager().showActionButton();
						// 关闭回顾窗口
						room.getDialogManager().dismissReviewDialog();
					}
					room.getCardManager().clearUserOutCards(next.clientSeatId);
					room.getUserManager().hideOutno(next.clientSeatId);
					final boolean shouldCutdown = room.getClockManager()
							.shouldDeduceClockTime();
					room.getClockManager().showClock(next.clientSeatId,
							shouldCutdown ? 3 : RoomData.outCardTimeOut);
					if (shouldCutdown) {
						room.getClockManager().autoPass();
					}
				}
			}

		}
	}

	@Override
	public void userAI(int userid, boolean ai) {
		Log.d(this, "RoomSocketCallbackImpl.userAI:" + userid + "," + ai);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			User user = room.getUserManager().getUserByUserId(userid);
			// AI changes for players not in the user list are ignored.
			if (user != null) {
				if (ai) {
					SoundManager.play(SoundManager.AI);
				}

				room.getUserManager().setUserAI(userid, ai);
				if (userid == Me.getInstance().mid) {
					// Turning AI on for the local player locks the hand and hides tips; turning it
					// off clears RoomData.selfAI, unlocks the hand, and shows tip buttons only
					// when RoomSettings.express is set.
					if (ai) {
						room.getCancelAIManager().onAI();
						room.getTipsManager().hideTipButtons();
						room.getCardManager().disableMyCards();
					} else {
						RoomData.selfAI = false;
						room.getCancelAIManager().onDeAI();
						room.getCardManager().enableMyCards();
						if (RoomSettings.express) {
							room.getTipsManager().showTipButtons();
						}
					}
				}
			}
		}
	}

	@Override
	public void reConnectStop(int pokerType, int myServerSeatId,
			boolean meIsReady, int roomId, int roomLevel, User[] users) {
		Log.d(this, "RoomSocketCallbackImpl.reConnectStop:" + pokerType + ","
				+ myServerSeatId + "," + meIsReady + "," + users);
		// 查看是否是普通游戏
		if (Config.getGameType() == 1 && pokerType != 1) {
			guidAnotherApp(pokerType);
		} else {
			// Reconnecting to a table between hands: the player is placed in the room as idle,
			// with no private room id.
			Me.getInstance().svid = 0;
			Me.getInstance().tid = 0;
			RoomData.roomId = roomId;
			RoomData.roomLevel = roomLevel;
			RoomData.privateRoomId = null;
			RoomData.gameState = GameState.idle;
			RoomData.pokerType = pokerType;
			final ReConnectStopData data = new ReConnectStopData();
			// The seat offset must be set before updateClientID, because every user's client seat
			// is worked out from it.
			ConfigUtil.setPositionOffset(myServerSeatId);

			// 更新客户端座位ID
			for (User user : users) {
				user.updateClientID();
			}

			data.isMeReady = meIsReady;
			data.myServerSeatId = myServerSeatId;
			data.users = users;
			// The data is handed over through RoomData for the new RoomActivity to read.
			RoomData.reConnectStopData = data;
			App.post(new Runnable() {
				@Override
				public void run() {
					FullScreenLoading.setProgress(100);
				}
			});
			App.getHallActivity().startActivity(
					new Intent(App.getHallActivity(), RoomActivity.class));
			// Blocks the calling thread for up to 3000 ms, or until something notifies
			// RoomData.lock, so the room screen can start before more events are handled.
			synchronized (RoomData.lock) {
				try {
					RoomData.lock.wait(3000);
				} catch (InterruptedException e) {
					Log.e(this, e);
				}
			}
		}
	}

	// 重连进入游戏数据
	@Override
	public void reConnectPlaying(int pokerType, int myServerSeatId,
			boolean meIsReady, User[] users, int baseChip, int outCardTimeOut,
			byte[] myCards, int outCardUserId, int leftTime,
			int lastUserServerSeatId, byte[] lastCards, boolean isFirst,
			boolean isAI, int roomId, int roomlevel) {
		Log.d("RoomSocketCallbackImpl.reConnectPlaying",
				"pokerType:" + pokerType + "," + "myServerSeatId:"
						+ myServerSeatId + "," + "isReady:" + meIsReady + ","
						+ "Users:" + users.length + "," + "baseChip:"
						+ baseChip + "," + "outCardTimeOut:" + outCardTimeOut
						+ "," + "myCards:"
						+ (myCards != null ? myCards.length : 0)
						+ ",outCardUserId:" + outCardUserId + ","
						+ "leftTime:" + leftTime + "," + "lastUserServerSeatId:"
						+ lastUserServerSeatId + "," + "lastCards:"
						+ (lastCards != null ? lastCards.length : 0)
						+ ",isFirst:" + isFirst + "," + "isAI:" + isAI);
		Log.d("RoomSocketCallbackImpl.reConnectPlaying", "roomLevel"+roomlevel);
		// 查看是否是普通游戏
		if (Config.getGameType() == 1 && pokerType != 1) {
			guidAnotherApp(pokerType);
		} else {
			RoomData.roomId = roomId;
			RoomData.roomLevel = roomlevel;
			ConfigUtil.setPositionOffset(myServerSeatId);

			// 更新客户端座位ID
			for (User user : users) {
				user.updateClientID();
			}

			// Levels 0 and 1 count as private rooms, and their private id is the room id as a
			// string, for example room 1024 gives "1024".
			if (roomlevel == 0 || roomlevel == 1) {
				RoomData.privateRoomId = ""+roomId;
			} else {
				RoomData.privateRoomId = null;
			}
			RoomData.pokerType = pokerType;
			RoomData.gameState = GameState.playing;
			RoomData.isInPlay = true;
			RoomData.baseChip = baseChip;
			RoomData.outCardTimeOut = outCardTimeOut;
			ReConnectPlayData data;
			// The existing ReConnectPlayData object is reused when one exists; a new one is made
			// only on first use.
			if (RoomData.reConnectPlayData == null) {
				data = new ReConnectPlayData();
				RoomData.reConnectPlayData = data;
			}
			data = RoomData.reConnectPlayData;
			data.myServerSeatId = myServerSeatId;
			data.users = users;
			data.myCards = myCards;
			data.outCardUserId = outCardUserId;
			data.leftTime = leftTime;
			data.lastServerSeatId = lastUserServerSeatId;
			data.lastCards = lastCards;
			data.isFirst = isFirst;
			data.isAI = isAI;
			RoomData.reConnectPlayData = data;
			// The room screen is started on the UI thread, unlike in reConnectStop, and the wait
			// below gives it up to 3 seconds.
			App.post(new Runnable() {
				@Override
				public void run() {
					App.getHallActivity().dismissProgressdialog();
					App.getHallActivity().startActivity(
							new Intent(App.getHallActivity(),
									RoomActivity.class));
				}
			});
			synchronized (RoomData.lock) {
				try {
					RoomData.lock.wait(3000);
				} catch (InterruptedException e) {
					Log.e(this, e);
				}
			}
			// The loading screen is closed one second later, after the room has had time to draw.
			App.postDelayed(new Runnable() {
				@Override
				public void run() {
					FullScreenLoading.setProgress(100);
					FullScreenLoading.hide();
				}
			}, 1000);
		}
	}

	/**
	 * Clears svid and tid, marks the room login cancelled, and closes any room screen; the hall
	 * alert then names the unfinished game from pokerType, and its button ends the app through
	 * Util.killMyself.
	 */
	private void guidAnotherApp(int pokerType) {
		final HallActivity hall = App.getHallActivity();
		Me.getInstance().svid = 0;
		Me.getInstance().tid = 0;
		RoomData.cancelLoginRoom = true;
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.exit();
		}
		final int type = pokerType;
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.hide();
				if (hall != null) {
					hall.dismissProgressdialog();
					String msg = "您上局 "
							+ (type == 1 ? "鋤大地" : "大老二") + " 未結束，請重新進入。";
					Util.showAlert(hall, false, null, msg, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Util.killMyself();
						}
					});
				}
			}
		});
	}

	@Override
	public void otherCmdErr(int code) {
		Log.d(this, "RoomSocketCallbackImpl.otherCmdErr:" + code);
		// Only code 2 is handled; every other code is only logged.
		switch (code) {
		case 2:
			final RoomInterface room = App.getRoomActivity();
			if (room != null) {
				// Code 2 tears down the room and the hall screens and detaches this socket's
				// callbacks and event listener before the UI-thread cleanup runs.
				room.exit();
				HallActivity hall = App.getHallActivity();
				if (hall != null) {
					hall.exitHall();
				}
				RoomSocket socket = App.roomSocket;
				if (socket != null) {
					socket.removeAllCallbacks();
					socket.setSocketEvent(null);
					// On the UI thread, the invite and online-count listeners and the saved
					// activity references are cleared, and the kick-out alert is shown on the
					// login screen when it exists.
					App.post(new Runnable() {

						@Override
						public void run() {
							HallInviteHandler.setInviteObserver(null);
							HallOnlineNumsHandler.unregistAll();
							App.setHallActivity(null);
							App.setRoomActivity(null);
							if(App.getLoginActivity()!=null)
								AlertHelper.showAlert(App.getLoginActivity(), App.res.getString(R.string.room_kickout));
						}
					});
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dealCards(byte[] cards) {
		Log.d(this, "RoomSocketCallbackImpl.dealCards,个数：" + cards.length);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			// 手牌数量恢复初始值
			for (int i = 0; i < 4; i++) {
				User user = room.getUserManager().getUserByClientSeatId(i);
				if (user != null) {
					user.cardCount = 13;
					room.getUserManager().setUserCardLeftNum(user.userId,user.cardCount);
				}
			}

			CardHelper.sortCards(cards);
			CardManager manager = room.getCardManager();
			// After a swap round (isSwap set by broadcastExchageCardInfo), the new cards replace
			// the hand through swapCard2 and the flag is cleared; otherwise they are dealt
			// normally.
			if (RoomData.isSwap) {
				manager.swapCard2(cards);
				RoomData.isSwap = false;
				SoundManager.play(SoundManager.DEAL_CARDS);
				room.getActionManager().hideSwapActionButton();
				room.getTaskManager().showTask();
			} else {
				room.getCardManager().dealCards(cards);
				SoundManager.play(SoundManager.DEAL_CARDS);
			}
	
			// In three-player mode the animation for the remaining pile is reset with a count of
			// 13.
			if(RoomData.isThreeMan()){
				((ThreeCardManager) manager).dealCardAnimation(0,(byte)0, 13);
			}
		}
	}

	@Override
	public void outCardErr() {
		Log.d(this, "RoomSocketCallbackImpl.outCardErr");
		// 重置当前轮为自己
		RoomData.currentTurn = Me.getInstance().mid;
		// Play stays disabled until cards are selected again; Pass is allowed only within a round,
		// and Tip only when there are lastCards to beat.
		App.getRoomActivity().getActionManager().bt_outcard.setEnabled(false);
		App.getRoomActivity().getActionManager().bt_noout
				.setEnabled(!RoomData.isNewTurn);
		App.getRoomActivity().getActionManager().bt_tip.setEnabled(RoomData.lastCards!=null);
		App.getRoomActivity().getActionManager().showActionButton();
		// 解开手牌选择
		App.getRoomActivity().getCardManager().unSelectMyCards();
		App.getRoomActivity().getCardManager().generateMyCardsPosition();
		// 显示牌型错误
		App.getRoomActivity().getCardManager().showOutcarderror();
		// 显示倒计时
		int myClientSeatId = App.getRoomActivity().getUserManager()
				.getMyClientSeatId();
		ClockManager clockManager = App.getRoomActivity().getClockManager();
		// The clock restarts with the full RoomData.outCardTimeOut, not the time that was left.
		clockManager.showClock(myClientSeatId, RoomData.outCardTimeOut);
		// Any previewed cards are taken back into the hand so the table matches the server.
		if (RoomData.readyOutCards != null) {
			App.getRoomActivity().getCardManager().reOutCards(null);
		}
		RoomData.readyOutCards = null;
	}

	@Override
	public void kickOut() {
		Log.d(this, "RoomSocketCallbackImpl.kickOut");
		final RoomInterface room = App.getRoomActivity();
		final HallActivity hall = App.getHallActivity();
		if (room != null) {
			// Only private rooms act on a kick here: the player leaves, and the hall shows a
			// not-enough-money alert. Public tables ignore it.
			boolean isPrivateRoom = RoomData.isPrivateRoom();
			if (isPrivateRoom) {
				App.post(new Runnable() {

					@Override
					public void run() {
						room.exit();
						if (hall != null) {
							hall.showAlert(true,
									App.res.getString(R.string.market_tips),
									App.res.getString(R.string.game_unenough_money),
									null);
						}
					}
				});
			}
		}
	}

	@Override
	public void userLogin(User user) {
		Log.d(this, "RoomSocketCallbackImpl.userLogin:" + user.toString()
				+ "clientSeatId:" + user.clientSeatId + ",serverSeatId:"
				+ user.serverSeatId);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			// The user's clientSeatId must already have been set, because it picks the slot.
			room.getUserManager().setUser(user.clientSeatId, user);
		}
	}

	@Override
	public void userLogout(int userid) {
		Log.d(this, "RoomSocketCallbackImpl.userLogout:" + userid);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			User user = room.getUserManager().getUserByUserId(userid);
			if (user != null) {
				room.getDialogManager().onUserLogout(userid);
				room.getChatManager().clearUserChat(user.clientSeatId);
				room.getUserManager().setUser(user.clientSeatId, null);
				// When only one user is left, the seat offset goes back to 0 and the local
				// player's serverSeatId is set to 0, so new arrivals map from seat 0.
				if (room.getUserManager().getUserCounts() == 1) {
					ConfigUtil.setPositionOffset(0);
					int myClientID = room.getUserManager().getMyClientSeatId();
					room.getUserManager().getUserByClientSeatId(myClientID).serverSeatId = 0;
				}
			}
		}
	}

	@Override
	public void userLogoutBySeatId(int seatId) {
		Log.d(this, "RoomSocketCallbackImpl.userLogout seatId:" + seatId);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			// The lookup uses the server seat id passed in, not a user id.
			User user = room.getUserManager().getUserByServerUserId(seatId);
			if (user != null) {
				room.getDialogManager().onUserLogout(user.userId);
				room.getChatManager().clearUserChat(user.clientSeatId);
				room.getUserManager().setUser(user.clientSeatId, null);
				if (room.getUserManager().getUserCounts() == 1) {
					ConfigUtil.setPositionOffset(0);
					// After the reset, serverSeatId 0 is written to the user at client seat 3.
					room.getUserManager().getUserByClientSeatId(3).serverSeatId = 0;
				}
			}
		}
	}

	@Override
	public void startGame(int landlordTimeOut, int outCardTimeOut) {
		Log.d(this, "RoomSocketCallbackImpl.startGame:" + landlordTimeOut + ","
				+ outCardTimeOut);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {

			// Per-hand state is reset: no cards to beat, a new lead, zero tips used, and the state
			// becomes calling, which vipKickUser uses to stop kick alerts.
			RoomData.isInPlay = true;
			RoomData.lastCards = null;
			RoomData.isNewTurn = true;
			RoomData.tipCount = 0;
			RoomData.gameState = GameState.calling;
			RoomData.landlordTimeOut = landlordTimeOut;
			RoomData.outCardTimeOut = outCardTimeOut;
			room.getUserManager().removeAllReadyUI();
			room.getToolBarManager().bt_chest.startTimeTick();
			// Exit is disabled while a hand is running; gameOver enables it again.
			room.getToolBarManager().bt_exit.setEnabled(false);
			room.getTaskManager().showTask();
			room.dismissExitAlert();
			room.getNewtipManager().startButtonTips();
			room.getActionManager().bt_ready.setVisible(false);
			room.getToolBarManager().cancelTips();
			// 清空踢人记录
			room.getUserManager().kickUsers.clear();
			if (Me.getInstance().sex == 0) {
				SoundManager.play(SoundManager.MSTART);
			} else {
				SoundManager.play(SoundManager.FMSTART);
			}
		}

	}

	@Override
	public void startPlay(int landlordUserId, boolean isFirst) {
		Log.d(this, "RoomSocketCallbackImpl.startPlay:" + landlordUserId + ","
				+ isFirst);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			RoomData.isFirst = isFirst;
			RoomData.lastCards = null;
			RoomData.landlordUserId = landlordUserId;
			// The player the server names here holds the first turn, and the middle clock uses
			// landlordTimeOut.
			RoomData.currentTurn = landlordUserId;
			room.getClockManager().showClockInMiddle(RoomData.landlordTimeOut);
			room.getToolBarManager().showTips2();
		}
	}

	@Override
	public void gameOver(int baseChip, int tableId, GameOverUserInfo[] users) {
		Log.d(this, "RoomSocketCallbackImpl.gameOver:" + baseChip + ","
				+ tableId);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			// In three-player mode the pile animation is reset to a count of 0.
			if(RoomData.isThreeMan()){
				((ThreeCardManager) room.getCardManager()).dealCardAnimation(0, (byte)0, 0);
			}
			System.gc();
			RoomData.tipCount = 0;
			RoomData.gameState = GameState.idle;
			for (GameOverUserInfo user : users) {
				Log.d(this, user);
			}

			// Every seated player's AI flag is cleared for the next hand; the local player's flag
			// is first copied into RoomData.wasAI.
			for (int i = 0; i <= RoomData.getRoomNumOfPeople() - 1; i++) {
				User user = room.getUserManager().getUserByClientSeatId(i);
				if (user != null) {
					// 记录自己托管状态
					if (user.userId == Me.getInstance().mid) {
						RoomData.wasAI = user.isAI();
					}
					room.getUserManager().setUserAI(user.userId, false);
				}
			}
			for (GameOverUserInfo info : users) {
				// 补充结算用户信息
				User user = room.getUserManager().getUserByUserId(info.userId);
				if (user != null) {
					info.lastCards = user.lastCards;
					info.name = user.nickName;
					info.icon = user.bmp_big;
					info.vipLevel = user.vipLevel;
					info.isVip = user.isVip;
					// A score above 0 counts as a win; 0 or below counts as a loss.
					if (info.score > 0) {
						user.winCount++;
					} else {
						user.loseCount++;
					}
					// allScore is the player's money after the hand and overwrites the local
					// money.
					user.money = info.allScore;
					if (user.userId == Me.getInstance().mid) {
						Me.getInstance().setMoney(info.allScore);

						// 统计胜负局数
						if (info.score > 0) {
							Me.getInstance().wintimes++;
						} else {
							Me.getInstance().losetimes++;
						}

						// 记录破产状态
						if (Me.getInstance().isBankrupt()) {
							Me.getInstance().bankruptBaseChip = baseChip;
							Me.getInstance().bankruptRoomLevel = RoomData.roomLevel;
						}
					}
				}

				try {
					// A hand that matches the table's last play is replaced with an empty array,
					// and any error from the comparison is ignored.
					if (ArrayHelper.isSame(info.cards, RoomData.lastCards)) {
						info.cards = new byte[0];
					}
				} catch (Exception e) {
				}
			}
			// 基础数据 结算数据
			if (RoomData.gameOver == null) {
				RoomData.gameOver = new GameOver();
			}
			// The GameOver object is reused, so task data stored by taskOver and zdTaskOver for
			// this hand carries into the dialog.
			GameOver go = RoomData.gameOver;
			go.isHasComputed = false;
			Game game = GameLevelHelper.getGameByLevel(RoomData.roomLevel);
			if (game != null) {
				go.isPlace = game.place == 1 ? true : false;
			}
			go.baseChip = baseChip;
			go.noTopId = tableId;
			go.users = users;
			go.allTimes = RoomData.allTimes;
			// The chest steps left are stepcount minus nowcount minus 1, never below 0. Example:
			// stepcount 5, nowcount 3 gives 1; nowcount 4 gives 0.
			int count = room.getToolBarManager().bt_chest.getResultChestTaskInit().stepcount
					- room.getToolBarManager().bt_chest.getResultChestTaskInit().nowcount
					- 1;
			if (count <= 0) {
				count = 0;
			}
			go.task_num = count;
			// Stored so the review button can show this result again.
			RoomData.reviewGameOver = go;
			room.getToolBarManager().bt_review.setVisible(true);
			room.getTipsManager().hideTipButtons();
			room.getCancelAIManager().onDeAI();
			room.getTaskManager().hide();
			room.getToolBarManager().bt_ai.setEnabled(false);
			room.getToolBarManager().bt_chest.startTimeTick();
			room.getToolBarManager().bt_task.setVisible(false);
			room.getClockManager().hideClock();
			// 显示结算
			room.getDialogManager().showGameOverDialog(go,
					GameOverDialog.ShowType.normal);
			room.getToolBarManager().bt_exit.setEnabled(true);
			// Game state is reset only after the dialog has been given the result.
			RoomData.GameState.resetGameState();
			room.getToolBarManager().setBasechip();
			if (room.getMatchInfoManager() != null) {
				room.getMatchInfoManager().hideView();
			}
		}
	}

	@Override
	public void taskGame(int[] tasks) {
		Log.d(this, "RoomSocketCallbackImpl.taskGame:" + Arrays.toString(tasks));
		RoomData.hasTask = true;
		RoomData.tasks = tasks;
	}

	@Override
	public void taskOver(boolean overFlag, int time, int task, byte[] cards) {
		Log.d(this, "RoomSocketCallbackImpl.taskOver:" + overFlag + "," + time
				+ "," + task + "," + Arrays.toString(cards));
		// The result object is created early when needed, so gameOver later reuses these task
		// fields.
		if (RoomData.gameOver == null) {
			RoomData.gameOver = new GameOver();
		}
		RoomData.gameOver.hasTask = true;
		RoomData.gameOver.isTaskOver = overFlag;
		RoomData.gameOver.taskTimes = time;
		RoomData.gameOver.taskCards = cards;
	}

	@Override
	public void zdTaskStart(int type, int value) {
		Log.d(this, "RoomSocketCallbackImpl.zdTaskStart:" + type + "," + value);
		RoomData.hasZDTask = true;
		RoomData.zdtaskType = type;
		RoomData.zdtaskTimes = value;
	}

	@Override
	public void zdTaskOver(int times) {
		Log.d(this, "RoomSocketCallbackImpl.zdTaskOver:" + times);
		if (RoomData.gameOver == null) {
			RoomData.gameOver = new GameOver();
		}
		RoomData.gameOver.hasZDTask = true;
		RoomData.gameOver.zdTaskTimes = times;
		// A times value of 1 marks the task as not done; any other value marks it done.
		RoomData.gameOver.isZDTaskOver = times == 1 ? false : true;
	}

	@Override
	public void currentPlayTime(int playtime) {
		Log.d(this, "RoomSocketCallbackImpl.currentPlayTime:" + playtime);
		RoomData.currentPlayTime = playtime;
	}

	// 比赛场方法
	@Override
	public void matchSignup(int usercount, int mymoney) {
		Log.d("RoomSocketCallbackImpl", "matchSignup");
		Log.d("RoomSocketCallbackImpl", "userCount:" + usercount + ",myscore"
				+ mymoney);
		final HallActivity hall = App.getHallActivity();
		if (hall != null) {
			// Sets match mode and the player's money, asks the hall to enter the room, opens the
			// room screen on the UI thread, then waits up to 2 seconds on RoomData.lock.
			RoomData.isMatch = true;
			RoomData.matchCurrentUserNum = usercount;
			Me.getInstance().setMoney(mymoney);
			HallSocket hallSocket = App.hallSocket;
			if (hallSocket != null) {
				hallSocket.sendEnterRoom(Me.getInstance().mid,
						RoomData.roomId, RoomData.roomLevel);
			}
			App.post(new Runnable() {
				@Override
				public void run() {
					hall.dismissProgressdialog();
					hall.startActivity(new Intent(hall, RoomActivity.class));
					hall.overridePendingTransition(0, 0);
				}
			});
			synchronized (RoomData.lock) {
				try {
					RoomData.lock.wait(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void matchUserCount(int usercount) {
		Log.d("RoomSocketCallbackImpl", "matchUserCount");
		Log.d("RoomSocketCallbackImpl", "userCount:" + usercount);
		RoomData.matchCurrentUserNum = usercount;
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.getToolBarManager().showMatchWaiting();
		}
	}

	@Override
	public void matchStart(List<Object[]> users) {
		Log.d("RoomSocketCallbackImpl", "matchStart");
		for (Object[] obj : users) {
			Log.d("RoomSocketCallbackImpl", "userid:" + (Integer) obj[0]
					+ ",userscore:" + (Integer) obj[1] + ",username:"
					+ obj[2]);
		}
		// Each entry is read as [id, score, name]; the name is only logged, and each player starts
		// with status 4.
		List<MatchUser> list = new ArrayList<RoomData.MatchData.MatchUser>();
		for (Object[] obj : users) {
			MatchUser user = new MatchUser();
			user.userid = (Integer) obj[0];
			user.score = (Integer) obj[1];
			user.status = 4;
			list.add(user);
		}
		MatchData.matchStart(list);
	}

	@Override
	public void newMatch(int matchRound, int matchTimes) {
		Log.d("RoomSocketCallbackImpl", "newMatch");
		Log.d("RoomSocketCallbackImpl", "matchRound:" + matchRound
				+ ",matchTimes:" + matchTimes);
		RoomData.matchRound = matchRound;
		RoomData.matchTimes = matchTimes;
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.getToolBarManager().showMatchPosition();
		}
	}

	@Override
	public void matchGameStart(int calltime, int outtime, int basechip,
			int basevalue, List<User> users) {
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			Log.d("RoomSocketCallbackImpl", "matchGameStart");
			Log.d("RoomSocketCallbackImpl", "calltime:" + calltime + ",outtime:"
					+ outtime + ",basechip:" + basechip + ",basevalue:"
					+ basevalue);
			for (User user : users) {
				Log.d("RoomSocketCallbackImpl", user);
			}
			RoomData.gameState = GameState.calling;
			RoomData.isInPlay = true;
			RoomData.landlordTimeOut = calltime;
			RoomData.outCardTimeOut = outtime;
			RoomData.baseChip = basechip;
			RoomData.matchBaseValue = basevalue;
			room.getToolBarManager().setBasechip();
			for (User user : users) {
				// The local player's own entry is skipped, so only other players are placed at
				// their client seats.
				if (user.userId != Me.getInstance().mid) {
					room.getUserManager().setUser(user.clientSeatId, user);
				}
			}
			// While a match hand runs, exit is disabled and chat is enabled; earlier match and
			// game-over dialogs are closed.
			room.getToolBarManager().bt_task.setVisible(true);
			room.getToolBarManager().bt_exit.setEnabled(false);
			room.getToolBarManager().bt_chat.setEnabled(true);
			room.getToolBarManager().hideMatchWaiting();
			room.getToolBarManager().hideMatchTableCount();
			room.getToolBarManager().showMatchPosition();
			room.getActionManager().bt_exitmatch.setVisible(false);
			room.getDialogManager().dismissMatchResultDialog();
			room.getDialogManager().dismissGameOverDialog();
		}
	}

	@Override
	public void matchCompleteRound() {
		Log.d("RoomSocketCallbackImpl", "matchCompleteRound");
	}

	@Override
	public void matchGameOver(int basechip, int basevalue, List<Object[]> users,
			int nobigid) {
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			Log.d("RoomSocketCallbackImpl", "matchGameOver");
			Log.d("RoomSocketCallbackImpl", "basechip:" + basechip
					+ ",basevalue:" + basevalue + ",nobigid:" + nobigid);
			// Each entry is read as [id, score, allScore, cards, status, exp].
			for (Object[] obj : users) {
				Log.d("RoomSocketCallbackImpl", "id:" + (Integer) obj[0]
						+ ",score:" + (Integer) obj[1] + ",allscore:"
						+ (Integer) obj[2] + ",status:" + (Integer) obj[4]);
				byte[] cards = (byte[]) obj[3];
				Log.d("RoomSocketCallbackImpl", "cards:");
				ArrayHelper.printCards(CardHelper.array2list(cards));
			}
			RoomData.gameState = GameState.idle;
			GameOver go = RoomData.gameOver;
            // A new GameOver made here is not stored in RoomData.gameOver; it is kept only through
            // reviewGameOver.
            if (go == null) {
                go = new GameOver();
            }
			go.baseChip = basechip;
			go.baseValue = basevalue;
			go.noTopId = nobigid;
			// The result array has one slot per seat, filled in the order the entries arrive.
			go.users = new GameOverUserInfo[RoomData.getRoomNumOfPeople()];
			int i = 0;
			for (Object[] obj : users) {
				GameOverUserInfo gouser = new GameOverUserInfo();
				gouser.matchStatus = (Integer) obj[4];
				gouser.userId = (Integer) obj[0];
				gouser.score = (Integer) obj[1];
				gouser.allScore = (Integer) obj[2];
				User user = room.getUserManager().getUserByUserId(gouser.userId);
				if (user != null) {
					user.matchScore = (Integer) obj[2];
					user.matchStatus = (Integer) obj[4];
					gouser.icon = user.bmp_big;
					gouser.name = user.nickName;
					gouser.lastCards = user.lastCards;
				}
				gouser.exp = (Integer) obj[5];
				gouser.cards = (byte[]) obj[3];
				go.users[i++] = gouser;
			}
			RoomData.GameState.resetGameState();
			room.getActionManager().bt_ready.setVisible(false);
			// Other players are removed after each match hand, since the next table is announced
			// through matchGameStart.
			room.getUserManager().clearOtherUsers();
			room.getTipsManager().hideTipButtons();
			room.getActionManager().bt_ready.setVisible(false);
			room.getToolBarManager().hideMatchPosition();
			room.getToolBarManager().hideMatchWaiting();
			room.getToolBarManager().showMatchTableCount();
			room.getToolBarManager().bt_task.setVisible(false);
			// 显示结算
			room.getDialogManager().showGameOverDialog(go,
					GameOverDialog.ShowType.match);
			RoomData.reviewGameOver = go;
			room.getToolBarManager().bt_review.setVisible(true);
			if (room.getMatchInfoManager() != null) {
				room.getMatchInfoManager().hideView();
			}
		}
	}

	@Override
	public void matchTableCount(int count) {
		Log.d("RoomSocketCallbackImpl", "matchTableCount");
		Log.d("RoomSocketCallbackImpl", "tableCount:" + count);
		RoomData.matchTableCount = count;
		RoomInterface room = App.getRoomActivity();
		// The table count is shown only between hands.
		if (room != null && RoomData.gameState == GameState.idle) {
			room.getToolBarManager().showMatchTableCount();
		}
	}

	@Override
	public void matchLogoutMatch(int success) {
		Log.d("RoomSocketCallbackImpl", "matchLogoutMatch");
		Log.d("RoomSocketCallbackImpl", "success:" + success);
	}

	@Override
	public void matchNotifyUserStatus(int status, int position, int award, String time) {
		Log.d("RoomSocketCallbackImpl", "matchNotifyUserStatus");
		Log.d("RoomSocketCallbackImpl", "matchStatus:" + status + ",position:" + position + ",award:" + award + ",time:" + time);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			// Status 1 adds the prize, shows the result and resets matchTimes; status 3 only shows
			// the table count; other values are only logged.
			if (status == 1) {
				Me.getInstance().addMoney(award);
				room.getDialogManager().showMatchResultDialog(status, position, award, time);
				RoomData.matchTimes = 0;
			} else if(status == 3) {
				room.getToolBarManager().showMatchTableCount();
			}
		}
	}

	@Override
	public void matchReconnect(int pokerType, int userid, int myServerSeatId,
			String userInfo, int money, int score, int basechip, int basevalue,
			int time, int status, List<Object[]> users, int outCardTime,
			byte[] myCards, int outCardUserId, int leftTime) {
		Log.d("RoomSocketCallbackImpl", "matchReconnect");
		Log.d("RoomSocketCallbackImpl", "gametype:" + pokerType
				+ ",userid:" + userid + ",serverseatid:" + myServerSeatId
				+ ",userinfo:" + userInfo + ",money:" + money + ",score:"
				+ score + ",basechip:" + basechip + ",basevalue:" + basevalue
				+ ",time:" + time + ",status:" + status + ",outcardtime:"
				+ outCardTime + ",outcardseatid:" + outCardUserId 
				+ ",lefttime:" + leftTime);
		Log.d("RoomSocketCallbackImpl", "mycards");
		ArrayHelper.printCards(CardHelper.array2list(myCards));
		// Each entry is read as [id, serverSeatId, ai, cardCount, userInfo, money, score].
		for (Object[] obj : users) {
			Log.d("RoomSocketCallbackImpl", "userid:" + (Integer) obj[0]
					+ ",serverseatid:" + (Integer) obj[1] + ",ai:"
					+ (Integer) obj[2] + ",cardcount:" + (Integer) obj[3]
					+ ",userinfo:" + (String) obj[4] + ",money:"
					+ (Integer) obj[5] + ",score:" + (Integer) obj[6]);
		}
		Me.getInstance().svid = 0;
		Me.getInstance().tid = 0;
		final HallActivity hall = App.getHallActivity();
		if (hall != null) {
			RoomData.isMatch = true;
			RoomData.pokerType = pokerType;
			RoomData.baseChip = basechip;
			RoomData.matchBaseValue = basevalue;
			RoomData.outCardTimeOut = outCardTime;
			MatchReconnectData data = new MatchReconnectData();
			data.serverSeatId = myServerSeatId;
			// The offset is set before the User objects are built, so their seats come from the
			// local player's server seat.
			ConfigUtil.setPositionOffset(myServerSeatId);
			data.myMoney = money;
			data.myScore = score;
			data.time = time;
			data.status = status;
			data.mycards = myCards;
			data.outCardSeatId = outCardUserId;
			data.lefttime = leftTime;
			List<User> list = new ArrayList<User>();
			for (Object[] obj : users) {
				int id = (Integer) obj[0];
				int svid = (Integer) obj[1];
				int ai = (Integer) obj[2];
				int cardcount = (Integer) obj[3];
				String info = (String) obj[4];
				int usermoney = (Integer) obj[5];
				int userscore = (Integer) obj[6];
				User user = new User(id, svid, userscore, usermoney, info);
				// The server sends AI as 1 for on; any other value means off.
				user.setAI(ai == 1 ? true : false);
				user.cardCount = cardcount;
				list.add(user);
			}
			data.users = list;
			RoomData.matchReconnectData = data;
			// The room screen is started from the current thread here, while the dialog and
			// loading screen are closed on the UI thread.
			Intent intent = new Intent(hall, RoomActivity.class);
			hall.startActivity(intent);
			hall.overridePendingTransition(0, 0);
			App.post(new Runnable() {
				@Override
				public void run() {
					hall.dismissProgressdialog();
				    FullScreenLoading.hide();
				}
			});
			synchronized (RoomData.lock) {
				try {
					RoomData.lock.wait(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void matchUpdatedUserInfo(List<Object[]> users) {
		Log.d("RoomSocketCallbackImpl", "matchUpdatedUserInfo");
		// Each entry is read as [id, score, status].
		for (Object[] obj : users) {
			int id = (Integer) obj[0];
			int score = (Integer) obj[1];
			int status = (Integer) obj[2];
			Log.d("RoomSocketCallbackImpl", "id:" + id + ",score:" + score
					+ ",status:" + status);
		}
		List<MatchUser> list = new ArrayList<RoomData.MatchData.MatchUser>();
		for(Object[] obj : users) {
			MatchUser user = new MatchUser();
			user.userid = (Integer)obj[0];
			user.score = (Integer)obj[1];
			user.status = (Integer)obj[2];
			list.add(user);
		}
		MatchData.updateStatus(list);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.getToolBarManager().showMatchPosition();
		}
	}

	@Override
	public void matchBroadCastInfo(int raceid, int playerCount, int nTop,
			int nRank, int totscore, int blindlevel_remain) {
		// nTop is stored as the user id; raceid is not used.
		MatchInfoManager.MasterMatchInfo info = new MatchInfoManager.MasterMatchInfo();
		info.totalNumber = playerCount;
		info.userID = nTop;
		info.rank = nRank;
		info.score = totscore;
		info.leftTime = blindlevel_remain;
		RoomInterface room = App.getRoomActivity();
		if (room != null && room.getMatchInfoManager() != null) {
			room.getMatchInfoManager().setMasterMatchInfo(info);
		}
	}

	@Override
	public void vipKickUser(int kicked, int kickedlevel, int vip) {
		if (App.isRoomAlive()) {
			if (kickedlevel == Me.getInstance().mid) {

			}
			// Only a kick aimed at the local player is handled; kickedlevel is used as the
			// kicker's user id for the alert's name.
			if (kicked == Me.getInstance().mid) {
				final User vipUser = App.getRoomActivity().getUserManager()
						.getUserByUserId(kickedlevel);
				// A kick from a private room, or from level 0 or 1, is flagged so logoutSuccess
				// does not show its own exit alert.
				if (RoomData.privateRoomId != null || RoomData.roomLevel == 0 || RoomData.roomLevel == 1) {
					RoomData.isPrivateRoomKicked = true;
				}
				// GameState is an enum, so the alert shows only in states declared before calling,
				// which startGame sets when a hand begins.
				if (RoomData.gameState.compareTo(GameState.calling) < 0) {//抢地主及以后不提示
					App.post(new Runnable() {

						@Override
						public void run() {
							String string = App.res.getString(R.string.vip_kicked_out);
							String res = String.format(string,vipUser==null?"":vipUser.nickName);
							Util.showAlert(App.getRoomActivity().getContext(), false, "提示", res,
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											// On dismiss, the player leaves only when the kick was
											// from a private room and no hand is in progress.
											if (RoomData.isPrivateRoomKicked && !RoomData.isInPlay) {
												RoomInterface room = App.getRoomActivity();
												if (room != null) {
													room.exit();
												}
											}
										}
									});
						}
					});
					
				}
			}
		}
	}
	@Override
	public void ReLoadVipInfo(String vipInfo){
		// A null payload is ignored, and a parse error is printed without changing the VIP data.
		if(vipInfo != null){
			try {
				JSONObject json = new JSONObject(vipInfo);
				Me.getInstance().loadVipInfo(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void VipKickResult(int userId,int kickedUserId,short result,int kickflag){
		if (App.isRoomAlive()) {
			// Forwards the kicked user's id and result code to the user manager.
			App.getRoomActivity().getUserManager().vipKickUserResult(kickedUserId, result);
		}
	}
	// 继续场相关方法
	@Override
	public void gameOverInContinueRoom(int gamestatus, int baseChip,
			GameOverUserInfo[] game_over_list) {

		Log.d(this, "RoomSocketCallbackImpl.gameOver:" + baseChip + ","
				+ 0);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			System.gc();
			RoomData.tipCount = 0;
			RoomData.gameState = GameState.idle;
			for (GameOverUserInfo user : game_over_list) {
				Log.d(this, user);
			}

			for (int i = 0; i < RoomData.getRoomNumOfPeople(); i++) {
				User user = room.getUserManager().getUserByClientSeatId(i);
				if (user != null) {
					// 记录自己托管状态
					if (user.userId == Me.getInstance().mid) {
						RoomData.wasAI = user.isAI();
					}
					room.getUserManager().setUserAI(user.userId, false);
				}
			}
			// Fills in results as gameOver does, without the bankrupt record, the emptied hands,
			// the chest count and the review copy.
			for (GameOverUserInfo info : game_over_list) {
				// 补充结算用户信息
				User user = room.getUserManager().getUserByUserId(info.userId);
				if (user != null) {
					info.lastCards = user.lastCards;
					info.name = user.nickName;
					info.icon = user.bmp_big;
					info.vipLevel = user.vipLevel;
					info.isVip = user.isVip;
					
					// 记录输赢次数
					if (info.score > 0) {
						user.winCount++;
					} else {
						user.loseCount++;
					}
					user.money = info.allScore;

					if (user.userId == Me.getInstance().mid) {
						Me.getInstance().setMoney(info.allScore);
						// 统计胜负局数
						if (info.score > 0) {
							Me.getInstance().wintimes++;
						} else {
							Me.getInstance().losetimes++;
						}
					}
				}
			}
			// 基础数据 结算数据
			if (RoomData.gameOver == null) {
				RoomData.gameOver = new GameOver();
			}
			GameOver go = RoomData.gameOver;
			go.baseChip = baseChip;
			go.users = game_over_list;
			room.getToolBarManager().bt_review.setVisible(true);
			room.getTipsManager().hideTipButtons();
			room.getCancelAIManager().onDeAI();
			room.getTaskManager().hide();
			room.getToolBarManager().bt_ai.setEnabled(false);
			room.getToolBarManager().bt_chest.startTimeTick();
			room.getToolBarManager().bt_task.setVisible(false);
			room.getClockManager().hideClock();
			RoomData.GameState.resetGameState();
			if (room.getMatchInfoManager() != null) {
				room.getMatchInfoManager().hideView();
			}
			// 显示结算
			room.getDialogManager().showGameOverDialog(go,GameOverDialog.ShowType.normal);
			room.getToolBarManager().bt_exit.setEnabled(true);
		}
	
	}


	@Override
	public void gameDataInContinueRoom(int game_total_num, int svid, int max_number) {
	}

	/**
	 * @category 广播换牌时间与换牌数量
	 * @param  time  换牌剩余时间
	 * @param cardcount 换牌个数
	 */
	@Override
	public void broadcastExchageCardInfo(int time,int cardcount) {
		// The swap countdown is stored in landlordTimeOut, and isSwap makes the next dealCards
		// replace the hand rather than deal it.
		RoomData.landlordTimeOut = time;
		RoomData.swapCardCount = cardcount;
		RoomData.isSwap = true;
		RoomInterface room = App.getRoomActivity();
		if (room != null){
			room.getClockManager().showClockInMyRight(time);//倒计时
			room.getActionManager().showSwapActionButton();
			room.getTipsManager().hideTipButtonsWithoutAnimation();
			room.getToolBarManager().setIsHideTips2(true);
			room.getToolBarManager().hideThinkTime();//隐藏的那个叫帮你想。
			room.getTaskManager().hideTask();

			SwapCardTipsManager manager = room.getSwapCardTipsManager();
			if(manager != null){
				manager.showSwapTip();
			}
		}
	}

	/**
	 * @category 广播换牌结果，用自己换到的牌更新手牌
	 * @param infos 含牌玩家的信息
	 */
	@Override
	public void broadcastTableUserCard(ExChangeCardInfo[] infos) {
		RoomData.isSwap = false;
		RoomInterface room = App.getRoomActivity();
		if (room != null)
		{
			CardManager cardManager = room.getCardManager(); 
			// Only the first entry for the local player is used; the loop stops there even when
			// its card list is null.
			for(int i=0; i<infos.length; i++)
			{
				if(infos[i].userid == Me.getInstance().mid)
				{
					byte[] cardList = infos[i].cards;
					if(cardList!=null){
						cardManager.swapCard2(cardList);
					}
					return;
				}
			}
		}
	}

	/**
	 * @category 广播其他人的换牌情况
	 * @param status 换牌数量，为0时显示未换牌
	 */
	@Override
	public void broadcastOtherUserExChg(int userid, int tableid, int status) {
		RoomInterface room = App.getRoomActivity();
		if (room != null){
			// Reports for other tables are ignored; status is the swap count, and 0 shows the
			// no-swap marker.
			if (RoomData.roomId == tableid){
				UserManager userManager = room.getUserManager();
				if(Me.getInstance().mid == userid){
					if(status==0){
						int seatId = userManager.getMyClientSeatId();
						userManager.showSwapno(seatId);
					}
				}else{ //其他人交换牌
					CardManager cardManager = room.getCardManager();
					User user = userManager.getUserByUserId(userid);
					if (user != null){
						int clientId = user.clientSeatId;
						if(cardManager!=null){
							cardManager.showOtherUserExchgCards(clientId,status);
						}
						if (status==0){
							userManager.showSwapno(clientId);
							
						}
					}
					
				}
				
			}
		}
	}

	/**
	 * 发加成金币
	 */
	@Override
	public void doAddicationGold(int msgType) {
		//msgType=50:表示对局结束，发了加成金币
		//msgType=51:表示此局输赢已达到上限
		if(msgType == 50){
			// Status 50 opens the room screen with the isAddication extra when none exists, then
			// closes the loading screen after 2.5 seconds.
			RoomInterface roomInterface = App.getRoomActivity();
			if(roomInterface == null){
				HallActivity hallActivity = App.getHallActivity();
				if(hallActivity != null){
					Intent intent = new Intent(hallActivity,RoomActivity.class);
					intent.putExtra("isAddication", true);
					hallActivity.startActivity(intent);
				}
			}
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					FullScreenLoading.setButtonListener(null);
					FullScreenLoading.hide();
					EventBroadCaster.sendEvent("over_money_close");
				}
			};
			// An empty listener is set on the loading button until the delayed task clears it.
			FullScreenLoading.setButtonListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			App.postDelayed(runnable, 2500);
		}else if(msgType == 51){
			// Status 51 shows a toast only when the room screen exists; any other status is
			// ignored.
			App.post(new Runnable() {
				
				@Override
				public void run() {
					RoomInterface roomInterface = App.getRoomActivity();
					if(roomInterface != null){
						AlertHelper.showToast("此局输赢已达到最大限制");
					}
				}
			});
		}
	}


	@Override
	public void doAddCardAction(int userId, int remainCardNum, byte[] cards) {
		Log.d(TAG,"useId:"+userId+",remainCardNum:"+remainCardNum+",cards"+((cards.length>0)?(int)cards[0]:-1));
		RoomInterface roomInterface = App.getRoomActivity();
		// Only used in three-player mode; the first card is passed on, or -1 when there are no
		// cards.
		if(roomInterface != null && RoomData.isThreeMan()){
			ThreeCardManager cardManager = (ThreeCardManager) roomInterface.getCardManager();
			cardManager.dealCardAnimation(userId, (cards.length>0)?cards[0]:-1, remainCardNum);
		}
		
	}

	@Override
	public void doUserReciveFace2(int sendid, int recipientid, int Props) {

		RoomInterface room = App.getRoomActivity();
		if (room != null){
			try{
				UserManager userManager = room.getUserManager();
				// userList maps a user id to a soft reference to that user's client seat. A
				// missing id or a cleared reference throws, and the catch just logs it, so no
				// animation plays.
				SoftReference<Integer> from = userManager.userList.get(sendid);
				SoftReference<Integer> to = userManager.userList.get(recipientid);
				int fromClienID = from.get();
				int toClienID = to.get();
				FaceExpression exp = FaceExpression.getFaceEnum(Props);
				List<UIAnimation> anims = exp.showFaceAnim2(fromClienID, toClienID);
				if (anims != null) {
					room.getAnimationManager().addAnimation(anims);
				}
			
			}catch(Exception e){
				Log.d(TAG, "error msg:"+e.getMessage());
			}
			
		}
	}

	@Override
	public void matchStatus(int status) {
		Log.d("RoomSocketCallbackImpl", "matchStatus:" + status);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			// Status is only logged; the table count is shown for any value.
			room.getToolBarManager().showMatchTableCount();
		}
		
	}

	@Override
	public void matchStatus(int status,int jiangcount,int jiangmoney,String time)
	{
		Log.d("RoomSocketCallbackImpl", "matchStatus");
		Log.d("RoomSocketCallbackImpl", "matchStatus:" + status + ",position:" + jiangcount + ",award:" + jiangmoney + ",time:" + time);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			// Unlike matchNotifyUserStatus, the prize is added and the result shown whatever the
			// status is.
			Me.getInstance().addMoney(jiangmoney);
			room.getDialogManager().showMatchResultDialog(status, jiangcount, jiangmoney, time);
			RoomData.matchTimes = 0;
		}
		
	
	}

	@Override
	public void zdMulitTaskStart(int[] types) {
		RoomData.hasZDTask = true;
		RoomData.zdMulitTask = types;
		String type = "";
		String times = "";
		// types holds groups of three values: type, times, done flag. The loop only builds log
		// text. Example: [7,2,0,9,3,0] logs types "7,9," and times "2,3,".
		for (int i = 0;i<types.length;i+=3)
		{
			type += types[i]+",";	
			times += types[i+1]+",";
		}
		Log.d(this, "RoomSocketCallbackImpl.zdTaskStart:" + type + "," + times);
	}

	@Override
	public void zdBroadCastCompleted(int[] types,int times) {
		String type = "";
		for (int i = 0;i<types.length;i++)
		{
			type += types[i]+",";	
		}
		Log.d(TAG, "RoomSocketCallbackImpl.zdTaskOver:" + type);
		if(RoomData.zdMulitTask!=null)
		{
			// Each completed type sets its group's flag to 1 and multiplies allTimes by that
			// group's times. Example: allTimes 2, group (9,3,0), types [9] gives allTimes 6. A
			// type repeated in types multiplies again.
			int length = RoomData.zdMulitTask.length/3;
			for(int j=0;j<types.length;j++)
			{
				for(int i=0;i<length;i++)
				{
					if(RoomData.zdMulitTask[i*3]==types[j])
					{
						RoomData.zdMulitTask[i*3+2] = 1;
						RoomData.allTimes *= RoomData.zdMulitTask[i*3+1];
					}
				}
			}
		}
		else
		{
			// Without a multi-task list, the single task started by zdTaskStart is used, and
			// allTimes is multiplied by zdtaskTimes when its type is in the list.
			for(int j=0;j<types.length;j++)
			{
				if (RoomData.zdtaskType == types[j]) 
				{
					RoomData.hasZDTask = true;	
					RoomData.zdtaskIsOver = true;
					RoomData.allTimes *= RoomData.zdtaskTimes;
				}
			}
		}
		RoomInterface room = App.getRoomActivity();
		if(room != null){
			room.getTaskManager().playZdTaskOver();
			room.getToolBarManager().setBasechip();
		}
	}

	@Override
	public void broadcastCurrentTimes(int baseTimes) {
		// The server's value replaces allTimes, including any task multipliers applied before.
		RoomData.allTimes = baseTimes;
		Log.d(TAG,"AllTimes="+baseTimes);
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.getToolBarManager().setBasechip();
		}
	}
	
}
