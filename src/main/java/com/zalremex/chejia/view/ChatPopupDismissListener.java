package com.zalremex.chejia.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Hides the rate popup's anchor when the popup closes, then tells the caller's listener.
 */
class ChatPopupDismissListener implements PopupWindow.OnDismissListener {
    final ChatRatePopup popup;
    final PopupWindow.OnDismissListener listener;

    ChatPopupDismissListener(ChatRatePopup popup, PopupWindow.OnDismissListener listener) {
        this.popup = popup;
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        if (popup.anchorView != null) {
            popup.anchorView.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
