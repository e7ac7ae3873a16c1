package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.ui.ButtonCancelAI;

/**
 * 托管时显示“取消托管”按钮，取消托管后隐藏。
 */
public class CancelAIManager extends Manager {

	private final ButtonCancelAI bt_cancelai;

	public CancelAIManager(Stage stage) {
		super(stage);
		bt_cancelai = new ButtonCancelAI();
		// Above the hand cards (layers from 101), so a touch on it reaches the button first.
		bt_cancelai.setLayerIndex(500);
		bt_cancelai.setVisible(false);
		addView(bt_cancelai);
	}

	/**
	 * 自己进入托管
	 */
	public void onAI() {
		bt_cancelai.setVisible(true);
	}

	/**
	 * 自己取消托管
	 */
	public void onDeAI() {
		bt_cancelai.setVisible(false);
	}
}
