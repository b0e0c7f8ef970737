/*
 * Side-bar listener that scrolls the group list to the position the adapter gives for the touched
 * letter and shows that letter as a hint.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.view.SideBar;

class ChatGroupSideBarListener implements SideBar.OnTouchingLetterChangedListener {
    final ChatGroupFragment fragment;

    ChatGroupSideBarListener(ChatGroupFragment fragment) {
        this.fragment = fragment;
    }

    /** 按所选字母定位列表 */
    @Override
    public void onTouchingLetterChanged(String s, int index) {
        // Null or empty letters, and a missing adapter, are ignored.
        if (s != null && s.length() > 0 && fragment.adapter != null) {
            int position = fragment.adapter.getPosition(s);
            fragment.listView.setSelection(position);
            fragment.hintView.showLetter(s);
        }
    }

}
