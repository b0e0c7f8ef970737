package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.Action;

/**
 * 加载更多历史
 */
class ChatLoadMoreListener implements Action {

    final IMChatActivity activity;

    ChatLoadMoreListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // With no more history, pulling does nothing. HistoryLoadedRunnable sets hasMore.
        if (activity.hasMore) {
            activity.loadHistoryInBackground();
        }
    }
}
