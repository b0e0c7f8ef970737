/*
 * Click listener that finishes the Activity passed at construction whenever the view it is
 * attached to is clicked.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final SearchFriendResultView view;
    final Activity activity;

    FinishOnClickListener(SearchFriendResultView searchFriendResultView, Activity activity) {
        this.view = searchFriendResultView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
