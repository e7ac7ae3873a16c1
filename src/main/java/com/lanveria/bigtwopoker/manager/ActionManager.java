/*
 * Builds the in-match action buttons of a Stage, adds each as a view, and switches their
 * visibility between a play group (out card, no out, tip, reselect) and a swap group (swap, no
 * swap). The show and hide methods change visibility only, so enabling buttons is left to callers
 * of setEnabled or disableAllActionButtons.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.ui.ButtonExitMatch;
import com.lanveria.bigtwopoker.ui.ButtonNoSwap;
import com.lanveria.bigtwopoker.ui.ButtonNoout;
import com.lanveria.bigtwopoker.ui.ButtonOutcard;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.ui.ButtonReselect;
import com.lanveria.bigtwopoker.ui.ButtonSwap;
import com.lanveria.bigtwopoker.ui.ButtonTip;

public class ActionManager extends Manager {
	public UIButton bt_outcard;
	public UIButton bt_noout;
	public UIButton bt_tip;
	public UIButton bt_reselect;
	public ButtonExitMatch bt_exitmatch;
	/**
	 * Created during field initialisation, before the constructor body runs, so it is the first
	 * view added and its visibility is left as ButtonReady sets it.
	 */
	public ButtonReady bt_ready = new ButtonReady();

	public UIButton bt_swap;
	public UIButton bt_no_swap;
	
	public ActionManager(Stage stage) {
		super(stage);
		addView(bt_ready);
		bt_exitmatch = new ButtonExitMatch();
		bt_exitmatch.setVisible(false);
		addView(bt_exitmatch);

		// The play buttons start hidden and disabled; showing them later does not enable them.
		bt_outcard = new ButtonOutcard();
		bt_outcard.setVisible(false);
		bt_outcard.setEnabled(false);
		addView(bt_outcard);
		bt_noout = new ButtonNoout();
		bt_noout.setVisible(false);
		bt_noout.setEnabled(false);
		addView(bt_noout);
		bt_tip = new ButtonTip();
		bt_tip.setVisible(false);
		bt_tip.setEnabled(false);
		addView(bt_tip);
		bt_reselect = new ButtonReselect();
		bt_reselect.setVisible(false);
		bt_reselect.setEnabled(false);
		addView(bt_reselect);
		
		// Swap starts hidden with its enabled state left at the ButtonSwap default, while no swap
		// is enabled explicitly.
		bt_swap = new ButtonSwap();
		bt_swap.setVisible(false);
		addView(bt_swap);
		bt_no_swap = new ButtonNoSwap();
		bt_no_swap.setVisible(false);
		bt_no_swap.setEnabled(true);
		addView(bt_no_swap);
		
	}
	
	/**
	 * 隐藏出 牌相关的按钮
	 */
	public void  hideActionButton(){
			bt_outcard.setVisible(false);
			bt_noout.setVisible(false);
			bt_tip.setVisible(false);
			bt_reselect.setVisible(false);
			bt_swap.setVisible(false);
			bt_no_swap.setVisible(false);
	}
	
	/**
	 * 出牌相关的按钮显示出来  本地情况下 大老二只显示 出牌，不出，选牌 提示 
	 */
	public void showActionButton(){
		bt_outcard.setVisible(true);
		bt_noout.setVisible(true);
		bt_tip.setVisible(true);
		bt_reselect.setVisible(true);
		// Showing the play group always hides the swap pair.
		bt_swap.setVisible(false);//默认是隐藏交换按钮
		bt_no_swap.setVisible(false);//不交换按钮需要根据情况来判断  默认是隐藏
		
	}
	
	/**
	 * 隐藏 交换   不交换
	 */
	public void  hideSwapActionButton(){
		bt_swap.setVisible(false);
		bt_no_swap.setVisible(false);
	}
	public void  showSwapActionButton(){
		// The two groups never show together: the play buttons are hidden before the swap pair
		// appears.
		bt_outcard.setVisible(false);
		bt_noout.setVisible(false);
		bt_tip.setVisible(false);
		bt_reselect.setVisible(false);
		bt_swap.setVisible(true);
		((ButtonSwap)bt_swap).update(0);
		bt_no_swap.setVisible(true);
	}
	
	/**
	 * 禁用所有的 出牌相关的按钮
	 */
	public void disableAllActionButtons(){
		// Changes enabled state only; visibility is kept, and the ready and exit buttons are not
		// affected.
		bt_noout.setEnabled(false);
		bt_outcard.setEnabled(false);
		bt_tip.setEnabled(false);
		bt_reselect.setEnabled(false);
		bt_swap.setEnabled(false);
		bt_no_swap.setEnabled(false);
	}

}
