/*
 * Background thread that reloads unread chats while holding the fragment's lock, then queues one
 * redraw.
 */
package com.zalremex.chejia.fragment;

class ApprHistoryRefreshThread extends Thread {
    final TabApprHistoryFragment fragment;

    ApprHistoryRefreshThread(TabApprHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        synchronized (fragment.lock) {
            fragment.readUnreadChats();
            // Removing any queued message 0 first collapses repeated reloads into a single pending
            // redraw.
            fragment.handler.removeMessages(0);
            fragment.handler.sendEmptyMessage(0);// 发送一次
        }
    }

}
