/*
 * When a popup in IMChatActivity is dismissed, closes the activity if the database holds no car
 * info for the current chat id.
 */
package com.zalremex.chejia.activity;

import android.widget.PopupWindow;

import com.zalremex.chejia.util.AppDbUtils;

class ChatDismissListener implements PopupWindow.OnDismissListener {

    final IMChatActivity activity;

    ChatDismissListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (AppDbUtils.getChatCarInfo(activity.chatId) == null) {
            activity.finish();
        }
    }
}
