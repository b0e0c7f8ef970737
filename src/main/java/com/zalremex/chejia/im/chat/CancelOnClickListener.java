/*
 * Handles the cancel button of the relogin dialog: it turns off later relogin prompts on the given
 * ChatManager, then calls ActivityStack.finishAll.
 */
package com.zalremex.chejia.im.chat;

import android.content.DialogInterface;

import com.zalremex.chejia.util.ActivityStack;

class CancelOnClickListener implements DialogInterface.OnClickListener {
    final ChatManager chatManager;

    CancelOnClickListener(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Cleared first, so every later showReloginDialog call returns early until onLoginSuccess
        // sets the flag back to true.
        chatManager.reloginEnabled = false;
        ActivityStack.getInstance().finishAll();
    }
}
