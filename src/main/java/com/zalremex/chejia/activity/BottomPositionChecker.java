/*
 * Reports, as a Validator, whether IMChatActivity's message list is scrolled to its end.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.Validator;

/**
 * 判断是否滚至底部
 */
class BottomPositionChecker implements Validator {

    final IMChatActivity activity;

    BottomPositionChecker(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isValid() {
        int childCount = activity.listView.getChildCount();
        int itemCount = activity.listView.getAdapter().getCount();
        // Bottom means the last child fits within the list height and the last adapter item is the
        // last visible one. A list with no child views counts as at the bottom.
        if (childCount > 0) {
            return activity.listView.getChildAt(childCount - 1).getBottom() <= activity.listView.getHeight()
                    && activity.listView.getLastVisiblePosition() == itemCount - 1;

        }
        return true;
    }
}
