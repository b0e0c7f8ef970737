/*
 * Tracks help tips in IMChatActivity: it stores the tip helper, turns touch handling off while a
 * tip is shown and turns it back on when the tip is dismissed.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.util.HelpTipUtil;

/**
 * 聊天帮助提示
 */
class ChatHelpTipListener implements HelpTipUtil.TipListener {

    final IMChatActivity activity;

    ChatHelpTipListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTipShown(HelpTipUtil helpUtil) {
        activity.tipHelper = helpUtil;
        activity.touchEnabled = false;
    }

    @Override
    public void onTipDismissed(HelpTipUtil helpUtil) {
        activity.tipHelper = helpUtil;
        activity.touchEnabled = true;
    }
}
