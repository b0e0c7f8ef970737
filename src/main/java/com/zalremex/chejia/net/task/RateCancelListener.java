/*
 * Handles a back-press cancel of the RateLoadingTask dialog: it stops both animation loops,
 * cancels the task when cancelTask is set, then forwards the event to the caller's listener if
 * there is one.
 */
package com.zalremex.chejia.net.task;

import android.content.DialogInterface;

class RateCancelListener implements DialogInterface.OnCancelListener {
    final RateLoadingTask outerTask;
    final boolean cancelTask;
    final boolean mayInterrupt;
    final DialogInterface.OnCancelListener userListener;

    RateCancelListener(RateLoadingTask task, boolean cancelAble, boolean interruptTask, DialogInterface.OnCancelListener listener) {
        outerTask = task;
        cancelTask = cancelAble;
        mayInterrupt = interruptTask;
        userListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Removing both message types ends the self-reposting loops, which would otherwise keep
        // updating the dismissed dialog's views.
        outerTask.handler.removeMessages(0);
        outerTask.handler.removeMessages(10);
        if(cancelTask)
            outerTask.cancel(mayInterrupt);
        if(userListener != null)
            userListener.onCancel(dialog);
    }
}
