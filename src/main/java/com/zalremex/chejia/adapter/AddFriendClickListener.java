/*
 * Handles a tap on a contact row in state 4. It reports the tap to the adapter's optional invite
 * callback, then starts an AddFriendTask with a progress dialog for that contact.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.PhoneInfoBean;

class AddFriendClickListener implements View.OnClickListener {
    final FriendInviteAdapter adapter;
    final PhoneInfoBean phoneInfo;

    AddFriendClickListener(FriendInviteAdapter adapter, PhoneInfoBean phoneInfo) {
        this.adapter = adapter;
        this.phoneInfo = phoneInfo;
    }

    @Override
    public void onClick(View v) {
        if (adapter.inviteListener != null) {
            adapter.inviteListener.onInviteClick(phoneInfo);
        }
        // The task gets the friendStates entry keyed by this phone, so a successful request
        // updates the map's own bean before it is saved.
        adapter.new AddFriendTask(adapter.activity, true, adapter.friendStates.get(phoneInfo.phone)).execute(new String[0]);
    }
}
