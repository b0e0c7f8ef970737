/*
 * Background thread that rereads the sessions under the fragment's lock, then queues one redraw.
 */
package com.zalremex.chejia.fragment;

class ChatHistoryRefreshThread extends Thread {
    final TabChatHistoryFragment fragment;

    ChatHistoryRefreshThread(TabChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        synchronized (fragment.lock) {
            fragment.readSessions();
            // Removing queued message 0 first collapses repeated reloads into one pending redraw.
            fragment.handler.removeMessages(0);
            fragment.handler.sendEmptyMessage(0);// 发送一次
        }
    }

}
