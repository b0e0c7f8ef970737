/*
 * Handles a tap on a contact row that is not in friendStates, or has state 0. It reports the tap
 * to the optional invite callback, then starts an InviteTask with a progress dialog.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.PhoneInfoBean;

class InviteClickListener implements View.OnClickListener {
    final FriendInviteAdapter adapter;
    final PhoneInfoBean phoneInfo;

    InviteClickListener(FriendInviteAdapter adapter, PhoneInfoBean phoneInfo) {
        this.adapter = adapter;
        this.phoneInfo = phoneInfo;
    }

    @Override
    public void onClick(View v) {
        if (adapter.inviteListener != null) {
            adapter.inviteListener.onInviteClick(phoneInfo);
        }
        // This task gets the row's own bean rather than a map entry, because such a contact may
        // not be in friendStates at all.
        adapter.new InviteTask(adapter.activity, true, phoneInfo).execute(new String[0]);
    }
}
