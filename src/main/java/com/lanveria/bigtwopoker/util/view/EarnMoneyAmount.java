/*
 * Draws a win or lose amount as one row of bitmaps: a word image, one image per entry of nums,
 * then a coin image, each scaled by ConfigUtil's horizontal scale. setEarnMoney turns the amount
 * into display codes with toNumbers and requests a redraw. onDraw maps each code to a win or lose
 * drawable depending on isWin. Codes 0 to 9 are digits, and toNumbers appends code 10, drawn with
 * the k image, for amounts above 999999.
 */
package com.lanveria.bigtwopoker.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.util.BitmapUtil;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class EarnMoneyAmount extends View {
	private long money;
	private int[] nums = toNumbers(0);
	private boolean isWin=false;
	private PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private RectF rect = new RectF();

	public EarnMoneyAmount(Context context) {
		super(context);
		Log.i("EarnMoneyAmount{}");
		if (App.res != null) {
			DisplayMetrics dm = App.res.getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			ConfigUtil.init(width, height);
		}
	}

	public EarnMoneyAmount(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i("EarnMoneyAmount{}");
		if (App.res != null) {
			DisplayMetrics dm = App.res.getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			ConfigUtil.init(width, height);
		}
		initAttribute(context, attrs);
	}

	public EarnMoneyAmount(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.i("EarnMoneyAmount{}");
		if (App.res != null) {
			DisplayMetrics dm = App.res.getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			ConfigUtil.init(width, height);
		}
		initAttribute(context, attrs);
	}

	private void initAttribute(Context context, AttributeSet attrs) {
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EarnMoneyAmount, 0, 0);
		// Index 0 defaults to a win display. Index 1 is the starting amount, read as an int and
		// widened to long.
		isWin = ta.getBoolean(0, true);
		long money=ta.getInt(1, 0);
		setEarnMoney(money);
		ta.recycle();
	}	
	public void setEarnMoney(long money) {
		this.money=money;
		nums=toNumbers(this.money);
		postInvalidate();
	}
	
	 
	 /**
	  * Returns the digits of the absolute value, most significant first. llen is the floor of
	  * log10, so the array holds llen + 1 digits: 12345 gives [1,2,3,4,5], and 0 gives [0]. The
	  * sign is never kept.
	  */
	 public static int[] toNumbers(long number){
	        int[] nums;
	        long tenOfNum;
	        int startIndex;
	        int llen;
	        number = Math.abs(number);
	        if (number != 0)
	        {
	        	// 获取number的对数值，并取整
	            llen = (int) Math.log10(number);
	        }else {
	            llen = 0;
	        }
	        tenOfNum = -1;
	        startIndex = 1;
	        // Only one division by 1000 is applied, with one extra slot for the suffix. For
	        // example, 1234567 becomes 1234 with llen 3, giving [1,2,3,4,10], and 1234567890
	        // becomes 1234567 followed by 10.
	        if (number > 999999) {
	            number = number / 1000;
	            llen = llen - 3;
	            tenOfNum = 10;
	            startIndex = 2;
	        }
	        nums = new int[llen + startIndex];
	        for (int i = 0; i < nums.length; i++) {
	            // The division is done in double and the cast truncates. For 1234 at i = 0, 1234 /
	            // 1000 = 1.234 gives digit 1. The final slot's fractional value is overwritten
	            // when a suffix is present.
	            nums[i] = (int) ((number / Math.pow(10, llen - i)) % 10);
	            if (i == nums.length - 1 && tenOfNum != -1) {
	                nums[i] = (int) tenOfNum;
	            }
	        }
	        return nums;
	    }
	 @Override
	protected void onDraw(Canvas canvas) {
		float scale=ConfigUtil.getScaleX();
		float startx=0;
		canvas.setDrawFilter(filter);
		Bitmap bitmap=null;
		if(isWin){
			bitmap=BitmapUtil.getBitmap(R.drawable.win_word);
		}else {
			bitmap=BitmapUtil.getBitmap(R.drawable.lose_word);
		}
		if(bitmap!=null){
		// Each bitmap keeps its aspect ratio at the shared scale and is placed at startx along the
		// top edge.
		rect.set(	startx,0, startx+bitmap.getWidth()*scale,bitmap.getHeight()*scale);
		canvas.drawBitmap(bitmap, null, rect, null);
		startx+=bitmap.getWidth()*scale;
		}
		for (int i = 0; i < nums.length; i++) {
			bitmap=BitmapUtil.getBitmap(getNumResID(nums[i]));
			if(bitmap!=null){
			rect.set(	startx,0, startx+bitmap.getWidth()*scale,bitmap.getHeight()*scale);
			canvas.drawBitmap(bitmap, null, rect, null);
			startx+=bitmap.getWidth()*scale;
			// Every digit's advance is cut by ConfigUtil.getWidth(8), so neighbouring digit images
			// overlap.
			startx-=ConfigUtil.getWidth(8);
			}
		}
		if(isWin){
			bitmap=BitmapUtil.getBitmap(R.drawable.win_gold);
		}else {
			bitmap=BitmapUtil.getBitmap(R.drawable.lose_gold);
		}
		if(bitmap!=null){
			// The last overlap is added back, so the coin starts right at the edge of the final
			// digit image.
			startx+=ConfigUtil.getWidth(8);
		rect.set(	startx,0, startx+bitmap.getWidth()*scale,bitmap.getHeight()*scale);
		canvas.drawBitmap(bitmap, null, rect, null);
		}
		// The filter is cleared so this view's draw filter does not stay on the canvas.
		canvas.setDrawFilter(null);
		
	}

	private int getNumResID(int num) {
		int resid = 0;
		// The same code picks the win or lose set, so both drawable sets must cover codes 0 to 11
		// in the same order.
		if (isWin) {
			resid = getWinResId(num);
		} else {
			resid = getLoseResId(num);
		}
		return resid;
	}

	private int getWinResId(int num) {
		int resid = 0;
		// Codes 10 and 11 map to the k and m images; any other code leaves the id at 0.
		switch (num) {
		case 0:
			resid = R.drawable.win_0;
			break;
		case 1:
			resid = R.drawable.win_1;
			break;
		case 2:
			resid = R.drawable.win_2;
			break;
		case 3:
			resid = R.drawable.win_3;
			break;
		case 4:
			resid = R.drawable.win_4;
			break;
		case 5:
			resid = R.drawable.win_5;
			break;
		case 6:
			resid = R.drawable.win_6;
			break;
		case 7:
			resid = R.drawable.win_7;
			break;
		case 8:
			resid = R.drawable.win_8;
			break;
		case 9:
			resid = R.drawable.win_9;
			break;
		case 10:
			resid = R.drawable.win_k;
			break;
		case 11:
			resid = R.drawable.win_m;
			break;

		default:
			break;
		}
		return resid;
	}

	private int getLoseResId(int num) {
		int resid = 0;
		switch (num) {
		case 0:
			resid = R.drawable.lose_0;
			break;
		case 1:
			resid = R.drawable.lose_1;
			break;
		case 2:
			resid = R.drawable.lose_2;
			break;
		case 3:
			resid = R.drawable.lose_3;
			break;
		case 4:
			resid = R.drawable.lose_4;
			break;
		case 5:
			resid = R.drawable.lose_5;
			break;
		case 6:
			resid = R.drawable.lose_6;
			break;
		case 7:
			resid = R.drawable.lose_7;
			break;
		case 8:
			resid = R.drawable.lose_8;
			break;
		case 9:
			resid = R.drawable.lose_9;
			break;
		case 10:
			resid = R.drawable.lose_k;
			break;
		case 11:
			resid = R.drawable.lose_m;
			break;

		default:
			break;
		}
		return resid;
	}

}
