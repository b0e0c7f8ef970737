/*
 * Pull-to-refresh handler for the car source list in IMChatActivity. Pulling down reloads from the
 * first page, and pulling up requests more after the last loaded source.
 */
package com.zalremex.chejia.activity;

import com.iss.view.pulltorefresh.PullToRefreshBase;

/**
 * pull to refresh我的车源
 */
class ChatPullToRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final IMChatActivity activity;

    ChatPullToRefreshListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Paging is reset before getMyCarSource is called with start id 0.
        activity.carSourcePage = 1;
        // refresh
        activity.new AsyncRequestTask(activity, "getMyCarSource", false).execute("0", "1");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // load more
        activity.carSourcePage = 10;
        // lastCarSourceId marks where the next batch starts.
        activity.new AsyncRequestTask(activity, "getMyCarSource", false).execute(activity.lastCarSourceId, "1");
    }
}
