/*
 * A fixed-size button that shares a message, an optional snapshot of another view and, for one
 * platform, a title and URL through ShareUtils. Its background is drawn once at construction from
 * the current login role. A click dispatches to the platform matching that role, and ShareUtils
 * reports back through onShareFinish.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.cdd.R;

public class ShareButton extends Button implements android.view.View.OnClickListener, ShareUtils.ShareCallback {
	/** 分享文字 */
	private String message = "";
	/** 分享图片View */
	private View shareView = null;
	/** 分享标题 */
	private String shareTitle;
	/** 分享url */
	private String shareUrl;
	/**
	 * Optional; it is notified before the share starts.
	 */
	private ShareActionCallback callback;

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShareButton(Context context) {
		super(context);
		init();
	}
	
	public void setShareActionCallback(ShareActionCallback callback){
		this.callback = callback;
	}

	private void init() {
		int resid = 0;
		// Role 2 adds the fb logo and role 9 the share_twitter logo; any other role leaves resid
		// at 0 and draws text only.
		switch (Me.getInstance().loginRole) {
		case 2:
			resid = R.drawable.fb;
			break;
		case 9:
			resid = R.drawable.share_twitter;
			break;
		}
		setBackgroundDrawable(new BitmapDrawable(null, getShareBg(resid)));
		ButtonTouchStateListener.$(this);
		setOnClickListener(this);
	}
	

	/** 获取分享背景 */
	public Bitmap getShareBg(int resid) {
		// Drawn at a fixed 134×52 pixels, independent of the size onMeasure sets.
		Bitmap bitmap = Bitmap.createBitmap(134, 52, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable drawable;
		//按钮背景
		drawable = getResources().getDrawable(R.drawable.bt_blue);
		drawable.setBounds(0, 0, 134, 52);
		drawable.draw(canvas);
		//分享平台logo
		if (resid != 0) {
			drawable = getResources().getDrawable(resid);
			// The logo fills a 30×30 square ending at x=45, so the left-aligned text starts at
			// x=50.
			drawable.setBounds(15, 10, 45, 40);

			drawable.draw(canvas);
		}
		
		//按钮文字
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		if (resid != 0) {
			paint.setTextAlign(Align.LEFT);
			canvas.drawText("Saham", 50, 35, paint);
		} else {
			paint.setTextAlign(Align.CENTER);
			// 67 is half of 134, which centers the text when there is no logo; y=35 is the text
			// baseline.
			canvas.drawText("Saham", 67, 35, paint);
		}
		canvas.save();
		return bitmap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes the layx180 × layy70 dimensions.
		float width = getResources().getDimension(R.dimen.layx180);
		float height = getResources().getDimension(R.dimen.layy70);
		setMeasuredDimension((int) width, (int) height);
	}
	
	/** 设置分享文字 */
	public void setShareMessage(String msg){
		message = msg;
	}
	
	/** 设置分享图片View */
	public void setShareView(View view){
		this.shareView = view;
	}
	
	private Bitmap createShareBitmap(){
		Bitmap bitmap = null;
		if(shareView == null){
		}else{
			// Turns on the view's drawing cache and returns that cached bitmap; with no share view
			// set, null is passed to ShareUtils.
			shareView.setDrawingCacheEnabled(true);
			bitmap = shareView.getDrawingCache();
		}
		return bitmap;
	}
	
	public void setShareTitle(String title){
		this.shareTitle = title;
	}
	
	public void setShareUrl(String url){
		this.shareUrl = url;
	}

	@Override
	public void onClick(View v) {
		if(this.callback != null){
			this.callback.onShare();
		}
		// INVISIBLE keeps the button's layout space, and nothing in this class makes it visible
		// again.
		setVisibility(View.INVISIBLE);
		// A role with no case here does nothing more after the button is hidden.
		switch (Me.getInstance().loginRole) {
		case 1:
			Util.showToast("請使用其他登錄方式使用分享功能");
			break;
		case 2:
			ShareUtils.shareFB(message, createShareBitmap(), this);
			break;
		case 3:
			ShareUtils.shareQQ(message, createShareBitmap(),shareTitle,shareUrl, this);
			break;
		case 4:
			ShareUtils.shareSINA(message, createShareBitmap(), this);
			break;
		case 5:
			ShareUtils.shareRR(message, createShareBitmap(), this);
			break;
		case 9:
			ShareUtils.shareTwitter(message, createShareBitmap(), this);
			break;
		}
	}

	@Override
	public void onShareFinish(ShareUtils.ShareStatus status) {
		// The fail and permission_fail statuses show nothing.
		switch (status) {
			case success:
				Util.showToast(R.string.share_success);
				break;
			case fail_txwb:
				Util.showToast("腾讯微博分享失败，请确认您是否开通了微博或者被禁止发言");
				break;
		}
	}
	
	/**
	 * Abstract with a no-op onShare, so listeners override only what they need.
	 */
	public abstract static class ShareActionCallback {
		public void onShare(){
			
		}
	}
}
