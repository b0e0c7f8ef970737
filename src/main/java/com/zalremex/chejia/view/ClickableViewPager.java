/*
 * ViewPager that also passes every touch event to a gesture detector before normal dispatch. The
 * detector's listener is built with this pager.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ClickableViewPager extends ViewPager {

    View.OnClickListener clickListener;

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableViewPager(Context context){
        super(context);
    }

    /**
     * Declared before gestureDetector so the detector receives a non-null listener. Field
     * initializers run after the ViewPager constructor, so getContext() is available.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener=new ClickGestureListener(this);

    private GestureDetector gestureDetector= new GestureDetector(getContext(), gestureListener);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // If the pager's own dispatch throws, the event is reported as not handled.
        try {
           return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // exceptions from the pager's touch handling are ignored
        }
        return false;
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }
}
