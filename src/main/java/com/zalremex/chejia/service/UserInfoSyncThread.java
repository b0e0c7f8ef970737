/*
 * Refreshes the logged-in user's profile from the server on a background thread. If no session
 * user is stored, it does nothing. An unsuccessful reply ends the session and asks the user to log
 * in again, while a successful reply is saved. In both cases it then posts code 2 to the service's
 * handler.
 */
package com.zalremex.chejia.service;

import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.SessionManager;

class UserInfoSyncThread extends Thread  {

    final SycResourceService service;

    UserInfoSyncThread(SycResourceService service){
        this.service = service;
    }

    @Override
    public void run() {
        UserInfo bean = SessionManager.getUserInfo();
        if (bean != null) {
            try {
                BaseGsonBean<UserInfo> userInfo = NetLib.getInstance().getMyInfo();
                // A null reply changes nothing, but the code 2 message is still sent.
                if (userInfo != null) {
                    if (!userInfo.isSuccess()) {
                        SessionManager.exitApp(service);
                        ChatManager.getInstance().showReloginDialog(service.getApplicationContext());
                    } else {
                        // The stored password and token replace whatever the reply carried in
                        // those fields, so saving keeps the current credentials.
                        userInfo.data.pwd = bean.pwd;
                        userInfo.data.token = bean.token;
                        SessionManager.saveUserInfo(userInfo.data);
                        // the main screen shows the user read again (the side menu's certification and score)
                        LocalBroadcastManager.getInstance(service).sendBroadcast(ChatIntents.mainActivityIntent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent after any outcome of the request, but only when a user was stored.
            service.handler.sendEmptyMessage(2);
        }
    }
}
