package com.zalremex.chejia.fragment;

import android.view.View;

import com.zalremex.chejia.bean.RateResult;

import java.util.ArrayList;

class RateHistoryLoadRunnable implements Runnable {
    final RateHistoryLoadThread thread;
    final ArrayList list;

    RateHistoryLoadRunnable(RateHistoryLoadThread thread, ArrayList list) {
        this.thread = thread;
        this.list = list;
    }

    @Override
    public void run() {
        // 取消加载等待对话框
        thread.fragment.handler.removeMessages(1);
        // Removing message 1 first keeps a delayed loading view from appearing after the data is
        // shown. Message 2 then hides the loading view.
        thread.fragment.handler.sendEmptyMessage(2);

        // An empty first page shows the fail view; an empty later page shows the no-data view.
        if (list.size() > 0) {
            thread.fragment.historyAdapter.setItems(list, true);
            // Pulling up asks the server for the appraisals older than the last one shown here.
            thread.fragment.lastId = ((RateResult) list.get(list.size() - 1)).id;
            thread.fragment.historyListView.setFooterDividersEnabled(true);
        } else {
            if (thread.firstPage) {
                thread.fragment.loadFailView.setVisibility(View.VISIBLE);
            } else {
                thread.fragment.noDataView.setVisibility(View.VISIBLE);
            }
            thread.fragment.historyListView.setFooterDividersEnabled(false);
        }
    }

}
