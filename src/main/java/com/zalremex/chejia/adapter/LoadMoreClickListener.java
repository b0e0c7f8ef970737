/*
 * Gives the footer row immediate feedback, a visible progress bar and the text "loading...", then
 * passes the tap to the adapter's loadMoreListener. The feedback appears even if no listener has
 * been set.
 */
package com.zalremex.chejia.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadMoreClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    final ProgressBar progressBar;
    final TextView hintView;

    LoadMoreClickListener(FriendListAdapter adapter,
            ProgressBar progressBar, TextView hintView) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.hintView = hintView;
    }

    @Override
    public void onClick(View paramView) {
        // The progress bar and hint belong to the footer inflated together with this listener, so
        // only that footer instance changes.
        progressBar.setVisibility(View.VISIBLE);
        hintView.setText("正在加载...");
        if(adapter.loadMoreListener!=null){
            adapter.loadMoreListener.onClick(paramView);
        }
    }

}
