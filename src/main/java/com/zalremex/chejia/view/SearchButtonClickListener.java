/*
 * On a click, starts a new SearchTask on SearchFriendResultView's pending query with reuseAdapter
 * set true, unlike SearchHandler, which sets it false.
 */
package com.zalremex.chejia.view;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchFriendResultView view;

    SearchButtonClickListener(SearchFriendResultView searchFriendResultView) {
        this.view = searchFriendResultView;
    }

    @Override
    public void onClick(View v) {
        this.view.reuseAdapter = true;
        this.view.searchTask = this.view.new SearchTask(this.view.activity, false);
        this.view.searchTask.execute(this.view.pendingQuery);
    }
}
