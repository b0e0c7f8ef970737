/*
 * Click handler that reports a friend row as selected. It reads the clicked view's tag as a
 * FriendHolder, takes the FriendItem at that holder's position in the owner's items, and passes
 * its friend with true to every registered select listener.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

/**
 * 选中好友的方法
 */
class ChoiceSelectListener implements View.OnClickListener {
    final FriendListAdapter2 owner;

    ChoiceSelectListener(FriendListAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FriendListAdapter2.FriendHolder holder = (FriendListAdapter2.FriendHolder) v.getTag();
        FriendListAdapter2.FriendItem friendItem = (FriendListAdapter2.FriendItem) owner.items.get(holder.position);
        for (FriendListAdapter2.OnFriendSelectListener listener : owner.friendSelectListeners) {
            listener.onFriendSelected(friendItem.friend, true);
        }
    }
}
