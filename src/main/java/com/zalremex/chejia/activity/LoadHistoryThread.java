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

    LoadHistoryThread(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Loads the page that comes before the first message currently held.
        long firstOrder = activity.firstSessionOrder();
        List<ChatMessageBean> msgs = activity.loadMessagesBefore(firstOrder);
        count = msgs.size();
        // 取满20条时可能还有更早的消息
        activity.hasMore = count == 20;
        if (count > 0) {
            // Older messages go in front, so the list stays oldest first.
            activity.messages.addAll(0, msgs);
        }
        activity.runOnUiThread(new HistoryLoadedRunnable(this));
    }
}
