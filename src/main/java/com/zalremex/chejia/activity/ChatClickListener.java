/*
 * Click listener for IMChatActivity that hides the attachment panel on each click of its view.
 */
package com.zalremex.chejia.activity;

import android.view.View;

class ChatClickListener implements View.OnClickListener {

    final IMChatActivity activity;

    ChatClickListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideAttachPanel();
    }
}
