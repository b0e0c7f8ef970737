/*
 * Shows a short toast with the given message in the given activity when run, so it can be posted
 * to a thread.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {

    final Activity activity;
    final String message;

    ToastRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
