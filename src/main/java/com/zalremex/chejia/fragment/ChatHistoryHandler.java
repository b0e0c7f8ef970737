/*
 * Main-thread handler that redraws the chat history on any message, ignoring its what value: it
 * shows either the list or the no-data view and passes unreadList to the adapter.
 */
package com.zalremex.chejia.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 根据未读列表切换空视图并刷新适配器 */
class ChatHistoryHandler extends Handler {
    final TabChatHistoryFragment fragment;

    ChatHistoryHandler(TabChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (fragment.unreadList.size() > 0) {
                // Each view is null-checked on its own, so a message that arrives before the views
                // exist does not throw.
                if (fragment.noDataView != null) {
                    fragment.noDataView.setVisibility(View.GONE);
                }
                if (fragment.chatListView != null) {
                    fragment.chatListView.setVisibility(View.VISIBLE);
                }
            } else {
                if (fragment.noDataView != null) {
                    fragment.noDataView.setVisibility(View.VISIBLE);
                }
                if (fragment.chatListView != null) {
                    fragment.chatListView.setVisibility(View.GONE);
                }
            }
            if (fragment.chatAdapter != null) {
                fragment.chatAdapter.setItems(fragment.unreadList, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
