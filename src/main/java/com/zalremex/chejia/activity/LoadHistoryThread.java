package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.ChatMessageBean;

import java.util.List;

/**
 * 加载历史
 */
class LoadHistoryThread extends Thread {

    final IMChatActivity activity;
    /**
     * Number of messages loaded. HistoryLoadedRunnable reads it afterwards on the UI thread.
     */
    int count;
    /**
     * The loaded messages, oldest first. HistoryLoadedRunnable puts them in front on the UI thread.
     */
    List<ChatMessageBean> msgs;

    LoadHistoryThread(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Loads the page that comes before the first message currently held.
        long firstOrder = activity.firstSessionOrder();
        msgs = activity.loadMessagesBefore(firstOrder);
        count = msgs.size();
        activity.runOnUiThread(new HistoryLoadedRunnable(this));
    }
}
