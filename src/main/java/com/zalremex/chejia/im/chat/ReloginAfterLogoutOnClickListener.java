/*
 * Handles the login button of the relogin dialog: it calls ActivityStack.finishOthers with
 * MainTabActivity's class name, then opens LoginActivity. FLAG_ACTIVITY_NEW_TASK is set because
 * startActivity requires it when the context passed in is not an activity.
 */
package com.zalremex.chejia.im.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalremex.chejia.activity.LoginActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.util.ActivityStack;

class ReloginAfterLogoutOnClickListener implements DialogInterface.OnClickListener {
    final ChatManager chatManager;
    final Context context;

    ReloginAfterLogoutOnClickListener(ChatManager chatManager, Context context) {
        this.chatManager = chatManager;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        ActivityStack.getInstance().finishOthers(MainTabActivity.class.getName());
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
