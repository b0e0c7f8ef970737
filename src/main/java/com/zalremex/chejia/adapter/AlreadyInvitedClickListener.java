/*
 * Handles a tap on a contact row in state 5. It reports the tap to the optional invite callback,
 * then only shows a short toast saying the friend was already invited.
 */
package com.zalremex.chejia.adapter;

import android.view.View;
import android.widget.Toast;

import com.zalremex.chejia.bean.PhoneInfoBean;

class AlreadyInvitedClickListener implements View.OnClickListener{
    final FriendInviteAdapter adapter;
    final PhoneInfoBean phoneInfo;

    AlreadyInvitedClickListener(FriendInviteAdapter adapter,
            PhoneInfoBean phoneInfo) {
        this.adapter = adapter;
        this.phoneInfo = phoneInfo;
    }

    @Override
    public void onClick(View v) {
        if (adapter.inviteListener != null) {
            adapter.inviteListener.onInviteClick(phoneInfo);
        }
        // No task starts here, so tapping an invited contact repeatedly never sends a second
        // invitation.
        Toast.makeText(adapter.context, "已经邀请过该好友了哦~", Toast.LENGTH_SHORT).show();
    }

}
