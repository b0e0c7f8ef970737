/*
 * Handler that closes a ToastPopup's popup on any message it receives, whatever its what value.
 */
package com.zalremex.chejia.view;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
    final ToastPopup owner;

    DismissHandler(ToastPopup toastPopup) {
        this.owner = toastPopup;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.popup.dismiss();
    }
}
