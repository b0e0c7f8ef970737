/*
 * Each pull writes the activity's paging state before starting a fresh getMyCarSource request, so
 * the reply can tell a reload from an appended page; both requests pass "0" as the second
 * argument.
 */
package com.zalremex.chejia.activity;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

/**
 * Pull down reloads {@link MyCarSourceActivity}'s sources from id "0" (page type 1); pull up
 * continues after lastId (page type 10).
 */
class MyCarSourceRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final MyCarSourceActivity activity;

    MyCarSourceRefreshListener(MyCarSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A reload resets lastId as well, so a later pull up starts again from the first page.
        activity.pageType = 1;
        activity.lastId = "0";
        activity.loadTask = activity.new AsyncRequestTask(activity, "getMyCarSource", false);
        activity.loadTask.execute("0", "0");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // lastId is left as the reply set it, so this request continues after the last source
        // already shown.
        activity.pageType = 10;
        activity.loadTask = activity.new AsyncRequestTask(activity, "getMyCarSource", false);
        activity.loadTask.execute(activity.lastId, "0");
    }
}
