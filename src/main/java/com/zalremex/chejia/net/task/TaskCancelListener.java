/*
 * Connects the loading dialog's cancel event to its DialogAsyncTask: when cancelTask is set it
 * cancels the task with the chosen interrupt flag, then passes the event on to the caller's
 * listener, if one was given.
 */
package com.zalremex.chejia.net.task;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
    final DialogAsyncTask outerTask;
    final boolean cancelTask;
    final boolean mayInterrupt;
    final DialogInterface.OnCancelListener userListener;

    TaskCancelListener(DialogAsyncTask task, boolean cancelAble, boolean interruptTask, DialogInterface.OnCancelListener listener) {
        outerTask = task;
        cancelTask = cancelAble;
        mayInterrupt = interruptTask;
        userListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The task is cancelled before the caller's listener runs, so that listener already sees
        // the task as cancelled.
        if(cancelTask)
            outerTask.cancel(mayInterrupt);
        if(userListener != null)
            userListener.onCancel(dialog);
    }
}
