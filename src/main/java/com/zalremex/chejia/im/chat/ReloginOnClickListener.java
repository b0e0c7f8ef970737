/*
 * Handles the login button of the signed-in-elsewhere dialog: it calls ActivityStack.finishAll,
 * then starts LoginActivity. FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity,
 * and unlike the relogin-after-failure listener it does not spare MainTabActivity.
 */
package com.zalremex.chejia.im.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalremex.chejia.activity.LoginActivity;
import com.zalremex.chejia.util.ActivityStack;

class ReloginOnClickListener implements DialogInterface.OnClickListener {
    final ChatManager chatManager;
    final Context context;

    ReloginOnClickListener(ChatManager chatManager, Context context) {
        this.chatManager = chatManager;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
