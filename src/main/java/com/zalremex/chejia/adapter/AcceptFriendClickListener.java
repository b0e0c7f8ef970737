/*
 * Handles a tap on a contact row in state 3. It first reports the tap to the adapter's optional
 * invite callback, then starts an AcceptFriendTask with a progress dialog for that contact.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.PhoneInfoBean;

class AcceptFriendClickListener implements View.OnClickListener {
    final FriendInviteAdapter adapter;
    final PhoneInfoBean phoneInfo;

    AcceptFriendClickListener(FriendInviteAdapter adapter, PhoneInfoBean phoneInfo) {
        this.adapter = adapter;
        this.phoneInfo = phoneInfo;
    }

    @Override
    public void onClick(View v) {
        if (adapter.inviteListener != null) {
            adapter.inviteListener.onInviteClick(phoneInfo);
        }
        // The task gets the friendStates entry for this phone rather than the row's own bean, so
        // the success handler changes that map entry in place.
        adapter.new AcceptFriendTask(adapter.activity, true, adapter.friendStates.get(phoneInfo.phone)).execute(new String[0]);
    }
}
