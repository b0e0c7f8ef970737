/*
 * Watches the chat input in IMChatActivity. It enables the send button whenever there is text, and
 * in group chats it opens the reply picker when a newly typed last character is '@'.
 */
package com.zalremex.chejia.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框监听
 */
class InputTextWatcher implements TextWatcher {

    final IMChatActivity activity;
    /**
     * Holds the length after the previous change. Comparing against it tells typing from deleting,
     * so deleting back to an '@' does not reopen the picker.
     */
    public int lastLength;

    InputTextWatcher(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.setSendButtonState(s.length() > 0);
        // 群聊中新输入@时选择回复对象
        if (s.length() > lastLength && IMChatActivity.isGroupChat && s.length() > 0
                && s.charAt(s.length() - 1) == '@') {
            Select2ReplyActivity.start(activity.self, activity.chatId, 12);
        }
        lastLength = s.length();
    }
}
