/*
 * Shows a horizontal row of round dots, marking which page or step is current. The attribute
 * constructor reads the dot count and selected index and builds a blue selected and a white
 * unselected oval. Then init recreates one dot View per count and marks the current one. setCount
 * and setDrawabledDefault rebuild the row, while setCurrent only swaps backgrounds.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanveria.cdd.R;

/**
 * 圆点导航View
 *
 */
public class CircleNaviView extends LinearLayout {

    private Drawable blueCircle;// 蓝色圆圈
    private Drawable whiteShape;// 白色圆圈
    private int count = 0;// 个数
    private int currentIndex = 0;// 当前序号

    /**
     * Builds no drawables and no dots; count stays 0, so the selected and unselected drawables
     * should be set before setCount.
     */
    public CircleNaviView(Context context) {
        super(context);

    }

    public CircleNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.circle);
            // Indexes 0 and 1 of R.styleable.circle are read by position as count and current
            // index, both defaulting to 0.
            count = t.getInt(0, 0);
            currentIndex = t.getInt(1, 0);
            t.recycle();

        }
        buildDrawables();
        init();
    }

    /**
     * dp转为px
     */
    private int dp2px(int num) {
        float dp = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round, e.g. density 1.5 turns 10dp into 15.5, then 15px.
        return (int) (num * dp + 0.5);
    }

    /**
     * px转为dp
     */
    private int px2dp(int num) {
        float dp = getContext().getResources().getDisplayMetrics().density;
        return (int) (num / dp + 0.5);
    }

    /**
     * 创建图片Drawable
     */
    private void buildDrawables() {
        blueCircle = new GradientDrawable();
        ((GradientDrawable) blueCircle).setShape(GradientDrawable.OVAL);
        ((GradientDrawable) blueCircle).setStroke(1, 0xff000000);
        ((GradientDrawable) blueCircle).setColor(Color.argb(255, 102, 153, 204));

        whiteShape = new GradientDrawable();
        ((GradientDrawable) whiteShape).setShape(GradientDrawable.OVAL);
        ((GradientDrawable) whiteShape).setStroke(1, 0xff000000);
        ((GradientDrawable) whiteShape).setColor(0xffffffff);
    }

    private void init() {
        // Old dots are removed first so repeated calls never stack rows.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View child = new View(getContext());
            // Each dot is 10dp square with 5dp on both sides, so neighbouring dots sit 10dp apart.
            LayoutParams lp = new LayoutParams(dp2px(10), dp2px(10));
            lp.setMargins(dp2px(5), 0, dp2px(5), 0);
            child.setLayoutParams(lp);
            child.setBackgroundDrawable(whiteShape);
            addView(child);
        }
        setCurrent(currentIndex);
    }

    /**
     * 设置当前选中
     */
    public void setCurrent(int index) {
        // Every dot is reset first; an index outside 0..count-1 leaves none selected because
        // getChildAt returns null, but the index is still stored.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setBackgroundDrawable(whiteShape);
        }
        View child = getChildAt(index);
        if (child != null) {
            child.setBackgroundDrawable(blueCircle);
        }
        currentIndex = index;
    }

    public int getCurrent() {
        return currentIndex;
    }

    /**
     * 设置个数
     */
    public void setCount(int count) {
        this.count = count;
        init();

    }

    public int getCount() {
        return count;
    }


    /**
     * All unselected dots share this one instance; it takes effect on the next setCurrent or init.
     */
    public void setUnselectedDrawable(Drawable drawable) {
        this.whiteShape = drawable;
    }


    public void setSelectedDrawable(Drawable drawable) {
        this.blueCircle = drawable;
    }

    public void setDrawabledDefault() {
        buildDrawables();
        init();
    }
}
