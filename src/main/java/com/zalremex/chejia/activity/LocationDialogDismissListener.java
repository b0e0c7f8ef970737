/*
 * When IMChatActivity's location dialog closes, warns the user if no location was obtained.
 */
package com.zalremex.chejia.activity;

import android.content.DialogInterface;

import com.zalremex.chejia.util.LocationUtil;

/**
 * dialog dismiss
 */
class LocationDialogDismissListener implements DialogInterface.OnDismissListener {

    final IMChatActivity activity;

    LocationDialogDismissListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.location == null) {
            activity.showToast("获取当前位置失败，请重试");
        }
        // The pending location request is cancelled on every dismissal, including after a
        // successful fix.
        LocationUtil.cancel();
    }
}
