package com.zalremex.chejia.activity;

import com.zalremex.chejia.adapter.MyCarMarketAdapter;

/**
 * Row actions of {@link MyCarSourceActivity}: delete a car source, or refresh it to the top.
 */
class MyCarSourceItemListener implements MyCarMarketAdapter.MyCarSourceListener {

    final MyCarSourceActivity activity;

    MyCarSourceItemListener(MyCarSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(String id) {
        // The reply removes the row kept here.
        activity.pendingDeleteId = id;
        activity.deleteTask = activity.new AsyncRequestTask(activity, "delMyCarSource", true);
        activity.deleteTask.execute(id);
    }

    @Override
    public void onRefresh(String id) {
        activity.new AsyncRequestTask(activity, "refMyCarSource", true).execute(id);
    }
}
