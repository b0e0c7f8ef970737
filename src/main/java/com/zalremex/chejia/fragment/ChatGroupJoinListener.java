/*
 * Handles a tap on a chat group: a group already joined opens its chat at once; otherwise the
 * group is stored as selectedGroup and a dialog asks whether to join it.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.bean.ChatGroup;
import com.zalremex.chejia.net.dialog.MessageDialog;

class ChatGroupJoinListener implements ChatGroupFragment.GroupAdapter.OnGroupSelectedListener {
    final ChatGroupFragment fragment;

    ChatGroupJoinListener(ChatGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupSelected(ChatGroup group) {
        if (group.hadJoinGroup()) {
            fragment.openGroupChat(group);
        } else {
            fragment.selectedGroup = group;
            MessageDialog dialog = new MessageDialog(fragment.getActivity(), true);
            dialog.setOkButton("加入", new ChatGroupJoinConfirmListener(this, dialog, group));
            // Appending "" turns a null gname into the text "null" instead of throwing.
            dialog.setTitle(fragment.selectedGroup.gname + "");
            dialog.setMessage("加入该讨论组？");
            dialog.show();
        }
    }
}
