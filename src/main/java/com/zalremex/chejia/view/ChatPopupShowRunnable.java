package com.zalremex.chejia.view;

import android.view.Gravity;
import android.view.View;

/**
 * Shows the rate popup at the bottom of the parent, then fades its anchor in.
 */
class ChatPopupShowRunnable implements Runnable {
    final ChatRatePopup popup;
    final View parent;

    ChatPopupShowRunnable(ChatRatePopup popup, View parent) {
        this.popup = popup;
        this.parent = parent;
    }

    @Override
    public void run() {
        popup.popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popup.startFadeIn();
    }
}
