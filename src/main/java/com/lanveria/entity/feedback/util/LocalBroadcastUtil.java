/*
 * Sends an empty ACTION_FEEDBACK_UPDATE intent within the process. The receiver learns what
 * changed only from FeedbackDAHelper.actionType, so that field must be set before sending.
 */
package com.lanveria.entity.feedback.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lanveria.enginecdd.Game;

/** 反馈数据更新后通知反馈界面（本进程内广播） */
public class LocalBroadcastUtil {
	public static final String ACTION_FEEDBACK_UPDATE = "com.lanveria.cdd.action.FEEDBACK_UPDATE";

	public static void sendFeedbackUpdateBroadcast() {
		LocalBroadcastManager.getInstance(Game.mActivity).sendBroadcast(
				new Intent(ACTION_FEEDBACK_UPDATE));
	}
}
