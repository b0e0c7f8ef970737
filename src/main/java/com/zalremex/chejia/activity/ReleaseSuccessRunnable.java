/*
 * Announces a successful release by local broadcast, carrying the activity's type as _TYPE, and
 * then closes JobSourceReleaseActivity.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

/**
 * 发布成功通知，关闭界面
 */
class ReleaseSuccessRunnable implements Runnable {

    final JobSourceReleaseActivity activity;

    ReleaseSuccessRunnable(JobSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 发布成功通知
        Intent localIntent = new Intent("com.zalremex.ACTION_RELEASE_SUCCESS");
        // ReleaseSuccessReceiver reads this type to choose between the buy and sell tabs.
        localIntent.putExtra("_TYPE", activity.type);
        android.support.v4.content.LocalBroadcastManager.getInstance(activity.activity).sendBroadcast(localIntent);
        activity.finish();
    }
}
