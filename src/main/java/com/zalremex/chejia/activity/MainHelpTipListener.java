/*
 * Tracks help tips on MainTabActivity: it keeps the current tip helper, disables input while a tip
 * is shown and re-enables input when the tip is dismissed.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.util.HelpTipUtil;

class MainHelpTipListener implements HelpTipUtil.TipListener {

    final MainTabActivity activity;

    MainHelpTipListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTipShown(HelpTipUtil helpUtil) {
        activity.helpTip = helpUtil;
        activity.inputEnabled = false;
    }

    @Override
    public void onTipDismissed(HelpTipUtil helpUtil) {
        activity.helpTip = helpUtil;
        activity.inputEnabled = true;
    }
}
