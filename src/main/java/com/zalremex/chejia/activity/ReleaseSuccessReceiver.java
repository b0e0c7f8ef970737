/*
 * Receives the release-success broadcast in JobCenterActivity, switches to the matching tab and
 * refreshes that tab's list.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 发布跳入对应界面
 */
class ReleaseSuccessReceiver extends BroadcastReceiver {

    final JobCenterActivity activity;

    ReleaseSuccessReceiver(JobCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.zalremex.ACTION_RELEASE_SUCCESS".equals(action)) {
            int type = intent.getIntExtra("_TYPE", 0);
            // Type 1 selects page 1 and refreshes the buy fragment. Any other type, including a
            // missing extra read as 0, selects page 0 and refreshes the sell fragment.
            if (type == 1) {
                // The null checks let the broadcast arrive before the pager or fragments exist.
                if (activity.viewPager != null) {
                    activity.viewPager.setCurrentItem(1);
                }
                if (activity.buyFragment != null) {
                    activity.buyFragment.refresh(true);
                }
            } else {
                if (activity.viewPager != null) {
                    activity.viewPager.setCurrentItem(0);
                }
                if (activity.sellFragment != null) {
                    activity.sellFragment.refresh(true);
                }
            }
        }
    }
}
