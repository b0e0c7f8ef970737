/*
 * Stacks its children vertically from 70 dp below the top, centring each one horizontally against
 * the full screen width rather than this view's own width. A 30 dp gap follows every child except
 * the last.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zalremex.chejia.util.ScreenInfo;

public class ResizeLayout extends LinearLayout {
    
    private int topOffset = (int) (70 * ScreenInfo.density);
    
    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int top = topOffset;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            int w = v.getMeasuredWidth();
            // For example, a screen 1080 px wide and a child 600 px wide give left = 240.
            int left = (ScreenInfo.widthPixels - w) / 2;
            int childTop = top;
            top += v.getMeasuredHeight();
            v.layout(left, childTop, w + left, top);
            // A 20 dp gap follows the last child instead of 30 dp.
            if(i != count - 1) {
                top += (int) ((30) * ScreenInfo.density);
            } else {
                top += (int) ((20) * ScreenInfo.density);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
}
