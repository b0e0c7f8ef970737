/*
 * Click handler for the confirm button of the join-group dialog: it closes the dialog, then starts
 * a joinChatGroup network task on the owning group fragment.
 */
package com.zalremex.chejia.fragment;

import android.view.View;

import com.zalremex.chejia.bean.ChatGroup;
import com.zalremex.chejia.net.dialog.MessageDialog;

class ChatGroupJoinConfirmListener implements View.OnClickListener {
    final ChatGroupJoinListener listener;
    final MessageDialog dialog;
    final ChatGroup group;

    ChatGroupJoinConfirmListener(ChatGroupJoinListener listener, MessageDialog dialog, ChatGroup group) {
        this.listener = listener;
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        // The group id goes to the task as its string form.
        listener.fragment.new FragmentNetTask(listener.fragment.getActivity(), "joinChatGroup", true).execute(new
                String[]{group.id + ""});
    }

}
