/*
 * Handles messages for the friends data service on the handler's looper thread. Code 0 stops the
 * service. Code 1 turns the list in a serialized response under key "k" into chat messages and
 * gives them to the notifier.
 */
package com.zalremex.chejia.service;

import android.os.Handler;
import android.os.Message;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.im.chat.MessageNotifier;

import java.util.ArrayList;

class FriendsDataHandler extends Handler {

    final SycFriendsDataService service;

    FriendsDataHandler(SycFriendsDataService service){
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            service.stopSelf();
        } else if (msg.what == 1) {
            // response.data is cast to a raw ArrayList without a check, so it must hold what
            // toChatMessages expects.
            BaseGsonBean response = (BaseGsonBean) msg
                    .getData().getSerializable("k");

            MessageNotifier.getInstance()
                    .receiveMessages(service.getApplicationContext(), service.toChatMessages((ArrayList) response.data), true);
        }
    }
}
