/*
 * An AlertDialog that shows a message in a custom layout, in one of two modes chosen by the
 * constructor. With the four-argument constructor and isBtnShow true, onCreate shows a title and
 * OK/Cancel buttons, and OK dials the message text through Telephone.dial before dismissing.
 * Otherwise the root layout gets a fixed height, and with isAutoDismiss true show() starts a
 * thread that dismisses the dialog after two seconds. A back press with repeat count zero is
 * consumed.
 */
package com.lanveria.entity.feedback.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.cdd.R;
import com.lanveria.entity.feedback.FeedbackActivity;
import com.lanveria.extension.Telephone;

public class FeedBackDialog extends AlertDialog {
	private String	    title;
	private String	    msg;
	private Context	    mcontext;
	private boolean	    isAutoDismiss = false;
	private boolean	    isBtnShow     = false;
	private TextView	txt_title;
	private TextView	txt_info;
	private RelativeLayout btn_layout;
	private Button		btn_ok;
	private Button		btn_cancel;
	private LinearLayout rootlayout;

	/**
	 * Message-only form: title stays null and isBtnShow false, so onCreate always takes the
	 * fixed-height branch.
	 */
	public FeedBackDialog(Context context, String str, boolean isAutoDismiss) {
		super(context);
		mcontext = context;
		msg = str;
		this.isAutoDismiss = isAutoDismiss;

	}

	/**
	 * The same msg is both the visible text and the number OK dials.
	 */
	public FeedBackDialog(Context context, String title, String Infotel, boolean isBtnShow) {
		super(context);
		mcontext = context;
		this.title = title;
		this.msg = Infotel;
		this.isBtnShow = isBtnShow;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanveria_feedback_dialog);
		rootlayout = (LinearLayout) findViewById(R.id.lanveria_feedback_dialog_rootlayout);
		txt_info = (TextView) findViewById(R.id.lanveria_feedback_dialog_txt);

		// The message is set in both modes; only the title and buttons depend on isBtnShow.
		txt_info.setText(msg);
		if (isBtnShow) {

			txt_title = (TextView) findViewById(R.id.lanveria_feedback_dialog_title);
			btn_layout = (RelativeLayout) findViewById(R.id.lanveria_feedback_dialog_btnlayout);
			btn_ok = (Button) findViewById(R.id.lanveria_feedback_dialog_okbtn);
			btn_cancel = (Button) findViewById(R.id.lanveria_feedback_dialog_cancelbtn);
			txt_title.setText(title);
			txt_title.setVisibility(View.VISIBLE);
			btn_layout.setVisibility(View.VISIBLE);
			try {
				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dials through FeedbackActivity.minstance rather than this dialog's
						// context, passing msg as the number.
						Telephone.dial(FeedbackActivity.minstance, msg);
						dismiss();

					}
				});
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();

					}
				});

			}
			catch (Exception e) {

			}
		} else {
			// Without buttons the root height becomes the layy120 dimension converted to pixels.
			Resources res=mcontext.getResources();
			ViewGroup.LayoutParams lp = rootlayout.getLayoutParams();
			lp.height = res.getDimensionPixelSize(R.dimen.layy120);
			rootlayout.setLayoutParams(lp);
		}
	}

	@Override
	public void show() {
		super.show();
		if (isAutoDismiss)
			new Thread() {

				@Override
				public void run() {
					try {
						// this.sleep resolves to the static Thread.sleep, so it pauses this
						// background thread for 2000 ms.
						this.sleep(2000);

					}
					catch (InterruptedException e) {

					}
					finally {
						// Being in finally, dismiss runs even when the sleep is interrupted; it is
						// called from the background thread, not the UI thread.
						dismiss();
					}

				}

			}.start();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is swallowed; repeated back events and every other key fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
