/*
 * Runs on the main thread the work that SycResourceService's background jobs post to it. Code 0
 * starts the message service, 1 asks the user about a car library update, 2 starts the message
 * service if a user is logged in, and 10 saves the car database version reached. Unknown codes are
 * ignored.
 */
package com.zalremex.chejia.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.zalremex.chejia.bean.CheKuVersion;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.net.dialog.MessageDialog;
import com.zalremex.chejia.util.AppPreferences;

class ResourceHandler extends Handler {

    final SycResourceService service;

    ResourceHandler(SycResourceService service){
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:// 启动消息服务
                Intent imIntent = new Intent(service.getApplicationContext(), MessageService.class);
                imIntent.putExtra("ip", 1);
                service.startService(imIntent);
                break;
            case 1:
                // The payload under key "i" must be a CheKuVersion. Its m fills the message text,
                // and its u and c go to the OK listener.
                final CheKuVersion ck = (CheKuVersion) msg.getData().getSerializable("i");
                MessageDialog carUpdateDialog = new MessageDialog(service.getApplicationContext());
                carUpdateDialog.setTitle("温馨提示");
                carUpdateDialog.setMessage("发现新版本的车型库，体验更全车型更精准估价，大小：" + ck.m + ",建议使用WIFI下载");
                carUpdateDialog.setCancelButton("使用旧版", null);
                carUpdateDialog.setOkButton("后台更新", new UpdateClickListener(this,ck));
                // A dialog built on a service context has no activity window, so it needs the
                // system alert window type to be shown.
                carUpdateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                carUpdateDialog.setCanceledOnTouchOutside(true);
                // Unlike the dialog in CarDbUpdateTask, this one can be dismissed with back.
                carUpdateDialog.setCancelable(true);
                carUpdateDialog.show();
                break;
            case 2:
                // the base context: null, so nothing starts, in the one ChatManager makes with new to sync the user
                MessageService.startIfLoggedIn(service.getBaseContext());
                break;
            case 10:
                String v = msg.getData().getString("v");
                // Code 10 is sent only after a SQL batch reports success, so the stored version
                // always names data that has been applied.
                AppPreferences.existingInstance().setCarVersion(v);
                break;

        }
    }
}
