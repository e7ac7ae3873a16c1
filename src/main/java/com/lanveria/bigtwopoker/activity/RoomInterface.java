/*
 * Declares what a game-room screen offers the code that drives a match: accessors for fifteen
 * manager objects that handle cards, chat, clocks, users, tips, dialogs and other parts of the
 * table, plus a few hooks that act on the screen itself. Several methods share their names and
 * signatures with Activity methods, so an Activity that implements this interface can satisfy
 * those methods without extra code.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.view.View;

import com.lanveria.bigtwopoker.activity.tour.TourManager;
import com.lanveria.bigtwopoker.manager.ActionManager;
import com.lanveria.bigtwopoker.manager.AnimationManager;
import com.lanveria.bigtwopoker.manager.CancelAIManager;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.ChatManager;
import com.lanveria.bigtwopoker.manager.ClockManager;
import com.lanveria.bigtwopoker.manager.DialogManager;
import com.lanveria.bigtwopoker.manager.MatchInfoManager;
import com.lanveria.bigtwopoker.manager.NewtipManager;
import com.lanveria.bigtwopoker.manager.SwapCardTipsManager;
import com.lanveria.bigtwopoker.manager.TaskManager;
import com.lanveria.bigtwopoker.manager.TipsManager;
import com.lanveria.bigtwopoker.manager.ToolBarManager;
import com.lanveria.bigtwopoker.manager.UserManager;

/**
 * Callers get each manager through this interface instead of from a concrete screen class.
 */
public interface RoomInterface {
    public void onBackPressed();
    public ActionManager getActionManager();
    public CardManager getCardManager();
    public ChatManager getChatManager();
    public ClockManager getClockManager();
    public UserManager getUserManager();
    public ToolBarManager getToolBarManager();
    public MatchInfoManager getMatchInfoManager();
    public SwapCardTipsManager getSwapCardTipsManager();
    public CancelAIManager getCancelAIManager();
    public TaskManager getTaskManager();
    public AnimationManager getAnimationManager();
    public NewtipManager getNewtipManager();
    public TourManager getTourManager();
    public TipsManager getTipsManager();
    public DialogManager getDialogManager();
    public boolean isFinishing();
    public Context getContext();
    /**
     * Matches Activity.runOnUiThread, so it runs action on the main thread, at once if the caller
     * is already there.
     */
    public void runOnUiThread(Runnable action);
    public void exit();
    public View getDecorView();
    public void dismissExitAlert();
}
