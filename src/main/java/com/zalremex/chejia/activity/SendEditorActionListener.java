/*
 * Editor action listener for the chat input in IMChatActivity that sends the typed text on the
 * keyboard's send action or on an Enter key.
 */
package com.zalremex.chejia.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 发送消息
 */
class SendEditorActionListener implements TextView.OnEditorActionListener {

    final IMChatActivity activity;

    SendEditorActionListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.sendInputText();
            // Returning true marks the action as handled. Other actions return false and keep
            // their default behaviour.
            return true;
        }
        return false;
    }
}
