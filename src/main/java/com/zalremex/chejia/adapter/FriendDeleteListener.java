/*
 * Handles the choice made in a dialog for deleting a friend. Choice 0 asks the owner's letter
 * listener, if one is set, to delete the host's friend by friend_id; any other choice only
 * dismisses the dialog.
 */
package com.zalremex.chejia.adapter;

import android.content.DialogInterface;

class FriendDeleteListener implements DialogInterface.OnClickListener {
    final FriendDeleteListener2 host;

    FriendDeleteListener(FriendDeleteListener2 host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            if (host.owner.letterListener != null) {
                host.owner.letterListener.onDeleteFriend(host.friend.friend_id);
            }
        } else { // 取消
            dialog.dismiss();
        }
    }
}
