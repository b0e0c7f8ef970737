package com.zalremex.chejia.activity;

import android.view.View;

/**
 * Runnable handling the 60-second countdown on {@link RegisterInviteCodeActivity}; re-enables the
 * button once the countdown ends.
 */
class InviteCodeCountdown implements Runnable {

    final RegisterInviteCodeActivity activity;

    InviteCodeCountdown(RegisterInviteCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Whole seconds since the last send; e.g. 12,400 ms elapsed gives 12, so the label shows
        // 48s.
        int passed = (int) (System.currentTimeMillis() - activity.lastSendTime) / 1000;
        if (passed < 60) {
            activity.countdownText.setText((60 - passed) + "s");
            // Rechecks twice a second and stops reposting once 60 seconds have passed.
            activity.handler.postDelayed(this, 500);
        } else {
            activity.verifyCodeButton.setEnabled(true);
            activity.countdownText.setVisibility(View.GONE);
        }
    }
}
