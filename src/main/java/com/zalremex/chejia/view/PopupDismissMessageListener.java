/*
 * When the ToastPopup's popup closes, removes queued messages with what 0 from its handler so none
 * is delivered after dismissal.
 */
package com.zalremex.chejia.view;

import android.widget.PopupWindow;

class PopupDismissMessageListener implements PopupWindow.OnDismissListener {
    final ToastPopup owner;

    PopupDismissMessageListener(ToastPopup toastPopup) {
        this.owner = toastPopup;
    }

    @Override
    public void onDismiss() {
        owner.handler.removeMessages(0);
    }
}
