/*
 * Shows the help tip for IMChatActivity's evaluate button: it builds a type 3 help intent with the
 * button's position, shows the tip and then clears the tip_good_opinion flag.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.util.HelpTipUtil;

/**
 * 显示帮助提示任务
 */
class ShowHelpTipTask implements Runnable {

    final IMChatActivity activity;

    ShowHelpTipTask(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HelpTipUtil.ViewPositionInfo info = HelpTipUtil.getViewPositionInfo(activity.evaluateButton);
        Intent intent = new Intent();
        intent.setClass(activity, HelpTipUtil.class);
        intent.putExtra("HELP_TYPE", 3);
        intent.putExtra("assess", info);
        // A new helper replaces any earlier one, and the activity's tipListener is passed so the
        // tip's show and dismiss events reach the activity.
        activity.tipHelper = new HelpTipUtil(activity, activity.tipListener);
        activity.tipHelper.handleIntent(intent);
        activity.tipHelper.show();
        activity.settings.clearValue("tip_good_opinion");
    }
}
