package com.zalremex.chejia.activity;

/**
 * Runs on the UI thread after a history load to redraw the list and keep the reading position.
 */
class HistoryLoadedRunnable implements Runnable {

    final LoadHistoryThread task;

    HistoryLoadedRunnable(LoadHistoryThread thread) {
        this.task = thread;
    }

    @Override
    public void run() {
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
