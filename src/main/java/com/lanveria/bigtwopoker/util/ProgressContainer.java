/*
 * A LinearLayout that centers one indeterminate ProgressBar drawn with the loading_anim drawable.
 * Both constructors run the same init, so it works whether it is inflated from XML or built in
 * code.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanveria.cdd.R;

public class ProgressContainer extends LinearLayout{

	public ProgressContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressContainer(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		setGravity(Gravity.CENTER);
		ProgressBar p = new ProgressBar(getContext());
		p.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim));
		
		addView(p);
	}
	
	public boolean isInEditMode() {
		return true;
	}
}
