/*
 * Opens the detail screen for a tapped subscription, passing the adapter's item under "_EXTRA"
 * with request code 10. It then clears that subscription's count on the activity.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.view.EmptyPagerListener;

/**
 * Item click listener written as anonymous class from {@link SubscribeListActivity}.
 */
class SubscribeListItemClickListener extends EmptyPagerListener {

    final SubscribeListActivity activity;

    SubscribeListItemClickListener(SubscribeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // The cast expects the adapter to hold SubscribleBean items; any other type throws
        // ClassCastException.
        SubscribleBean bean = (SubscribleBean) activity.adapter.getItem(position);
        Intent intent = new Intent(activity.self, SubscribeDetailActivity.class);
        intent.putExtra("_EXTRA", bean);
        activity.startActivityForResult(intent, 10);
        activity.clearCount(bean);
    }
}
