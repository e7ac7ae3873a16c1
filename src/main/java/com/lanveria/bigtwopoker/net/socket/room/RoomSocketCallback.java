/*
 * Declares every room event a listener must handle, with one method per event. Each event's fields
 * arrive as typed arguments: seat ids and counts as int, cards as byte arrays, and players as User
 * or as untyped Object[] rows. RoomSocket takes an implementation through setRoomSocketCallback,
 * and RoomSocketEventImpl sets it back to null when the connection drops or fails.
 */
package com.lanveria.bigtwopoker.net.socket.room;

import com.lanveria.bigtwopoker.bean.ExChangeCardInfo;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.User;

import java.util.List;

/**
 * The interface has 54 abstract methods and no default methods, so every concrete implementer must
 * define all of them. Adding a method breaks each implementing class until it is updated. The
 * abstract modifiers are redundant, since interface methods are abstract anyway.
 */
public abstract interface RoomSocketCallback 
{
  public abstract void ReLoadVipInfo(String vipInfo);

  /**
   * errorCode is the only short parameter in the interface; every other numeric parameter is an
   * int.
   */
  public abstract void VipKickResult(int result, int kickerId, short errorCode, int targetId);

  public abstract void broadcastCurrentTimes(int times);

  public abstract void broadcastExchageCardInfo(int seatId, int time);

  public abstract void broadcastOtherUserExChg(int seatId, int targetSeatId, int card);

  public abstract void broadcastTableUserCard(ExChangeCardInfo[] cardInfos);

  public abstract void currentPlayTime(int time);

  public abstract void dealCards(byte[] cards);

  public abstract void doAddCardAction(int seatId, int count, byte[] cards);

  public abstract void doAddicationGold(int status);

  public abstract void doUserReciveFace2(int fromSeatId, int toSeatId, int faceId);

  public abstract void gameDataInContinueRoom(int round, int totalRound, int score);

  public abstract void gameOver(int type, int multiple, GameOverUserInfo[] userInfos);

  public abstract void gameOverInContinueRoom(int type, int multiple, GameOverUserInfo[] userInfos);

  public abstract void kickOut();

  public abstract void logoutSuccess();

  public abstract void matchBroadCastInfo(int rank, int userCount, int round, int baseScore, int status, int time);

  public abstract void matchCompleteRound();

  /**
   * results is a List of Object arrays, as are users in matchReconnect, matchStart and
   * matchUpdatedUserInfo. The compiler does not check the row layout, so producer and implementer
   * must agree on element order and types and cast each element.
   */
  public abstract void matchGameOver(int rank, int reward, List<Object[]> results, int type);

  public abstract void matchGameStart(int tableId, int seatId, int round, int baseScore, List<User> users);

  public abstract void matchLogoutMatch(int result);

  public abstract void matchNotifyUserStatus(int userId, int status, int rank, String message);

  /**
   * This method takes fifteen positional parameters, many of them adjacent ints such as tableId,
   * seatId, round and rank. Swapping two int arguments still compiles, so check call sites against
   * this order.
   */
  public abstract void matchReconnect(int matchId, int tableId, int seatId, String matchName, int status, int round, int rank, int userCount, int baseScore, int score, List<Object[]> users, int currentSeatId, byte[] cards, int time, int lastSeatId);

  public abstract void matchSignup(int result, int count);

  public abstract void matchStart(List<Object[]> users);

  public abstract void matchStatus(int status);

  /**
   * Overloads the one-argument matchStatus. Calls pick between them by argument count, and
   * implementers must supply both.
   */
  public abstract void matchStatus(int status, int rank, int count, String message);

  public abstract void matchTableCount(int count);

  public abstract void matchUpdatedUserInfo(List<Object[]> users);

  public abstract void matchUserCount(int count);

  public abstract void newMatch(int matchId, int time);

  public abstract void otherCmdErr(int errorCode);

  public abstract void outCard(int seatId, int nextSeatId, int cardType, byte[] cards);

  public abstract void outCardErr();

  /**
   * Fifteen parameters again, including two byte arrays, myCards and lastCards, and the booleans
   * isAI and isNewRound side by side. The order of same-typed neighbours is not checked.
   */
  public abstract void reConnectPlaying(int seatId, int baseChip, boolean isReady, User[] users, int landlordSeatId, int currentSeatId, byte[] myCards, int lastSeatId, int time, int multiple, byte[] lastCards, boolean isAI, boolean isNewRound, int round, int totalRound);

  public abstract void reConnectStop(int seatId, int baseChip, boolean isReady, int round, int totalRound, User[] users);

  public abstract void serverRetire();

  public abstract void startGame(int seatId, int time);

  public abstract void startPlay(int seatId, boolean isFirst);

  public abstract void taskGame(int[] tasks);

  public abstract void taskOver(boolean success, int seatId, int reward, byte[] cards);

  public abstract void userAI(int seatId, boolean isAI);

  public abstract void userChat(int seatId, String message);

  public abstract void userLogin(User user);

  public abstract void userLogout(int userId);

  public abstract void userLogoutBySeatId(int seatId);

  public abstract void userPass(boolean isNewRound, int seatId, int nextSeatId);

  public abstract void userReady(int seatId);

  public abstract void userSendFace(int seatId, int faceId);

  public abstract void vipKickUser(int kickerSeatId, int targetSeatId, int result);

  public abstract void zdBroadCastCompleted(int[] tasks, int seatId);
  
  public abstract void zdMulitTaskStart(int[] tasks);

  public abstract void zdTaskOver(int result);
  
  public abstract void zdTaskStart(int taskId,int times);
  
}
