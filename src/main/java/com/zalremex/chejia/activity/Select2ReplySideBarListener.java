/*
 * Scrolls the user list to the group for a touched side-bar letter and shows that letter in the
 * dialog.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.SideBar;

/**
 * Side-bar letter-selected listener anonymous type from {@link Select2ReplyActivity}.
 */
class Select2ReplySideBarListener implements SideBar.OnTouchingLetterChangedListener {

    final Select2ReplyActivity activity;

    Select2ReplySideBarListener(Select2ReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(String s, int itemPosition) {
        if (s != null && s.length() > 0) {

            int position = activity.adapter.findPositionByPinyin(s);
            // Selects one row past the found position; for example, position 4 selects row 5.
            // itemPosition is ignored.
            activity.listView.setSelection(position + 1);

            activity.loadingDialog.showLetter(s);
        }
    }
}
