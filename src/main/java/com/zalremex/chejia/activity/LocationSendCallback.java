/*
 * Location callback for IMChatActivity that turns a successful fix into a location chat message
 * and sends it. A failure just closes the loading dialog.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.LocationUtil;

/**
 * 发送地址回调
 */
class LocationSendCallback implements LocationUtil.LocationCallback {

    final IMChatActivity activity;

    LocationSendCallback(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(LocationBean result) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // Storing the fix also lets LocationDialogDismissListener see that a location was found.
        activity.location = result;
        ChatMessageBean msg = new ChatMessageBean(result.getMsg(), activity.chatId);
        msg.setMsgType(3); // 位置消息
        // The message is saved, then dispatched through IMChatActivity, then added to the visible
        // list.
        activity.saveUnreadInfo(msg);
        IMChatActivity.dispatchMessage(msg, activity.fromCustomerList);
        activity.addMessage(msg);
    }

    @Override
    public void onLocationFailed() {
        activity.loadingDialog.dismiss();
    }
}
