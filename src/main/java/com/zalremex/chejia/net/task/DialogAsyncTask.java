/*
 * Base for background tasks that show a loading dialog while they run and close it when they
 * finish or are cancelled. The constructor builds the dialog and wires its cancel event to a
 * TaskCancelListener, onPreExecute shows it, and onPostExecute or onCancelled dismisses it, while
 * running tracks the span from doInBackground to completion. Subclasses override doInBackground
 * and call the base onPostExecute so the dialog closes.
 */
package com.zalremex.chejia.net.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.zalremex.chechong.R;
import com.zalremex.chejia.net.dialog.LoadingDialog;
import com.zalremex.chejia.util.Logger;

public abstract class DialogAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Activity activity;
    protected String errorMessage;
    protected boolean showDialog = true;

    public boolean running;

    private LoadingDialog loadingDialog;
    /**
     * cancelAble and interruptTask are not applied to the dialog itself, which is always
     * back-cancelable here; they decide whether cancelling the dialog also cancels the task, and
     * with which interrupt flag.
     */
    public DialogAsyncTask(Activity activity, DialogInterface.OnCancelListener cancelListener, boolean cancelAble, boolean interruptTask, boolean showDialog, String message) {
        this.activity = activity;
        this.showDialog = showDialog;
        if(showDialog) {

            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setLoadingMessage(message);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new TaskCancelListener(this, cancelAble, interruptTask, cancelListener));
        }
    }

    /**
     * Has no effect when the task was built without a dialog.
     */
    public void setDialogCancelable(boolean isCancelable) {
        if(loadingDialog != null) {
            loadingDialog.setCancelable(isCancelable);
        }
    }

    public DialogAsyncTask(Activity activity) {
        this(activity, null, true, true, true, activity.getResources().getString(R.string.loading));
    }

    public DialogAsyncTask(Activity activity, boolean showDialog) {
        this(activity, null, true, true, showDialog, activity.getResources().getString(R.string.loading));
    }

    @Override
    protected Result doInBackground(Params... params) {
        // Only marks the task as running; an override that does not call super leaves running
        // false.
        running = true;
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        Logger.debug("NetAsyncTask onPostExecute");
        running = false;
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone. When
        // the activity is gone the dialog is not touched, the reference is dropped and
        // cancellation is requested.
        if(activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
            super.onPostExecute(result);
            if(activity != null && !activity.isFinishing() && loadingDialog != null) {
                Logger.debug("onPostExecute dialog is closing ...");
                loadingDialog.dismissOnUiThread();
            }
        } else {
            Logger.debug("onPostExecute cancelling");
            activity = null;
            cancel(true);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Skips showing when the activity is missing or finishing, or when no dialog was created.
        if(activity == null || activity.isFinishing() || loadingDialog == null || !showDialog) {
            return;
        }
        loadingDialog.show();

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Mirrors onPostExecute, so running is cleared and the dialog closed on either ending.
        running = false;
        if(activity != null && !activity.isFinishing() && loadingDialog != null) {
            loadingDialog.dismissOnUiThread();
        }
    }

}
