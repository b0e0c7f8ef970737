/*
 * When the sliding menu opens on MainTabActivity, shows a help tip pointing at the header image
 * and the appraiser entry, with input disabled.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.slidemenu.SlidingMenu;
import com.zalremex.chejia.util.HelpTipUtil;

/**
 * 滑动侧滑
 */
class SlideMenuOpenListener implements SlidingMenu.OnOpenedListener {

    final MainTabActivity activity;

    SlideMenuOpenListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened() {
        // The tip is built only while shouldShowTip reports true for "tip_slide_menu", and the
        // flag is cleared after showing.
        if (activity.settings.shouldShowTip("tip_slide_menu")) {
            // Input is disabled before the tip is built. The helpTipListener given to the new tip
            // receives its show and dismiss events.
            activity.inputEnabled = false;
            // Both positions are read from the views as they sit while the menu is open, then
            // passed as extras together with HELP_TYPE 1.
            HelpTipUtil.ViewPositionInfo headInfo = HelpTipUtil
                    .getViewPositionInfo(activity.headerImage);
            HelpTipUtil.ViewPositionInfo apprInfo = HelpTipUtil
                    .getViewPositionInfo(activity.apprWrapperView);
            Intent intent = new Intent();
            intent.setClass(activity, com.zalremex.chejia.util.HelpTipUtil.class);
            intent.putExtra("HELP_TYPE", 1);
            intent.putExtra("slide_menu_head", headInfo);
            intent.putExtra("slide_menu_become_appr", apprInfo);
            // A new HelpTipUtil replaces any earlier one in helpTip, and handleIntent is called
            // before show so that it gets the type and positions.
            activity.helpTip = new HelpTipUtil(activity, activity.helpTipListener);
            activity.helpTip.handleIntent(intent);
            activity.helpTip.show();
            // 标记为已提示
            activity.settings.clearValue("tip_slide_menu");
        }
    }
}
