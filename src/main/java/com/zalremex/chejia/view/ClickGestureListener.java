/*
 * Turns a single-tap-up gesture into a click on the pager's clickListener, if one is set. It still
 * returns SimpleOnGestureListener's default result, so the tap isn't reported as consumed.
 */
package com.zalremex.chejia.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ClickableViewPager pager;

    ClickGestureListener(ClickableViewPager pager) {
        this.pager = pager;
    }

    public boolean onSingleTapUp(MotionEvent ev) {
        if (pager.clickListener != null) {
            pager.clickListener.onClick(pager);
        }

        return super.onSingleTapUp(ev);
    }
}
