/*
 * Asks the player to confirm using a prop on another player. On confirmation it sends a face to
 * that player over the room socket and reports the prop use. newInstance stores the prop, target
 * user and face ids in fields; they are saved in onSaveInstanceState and restored at the start of
 * onCreateView, before the layout is inflated. onActivityCreated then wires the buttons and the
 * checkbox, which edits the stored tip preference through PropUtil.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.prop.PropUtil;
import com.lanveria.cdd.R;

/**
 * 道具使用对话框
 * 
 */
public class PropUseTipDialog extends DialogFragment implements View.OnClickListener {

	private Button cancal;
	private Button ok;
	private CheckBox checkbox_tips;
	/**道具id*/
	private int propid;
	//对方的id
	private int userId;
	//表情id
	private int faceid;

	public static PropUseTipDialog newInstance(int propid,int userId,int faceId) {
		PropUseTipDialog dialog = new PropUseTipDialog();
		dialog.propid = propid;
		dialog.userId=userId;
		dialog.faceid=faceId;
		return dialog;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("propid", propid);
		outState.putInt("userId", userId);
		outState.putInt("faceid", faceid);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			propid = savedInstanceState.getInt("propid");
			userId = savedInstanceState.getInt("userId");
			faceid = savedInstanceState.getInt("faceid");

		}
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());// 圆角控制
		return inflater.inflate(R.layout.prop_use_guide, null);
	}

	private void initView(View view) {
		cancal = (Button) view.findViewById(R.id.bt_cancel);
		ok = (Button) view.findViewById(R.id.bt_ok);
		checkbox_tips = (CheckBox) view.findViewById(R.id.checkbox_tips);
		ButtonTouchStateListener.$(cancal,ok);
		cancal.setOnClickListener(this);
		ok.setOnClickListener(this);
		// 判断提示是否打勾
		boolean isCheck = PropUtil.isBuyTip(getActivity());
		// The checkbox shows the inverse of PropUtil.isBuyTip, so checked means the stored flag is
		// false. The listener keeps that inversion by writing !isChecked.
		checkbox_tips.setChecked(!isCheck);
		checkbox_tips
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PropUtil.setBuyTip(getActivity(), !isChecked);

					}
				});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(getView());
	}

	@Override
	public void onClick(View v) {
		// Cancel only dismisses. Any exception from dismiss is swallowed, so the handler never
		// throws.
		if (v.getId() == R.id.bt_cancel) {
			try {
				dismiss();
			} catch (Exception e) {

			}

		} else if (v.getId() == R.id.bt_ok) {
			try {
				// The dialog is dismissed first, so it closes even if sending below fails.
				dismiss();

			} catch (Exception e) {

			}
			try {
				// A userId of 0 means there is no target: nothing is sent and no prop use is
				// reported.
				if (userId != 0) {
					// The face goes out only while the room socket is alive, but
					// updateUsePropRequest runs either way. Any exception from either call is
					// logged and swallowed.
					if(App.roomSocketAlive())App.roomSocket.sendFace2(faceid, userId);
					PropUtil.updateUsePropRequest(propid,0);
				}

			} catch (Exception e) {
				Log.e("PropUseTipDialog","msg:"+e.getMessage());
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
}
