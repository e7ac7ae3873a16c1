/*
 * Overlays a blank View on a given screen rectangle above an Activity's content. The view sits in
 * an inner RelativeLayout whose padding carves out that rectangle, inside an outer full-screen
 * RelativeLayout added with addContentView. The constructor builds and attaches everything at
 * once. delView detaches the outer layout and nulls both layouts, so afterwards only getView still
 * returns non-null.
 */
package com.lanveria.widget;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanveria.cdd.R;

public class EmbedView
{
	private int mScreenWidth;
	private int mScreenHeight;
	
	private Activity mActivity;
	private View mView;
	private RelativeLayout mInnerLayout;
	private RelativeLayout mOutterLayout;
	
	private static EmbedView			instance				= null;
	
	public EmbedView(Activity activity, int x, int y, int w, int h)
	{
		// The screen size is read once here, and both padding branches below are computed from it.
		Display display = activity.getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		
		mActivity = activity;
		mView = new View(mActivity);
		mView.setId(R.id.id_embed_view);
		
		mInnerLayout = new RelativeLayout(mActivity);
		mInnerLayout.setId(R.id.id_embed_view_innerlayout);
		mInnerLayout.addView(mView);
		
		if(h == 0 || h == -1){ // a height of 0 or -1 lets the view reach the bottom of the screen
			mInnerLayout.setPadding(x, y, mScreenWidth - w - x, 0);
		}else{
			// Example: with a 1080x1920 screen and x 100, y 200, w 600, h 400, the padding is 100,
			// 200, 380 and 1320, leaving a 600x400 area starting at (100, 200).
			mInnerLayout.setPadding(x, y, mScreenWidth - w - x, mScreenHeight - h - y);
		}

		mOutterLayout = new RelativeLayout(mActivity);
		mOutterLayout.setId(R.id.id_embed_view_outterlayout);
		mOutterLayout.addView(mInnerLayout);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		activity.addContentView(mOutterLayout, lp);  
	}

	public void delView()
	{
		if ((mActivity != null) && (mOutterLayout != null) && (mInnerLayout != null))
		{
			try
			{
				// addContentView placed the outer layout in the window's android.R.id.content
				// frame, so it is removed from there. Any exception, including a failed cast, is
				// swallowed and leaves both fields set.
				FrameLayout framelayout = (FrameLayout)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
				framelayout.removeView(mOutterLayout);
				mOutterLayout = null;
				mInnerLayout = null;
			}
			catch (Exception e) {
			}
		}
	}
	
	public View getView() {
		return mView;
	}
	
	public ViewGroup getInnerViewGroup() {
		return mInnerLayout;
	}
	
	public ViewGroup getOutterViewGroup() {
		return mOutterLayout;
	}
}
