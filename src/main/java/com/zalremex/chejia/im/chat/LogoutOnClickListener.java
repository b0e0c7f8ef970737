/*
 * Handles the cancel button of the signed-in-elsewhere dialog: it exits the session through
 * SessionManager, calls ActivityStack.finishAll, then restarts the app at the splash screen
 * through CommonUtils.
 */
package com.zalremex.chejia.im.chat;

import android.content.Context;
import android.content.DialogInterface;

import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.SessionManager;

class LogoutOnClickListener implements DialogInterface.OnClickListener {
    final ChatManager chatManager;
    final Context context;

    LogoutOnClickListener(ChatManager chatManager, Context context) {
        this.chatManager = chatManager;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        SessionManager.exitApp(context);
        ActivityStack.getInstance().finishAll();
        CommonUtils.restartToSplash(context);
    }
}
