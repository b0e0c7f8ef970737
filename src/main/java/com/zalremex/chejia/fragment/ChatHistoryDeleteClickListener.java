/*
 * Applies the choice from the conversation long-press menu: index 0 deletes one session, index 1
 * clears every message table. Both then update friendPositions, reload the unread list and
 * broadcast the unread intent so other views can recount.
 */
package com.zalremex.chejia.fragment;

import android.content.DialogInterface;

import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.util.AppDbUtils;

/** 删除消息或清空消息 */
class ChatHistoryDeleteClickListener implements DialogInterface.OnClickListener {

    final ChatHistoryItemLongClickListener parent;
    final ChatUnread unread;

    ChatHistoryDeleteClickListener(ChatHistoryItemLongClickListener parent, ChatUnread unread) {
        this.parent = parent;
        this.unread = unread;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {// 删除这条记录
            AppDbUtils.deleteSessionData(unread.sessionId);
            // Only this friend's cached position is dropped; the clear-all branch empties the
            // whole map instead.
            parent.fragment.friendPositions.remove(unread.friendId);
            parent.fragment.loadUnread();
            parent.fragment.broadcastManager.sendBroadcast(ChatIntents.justUnreadIntent());
        } else if (which == 1) {// 清空所有记录
            AppDbUtils.clearAllMessageTables();
            parent.fragment.friendPositions.clear();
            parent.fragment.loadUnread();
            parent.fragment.broadcastManager.sendBroadcast(ChatIntents.justUnreadIntent());
        } else {
            // Index 2, the cancel entry, and any other value just close the dialog.
            dialog.dismiss();
        }
    }
}
