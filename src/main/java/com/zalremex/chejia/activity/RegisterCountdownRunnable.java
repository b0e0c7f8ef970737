package com.zalremex.chejia.activity;

import android.view.View;

/**
 * The 60-second countdown of {@link RegisterActivity}, the same as {@link InviteCodeCountdown}:
 * re-enables the get-code button once the countdown ends.
 */
class RegisterCountdownRunnable implements Runnable {

    final RegisterActivity activity;

    RegisterCountdownRunnable(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int passed = (int) (System.currentTimeMillis() - activity.lastSendTime) / 1000;
        if (passed < 60) {
            activity.clockText.setText((60 - passed) + "s");
            activity.handler.postDelayed(this, 500);
        } else {
            activity.getCodeView.setEnabled(true);
            activity.clockText.setVisibility(View.GONE);
        }
    }
}
