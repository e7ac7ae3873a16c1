/*
 * Sends the text typed in et as feedback through a SendFeedbackRequest, which the host
 * BaseActivity runs behind a cancelable progress dialog. Blank or whitespace-only input shows a
 * toast and sends nothing. When the callback gets a positive fid, the field is cleared. A Feedback
 * built locally from the sent text, the fid, an empty reply and the current time is then broadcast
 * as ACTION_SEND_FEEDBACK_SUCCESS, and the history tab inserts it at the top of its list. Any
 * other fid shows a failure toast.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.SendFeedbackRequest;
import com.lanveria.bigtwopoker.net.php.response.Feedback;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class FeedbackSendFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.feedback_fb, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		et = (EditText)getView().findViewById(R.id.et_content);
		bt = (Button)getView().findViewById(R.id.bt_commit);
		ButtonTouchStateListener.$(bt);
		bt.setOnClickListener(this);
	}
	
	LayoutInflater inflater;
	EditText et;
	Button bt;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_commit:
			MobclickAgent.onEvent(getActivity(), "feedback_send_btn");
			commit();
			break;

		default:
			break;
		}
	}
	
	void commit(){
		// The text is captured once, so the broadcast carries exactly what was sent even if the
		// field is edited while the request runs.
		final String str = et.getText().toString();
		if("".equals(str.trim())) {
			Util.showToast(getString(R.string.text));
			
		} else { 
			SendFeedbackRequest request = new SendFeedbackRequest(str);
			request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Integer>() {
				@Override
				public void onPHPFinish(Integer fid) {
					( (BaseActivity)getActivity() ).dismissProgressdialog();
					// A positive fid means success; 0 or a negative id counts as failure.
					if( fid > 0) {
						et.setText("");
						String sendSuccess = getString(R.string.send_success);
						Util.showToast(sendSuccess);
						LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getActivity());
						Feedback fb = new Feedback();
						fb.content = str;
						fb.id = fid;
						fb.reply = "";
						// Milliseconds since the epoch, set on the device rather than taken from
						// the response.
						fb.time = new Date().getTime();
						mgr.sendBroadcast(new Intent("ACTION_SEND_FEEDBACK_SUCCESS").putExtra("data", fb));
					} else {
						String sendFailed = getString(R.string.send_failed);
						Util.showToast(sendFailed);
					}
				}
			});
			BaseActivity act = (BaseActivity)getActivity();
			// No request is made when the fragment is detached or the activity is finishing.
			if(act!=null && !act.isFinishing()){
				String sending = getString( R.string.sending );
				act.executePHPRequest(sending, request, true);
			}
		}
	}
}
