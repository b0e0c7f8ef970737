/*
 * On long press, starts price editing on the activity and then toggles the soft keyboard.
 */
package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.util.CommonUtils;

/**
 * Long click listener from {@link SellShareActivity}; toggles the soft keyboard.
 */
class SellShareLongClickListener implements View.OnLongClickListener {

    final SellShareActivity activity;

    SellShareLongClickListener(SellShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.startPriceEdit();
        CommonUtils.toggleKeyboard(activity.activity);
        // Returning false leaves the long press unconsumed, so the view's other touch handling may
        // still run.
        return false;
    }
}
