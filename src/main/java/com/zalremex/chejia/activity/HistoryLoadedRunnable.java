package com.zalremex.chejia.activity;

/**
 * Runs on the UI thread after a history load to add the loaded messages, redraw the list and keep
 * the reading position.
 */
class HistoryLoadedRunnable implements Runnable {

    final LoadHistoryThread task;

    HistoryLoadedRunnable(LoadHistoryThread thread) {
        this.task = thread;
    }

    @Override
    public void run() {
        // 取满20条时可能还有更早的消息
        task.activity.hasMore = task.count == 20;
        if (task.count > 0) {
            // Older messages go in front, so the list stays oldest first.
            task.activity.messages.addAll(0, task.msgs);
        }
        // For example, 20 loaded rows move the previously first message to position 21. The +1
        // matches the position 1 used when nothing loads.
        if (task.count > 0) {
            task.activity.chatAdapter.notifyDataSetChanged();
            // 保持加载前显示的位置不变
            task.activity.listView.setSelectionFromTop(task.count + 1, task.activity.pullDownView.getTopViewHeight());
        } else {
            task.activity.listView.setSelectionFromTop(1, task.activity.pullDownView.getTopViewHeight());
        }
    }
}
