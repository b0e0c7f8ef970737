/*
 * Confirmation handler for logging out from MainTabActivity. It marks the app as not running,
 * updates push tags and the online state, stops the sync and chat services, clears the session and
 * closes all activities.
 */
package com.zalremex.chejia.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.OnlineState;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.SessionManager;

class LogoutDialogListener implements DialogInterface.OnClickListener {

    final MainTabActivity activity;

    LogoutDialogListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 用户已经退出，标识为未开启
        AppPreferences.existingInstance().setRunning(false);
        // sActive takes the stored push setting after running has been switched off.
        MainTabActivity.sActive = AppPreferences.existingInstance().isPushEnabled();
        // This check runs before clearSession below, while the session still holds the user.
        if (SessionManager.isUserValid()) {
            IApplication.setPushTags(activity.self);
        }
        // The offline state is sent before the services are told to stop.
        ChatManager.getInstance().sendOnlineState(OnlineState.getOutline());
        activity.sendBroadcast(new Intent("com.zalremex.chejia.SYC_SERVER_STOP_ACTION"));
        // 停止服务， 推送消息
        activity.localBroadcastManager.sendBroadcast(ChatIntents.serviceManagerIntent());
        SessionManager.clearSession();
        ActivityStack.getInstance().finishAll();
        activity.hasInit = true;
    }
}
