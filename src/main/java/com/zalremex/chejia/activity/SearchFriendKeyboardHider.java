package com.zalremex.chejia.activity;

import com.zalremex.chejia.util.CommonUtils;

/**
 * Runnable that toggles the soft keyboard for {@link SearchFriendActivity}.
 */
class SearchFriendKeyboardHider implements Runnable {

    final SearchFriendActivity activity;

    SearchFriendKeyboardHider(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Passes the activity's activity field, not the SearchFriendActivity itself, as the
        // keyboard context.
        CommonUtils.toggleKeyboard(activity.activity);
    }
}
