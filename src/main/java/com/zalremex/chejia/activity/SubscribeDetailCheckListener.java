/*
 * Moves the detail pager to the page that matches the checked tab, with smooth scrolling. The
 * right tab maps to page 1 and the left tab to page 0.
 */
package com.zalremex.chejia.activity;

import android.widget.RadioGroup;

import com.zalremex.chechong.R;

/**
 * Check listener written as anonymous class for the tab switching RadioGroup in {@link SubscribeDetailActivity}.
 */
class SubscribeDetailCheckListener implements RadioGroup.OnCheckedChangeListener {

    final SubscribeDetailActivity activity;

    SubscribeDetailCheckListener(SubscribeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Other ids, such as -1 when the group is cleared, leave the pager where it is.
        if (checkedId == R.id.sub_detail_checkright) {
            activity.pager.setCurrentItem(1, true);
        } else if (checkedId == R.id.sub_detail_chekleft) {
            activity.pager.setCurrentItem(0, true);
        }
    }
}
