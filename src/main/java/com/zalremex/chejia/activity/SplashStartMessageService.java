/*
 * Starts the message service with an explicit intent each time it runs. Repeated startService
 * calls deliver new start commands to an already running service.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.im.service.MessageService;

/**
 * Runnable that starts {@link com.zalremex.chejia.im.service.MessageService} from {@link com.zalremex.chejia.activity.SplashActivity}.
 */
class SplashStartMessageService implements Runnable {

    final SplashActivity activity;

    SplashStartMessageService(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startService(new Intent(activity, MessageService.class));
    }
}
