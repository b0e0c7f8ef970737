/*
 * Starts the app update download when the update dialog's confirm button is pressed. For a forced
 * update it first calls finishAll on the shared ActivityStack, then builds a DownloadRequest with
 * the URL, a title and a message naming the version, and opens ProgressActivity with the request
 * under the "_EXTRA" key.
 */
package com.zalremex.chejia.net.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.ProgressActivity;
import com.zalremex.chejia.service.download.DownloadRequest;
import com.zalremex.chejia.util.ActivityStack;

class UpdateDownloadClickListener implements View.OnClickListener {
    final UpdateCheckTask owner;
    final int forceUpdate;
    final String downloadUrl;
    final String versionDesc;
    final Context context;


    UpdateDownloadClickListener(UpdateCheckTask task, int must, String url, String version, Context context) {
        owner = task;
        forceUpdate = must;
        downloadUrl = url;
        versionDesc = version;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if(forceUpdate == 1) {
            ActivityStack.getInstance().finishAll();
        }

        // 行为：执行下载更新
        String url = downloadUrl;

        if(!downloadUrl.startsWith("http")) {
            url = "http://" + downloadUrl;
        }

        DownloadRequest request = new DownloadRequest();
        request.setUrl(url);
        request.setTitle("车虫助手更新");

        request.withMessage("车虫助手" + versionDesc + "下载中");
        request.withAutoOpen(true);

        // The request reaches ProgressActivity as an Intent extra stored under the "_EXTRA" key.
        Intent intent = new Intent(context, ProgressActivity.class);
        intent.putExtra("_EXTRA", request);
        context.startActivity(intent);

    }
}
