/*
 * Checks the server for a newer app version in the background and then, on the UI thread, shows an
 * update dialog, an up-to-date toast, or nothing. doInBackground adapts the raw parameters and
 * calls fetchUpdate, which records an errorMessage for a null, unsuccessful or failed response;
 * onPostExecute passes the result to handleUpdateResult, which first runs the loading-dialog
 * teardown of DialogAsyncTask. The dialog's buttons are handled by UpdateDownloadClickListener and
 * UpdateCancelClickListener.
 */
package com.zalremex.chejia.net.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.Update;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.dialog.UpdateDialog;

public class UpdateCheckTask extends DialogAsyncTask {

    /**
     * Kept apart from the base class's activity, which DialogAsyncTask.onPostExecute may set to
     * null; this reference is never cleared.
     */
    private Activity hostActivity;

    protected BaseGsonBean<Update> fetchUpdate(String... params) {

        BaseGsonBean baseGsonBean = null;

        try {

            // Runs on the background thread; an exception here is logged and turned into the
            // network error message, and the method then returns null.
            baseGsonBean = NetLib.getInstance().checkUpdate();

            if(baseGsonBean == null) {
                errorMessage = hostActivity.getResources().getString(R.string.data_exception);
            } else if(!baseGsonBean.isSuccess()) {
                errorMessage = baseGsonBean.head.msg;
            }
        } catch(Exception e) {
            e.printStackTrace();
            errorMessage = hostActivity.getResources().getString(R.string.net_exception);
        }


        return baseGsonBean;

    }

    protected void handleUpdateResult(BaseGsonBean<Update> baseGsonBean) {
        // Dismisses the loading dialog, or clears the base reference and cancels the task when the
        // activity is gone.
        super.onPostExecute(baseGsonBean);

        // A token-expiry status prompts a new login and does not stop the checks below.
        if(baseGsonBean != null && baseGsonBean.head.status == BaseGsonBean.CODE_TOKEN_EXPIRED) {
            ChatManager.getInstance().showReloginDialog(hostActivity);
        }

        // A null response always sets errorMessage, so baseGsonBean is non-null inside this
        // branch.
        if(errorMessage == null) {
            // result 1 means an update is available; otherwise the toast appears only when the
            // task was built with showDialog true, so a check started without the loading dialog
            // shows nothing.
            if (baseGsonBean.data != null && baseGsonBean.data.result == 1){

                showUpdateDialog(hostActivity, baseGsonBean.data.url, baseGsonBean.data.content, baseGsonBean.data.must, baseGsonBean.data.v);
            } else if(showDialog){
                Toast.makeText(hostActivity, "当前为最新版本", Toast.LENGTH_SHORT).show();
            }
        }


    }


    @Override
    protected Object doInBackground(Object[] params) {
        // execute() on this raw task type hands in an Object[], not a String[]
        return fetchUpdate(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        handleUpdateResult((BaseGsonBean<Update>)result);
    }


    public UpdateCheckTask(Activity activity, boolean showDialog) {
        super(activity, showDialog);
        this.hostActivity = activity;
        this.showDialog = showDialog;
    }

    public void showUpdateDialog(final Context context, final String url, String content, final int must, String v) {

        UpdateDialog updateDialog = new UpdateDialog(context);

        updateDialog.setTitle(!TextUtils.isEmpty(v) ? "检测到最新版本" + v : "车虫有新版本啦！");
        updateDialog.setMessage(TextUtils.isEmpty(content) ? "发现新版本,更流畅的体验，更完善的功能，快来体验吧！" : content);

        updateDialog.setOkListener(new UpdateDownloadClickListener(this, must, url, v, context));

        // A forced update (must 1) hides the cancel area and disables back-press cancel; touching
        // outside never closes the dialog in either case.
        if(must == 1) {
            updateDialog.hideCancelWrapper();
            updateDialog.setCancelable(false);
        }
        updateDialog.setCanceledOnTouchOutside(false);

        updateDialog.setCancelListener(new UpdateCancelClickListener(this, must));

       // The dialog is shown only while the host activity is not finishing.
       if(hostActivity != null && !hostActivity.isFinishing()) {
            updateDialog.show();
        }
    }
}
