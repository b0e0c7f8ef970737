/*
 * Main-thread handler that redraws the appraisal chat history on any message, ignoring its what
 * value. It shows either the chat list or the no-data view, then hands unreadList to the adapter.
 */
package com.zalremex.chejia.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ApprHistoryHandler extends Handler {
    final TabApprHistoryFragment fragment;

    ApprHistoryHandler(TabApprHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // An empty unread list shows the no-data view in place of the list, so exactly one of
            // the two is visible.
            if (fragment.unreadList.size() > 0) {
                fragment.noDataView.setVisibility(View.GONE);
                fragment.chatListView.setVisibility(View.VISIBLE);
            } else {
                fragment.noDataView.setVisibility(View.VISIBLE);
                fragment.chatListView.setVisibility(View.GONE);
            }
            if (fragment.adapter != null) {
                fragment.adapter.setItems(fragment.unreadList, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
