/*
 * When message 1 arrives, sends the splash screen either into the app or to the guide pages, then
 * finishes the splash activity.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Because dispatchMessage is overridden, posted Runnables and handleMessage are bypassed; only
     * what == 1 has any effect.
     */
    @Override
    public void dispatchMessage(Message msg) {
        // judge whether enter main activity or guide pages
        if (msg.what == 1) {
            if (!activity.isFirstLaunch()) {
                activity.enterApp();
            } else {
                Intent intent = new Intent(activity, GuidPagesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                activity.startActivity(intent);
            }

            activity.finish();
        }
    }
}
