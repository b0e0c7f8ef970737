/*
 * LinearLayout drawn at an adjustable opacity. draw renders the whole subtree into an offscreen
 * layer using the stored alpha, from 0 to 255.
 */
package com.zalremex.chejia.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AlphableLinearLayout extends LinearLayout {
    private int alpha=255;
    @TargetApi(21)
    public AlphableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Clearing willNotDraw makes the framework call draw instead of only dispatchDraw, so the
        // alpha layer is actually applied. Every constructor does this.
        setWillNotDraw(false);
    }

    @TargetApi(11)
    public AlphableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public AlphableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AlphableLinearLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer covers the canvas size, and restoring to saveCount composites it at the stored
        // alpha.
        int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha, 4);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * This is an int overload, separate from View.setAlpha(float). Values are clamped, so 300
     * becomes 255 and -5 becomes 0, and then a redraw is requested.
     */
    public void setAlpha(int alpha){
        if (alpha < 0){
            alpha = 0;
        }else if (alpha > 255){
            alpha = 255;
        }
        this.alpha = alpha;
        invalidate();
    }
}
