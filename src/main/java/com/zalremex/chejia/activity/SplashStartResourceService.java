/*
 * When run, starts SycResourceService with an explicit intent, using the splash activity as its
 * context.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.service.SycResourceService;

class SplashStartResourceService implements Runnable {

    final SplashActivity activity;

    SplashStartResourceService(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startService(new Intent(activity, SycResourceService.class));
    }
}
