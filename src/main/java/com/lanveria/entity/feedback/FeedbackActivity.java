/*
 * Shows one of two panels on a RadioGroup: the help text or the feedback list with an input box. A
 * send builds a JSON payload and passes it to Game's handler, then waits. The answer comes back
 * later as a local broadcast. The receiver reads the static FeedbackDAHelper.actionType at that
 * moment and updates the list, the send button and the retry flag. The static minstance is set in
 * onCreate and cleared in onDestroy.
 */
package com.lanveria.entity.feedback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.cdd.R;
import com.lanveria.enginecdd.Game;
import com.lanveria.entity.feedback.dao.FeedbackDAHelper;
import com.lanveria.entity.feedback.dao.FeedbackMsgEntity;
import com.lanveria.entity.feedback.util.FeedBackDialog;
import com.lanveria.entity.feedback.util.LocalBroadcastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户帮助与反馈。extra "btn" 为 btn_fbbtn 时打开反馈页，否则打开帮助页。
 * 反馈经 Game 的消息发给 Lua（1118 发送，上次失败后用 1119 重发）；Lua 的结果由 Game 写进
 * FeedbackDAHelper 并发本地广播，这里按 actionType 刷新。
 */
public class FeedbackActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/** FeedBackDialog 拨号时用 */
	public static FeedbackActivity minstance = null;

	private View helpLayout;
	private View fbLayout;
	private EditText edit;
	private Button sendBtn;
	private SessionsListAdapter adapter;
	private String tel;
	/** 正在发送的反馈内容，收到结果后加到列表 */
	private String sendingContent;
	/**
	 * Starts false, so the first send uses the normal send code; every sendFeedbackResult
	 * overwrites it.
	 */
	private boolean lastSendFailed = false;

	/**
	 * Delivered on the main thread by LocalBroadcastManager, so onFeedbackUpdate can touch views
	 * directly.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onFeedbackUpdate(FeedbackDAHelper.actionType);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanveria_feedback_activity);
		minstance = this;

		helpLayout = findViewById(R.id.lanveria_feedback_help_layout);
		fbLayout = findViewById(R.id.lanveria_feedback_fb_layout);
		edit = (EditText) findViewById(R.id.lanveria_feedback_edit);
		sendBtn = (Button) findViewById(R.id.lanveria_feedback_send_btn);
		((TextView) findViewById(R.id.lanveria_feedback_help_txt)).setText(FeedbackDAHelper.getMidValue("help"));
		tel = FeedbackDAHelper.getMidValue("tel");
		View telBtn = findViewById(R.id.lanveria_feedback_tel_btn);
		// getMidValue never returns null, so equals is safe here; an empty or absent tel hides the
		// call button.
		telBtn.setVisibility(tel.equals("") ? View.GONE : View.VISIBLE);
		telBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		findViewById(R.id.lanveria_feedback_backbtn).setOnClickListener(this);

		ListView list = (ListView) findViewById(R.id.lanveria_feedback_list);
		// Before any list JSON has arrived, the adapter gets null instead of an empty parsed list.
		adapter = new SessionsListAdapter(this, FeedbackDAHelper.FeedbackResult_GetJson == null ? null
				: FeedbackDAHelper.getFeedbackList());
		list.setAdapter(adapter);
		list.setEmptyView(findViewById(R.id.lanveria_feedback_empty));

		RadioGroup tabs = (RadioGroup) findViewById(R.id.lanveria_feedback_tabs);
		tabs.setOnCheckedChangeListener(this);
		// Because the listener is registered first, this check runs onCheckedChanged and sets the
		// panel visibility whenever it changes the checked tab. The constant-first equals also
		// covers an Intent with no "btn" extra, which opens help.
		tabs.check("btn_fbbtn".equals(getIntent().getStringExtra("btn")) ? R.id.lanveria_feedback_tab_fb
				: R.id.lanveria_feedback_tab_help);

		// Registered last, after adapter and sendBtn exist, since the receiver uses both.
		LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,
				new IntentFilter(LocalBroadcastUtil.ACTION_FEEDBACK_UPDATE));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
		// A newer instance may already have replaced minstance, so it is cleared only while it
		// still points here.
		if (minstance == this) {
			minstance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		boolean fb = checkedId == R.id.lanveria_feedback_tab_fb;
		fbLayout.setVisibility(fb ? View.VISIBLE : View.GONE);
		helpLayout.setVisibility(fb ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lanveria_feedback_backbtn) {
			finish();
		} else if (id == R.id.lanveria_feedback_tel_btn) {
			new FeedBackDialog(this, getString(R.string.lanveria_feedback_tel_title), tel, true).show();
		} else if (id == R.id.lanveria_feedback_send_btn) {
			send();
		}
	}

	/** 发给 Lua 的 JSON：content 反馈内容，info 设备信息（sendFeedbackInfo 传来的） */
	private void send() {
		String content = edit.getText().toString().trim();
		// Input that is empty or only whitespace sends nothing and leaves the button enabled.
		if (content.equals("")) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			// When Feedback_InfoJson is null, org.json's put drops the "info" key instead of
			// sending null.
			json.put("info", FeedbackDAHelper.Feedback_InfoJson);
		} catch (JSONException e) {
		}
		sendingContent = content;
		// The button stays disabled until a sendFeedbackResult broadcast re-enables it, so one
		// send is in flight at a time.
		sendBtn.setEnabled(false);
		Message msg = new Message();
		msg.what = lastSendFailed ? HandlerManager.HANDLER_RESEND_FEEDBACK : HandlerManager.HANDLER_SEND_FEEDBACK;
		msg.obj = json.toString();
		Game.getGameHandler().sendMessage(msg);
	}

	private void onFeedbackUpdate(String actionType) {
		if ("getFeedbackResult".equals(actionType)) {
			adapter.setData(FeedbackDAHelper.getFeedbackList());
			adapter.notifyDataSetChanged();
		} else if ("sendFeedbackResult".equals(actionType)) {
			JSONObject result;
			try {
				// A null or unparsable result falls back to an empty object, whose missing ret
				// reads as 0 and so counts as a failure.
				result = new JSONObject(FeedbackDAHelper.FeedbackResult_SendJson);
			} catch (Exception e) {
				result = new JSONObject();
			}
			sendBtn.setEnabled(true);
			// Any ret other than 1 marks the next send as a resend and keeps the typed text for
			// retrying.
			lastSendFailed = result.optInt("ret") != 1;
			if (lastSendFailed) {
				Toast.makeText(this, R.string.lanveria_feedback_send_failed, Toast.LENGTH_LONG).show();
				return;
			}
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			// The new entry goes to the top with empty reply fields and closed "0", stamped with
			// the local time at minute precision, e.g. "yyyy-MM-dd HH:mm".
			adapter.getData().add(0, new FeedbackMsgEntity(result.optString("fid"), sendingContent,
					time, "", "", "", "0"));
			adapter.notifyDataSetChanged();
			edit.setText("");
			Toast.makeText(this, R.string.lanveria_feedback_send_ok, Toast.LENGTH_LONG).show();
		} else if ("closeticketResult".equals(actionType)) {
			// Only redraws the existing rows; nothing is re-read from FeedbackDAHelper here.
			adapter.notifyDataSetChanged();
		}
	}
}
