/*
 * On a message whose what is 10, cancels a running search task and starts a new one from lastId
 * "0"; any other message does nothing.
 */
package com.zalremex.chejia.view;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
    final SearchFriendResultView view;

    SearchHandler(SearchFriendResultView searchFriendResultView) {
        this.view = searchFriendResultView;
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (this.view.pendingQuery) {
            if (msg.what == 10) {
                // reuseAdapter false and lastId "0" set this search apart from the button-driven
                // one, which keeps reuseAdapter true and passes pendingQuery.
                this.view.reuseAdapter = false;
                if (this.view.searchTask != null && this.view.searchTask.running) {
                    this.view.searchTask.cancel(true);
                }
                this.view.lastId = "0";
                this.view.searchTask = this.view.new SearchTask(this.view.activity, false);
                this.view.searchTask.execute();
            }
        }
    }
}
