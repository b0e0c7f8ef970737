/*
 * Background task base that shows a dialog pinned to the top of the window, with a frame-by-frame
 * image animation and a line of text whose dots cycle, while the task runs. The constructor builds
 * the dialog and its views; onPreExecute starts the LoadingHandler loops and shows it;
 * onPostExecute stops the loops and dismisses it, and a back-press cancel does the same through
 * RateCancelListener. The handler and the cancel listener both reach into this task's
 * package-private fields.
 */
package com.zalremex.chejia.net.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalremex.chechong.R;

public class RateLoadingTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Activity activity;
    protected String errorMessage;
    /**
     * Current animation frame; LoadingHandler advances it before each draw, so the first frame
     * shown is 2.
     */
    protected int frameIndex = 1;
    protected String loadingText = "正在为您查价";

    public boolean running;

    private Dialog dialog;
    /**
     * Set only by createDialog, so they stay null when showDialog is false; the handler loops that
     * use them start only from showDialog().
     */
    ImageView imageView;
    TextView textView;
    private boolean showLoading = true;

    /**
     * Created while the task is constructed, so it posts to the looper of the constructing thread.
     */
    Handler handler = new LoadingHandler(this);


    /**
     * cancelAble and interruptTask go to the cancel listener; the dialog itself is always
     * back-cancelable.
     */
    public RateLoadingTask(Activity activity, DialogInterface.OnCancelListener cancelListener, boolean cancelAble, boolean interruptTask, boolean showDialog, String message) {
        this.activity = activity;
        this.showLoading = showDialog;
        if(showDialog) {
            dialog = createDialog(activity);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new RateCancelListener(this, cancelAble, interruptTask, cancelListener));
        }
    }

    public RateLoadingTask(Activity activity, boolean showDialog) {
        this(activity, null, true, true, showDialog, "正在为您查价");
    }


    private Dialog createDialog(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rate_loading, null);
        imageView = (ImageView) view.findViewById(R.id.rate_loading_img);
        textView = (TextView) view.findViewById(R.id.rate_loading_text);

        Dialog  dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        Window window = dialog.getWindow();
        // Top gravity places the dialog at the top of the window instead of centred.
        window.setGravity(Gravity.TOP);

        return dialog;
    }

    @Override
    protected Result doInBackground(Params... params) {
        running = true;
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        running = false;
        // Unlike DialogAsyncTask, a finishing activity here only skips the dismissal; the task is
        // not cancelled.
        if(activity == null || activity.isFinishing() || dialog == null) {
            return;
        }
        dismissDialog();
    }

    private void dismissDialog() {
        handler.removeMessages(0);
        handler.removeMessages(10);
        dialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(activity == null || activity.isFinishing() || dialog == null || !showLoading) {
            return;
        }
        showDialog();

    }
    private void showDialog() {
        // The frame loop starts at once; the dots start after 500 ms and then repeat every 300 ms.
        handler.sendEmptyMessageDelayed(0, 0);
        handler.sendEmptyMessageDelayed(10, 500);
        dialog.show();
    }

}
