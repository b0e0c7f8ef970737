/*
 * Broadcast receiver for MainTabActivity that, on any broadcast, reloads the user info from the
 * session and redraws the score text.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.SessionManager;

class PointsUpdateReceiver extends BroadcastReceiver {

    final MainTabActivity activity;

    PointsUpdateReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.error("积分更新了");
        // The user info is reloaded before updateScoreText, so the text shows the new values.
        activity.userInfo = SessionManager.getUserInfo();
        activity.updateScoreText();
    }
}
