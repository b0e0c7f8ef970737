/*
 * Applies a choice from a session dialog in the appraisal chat history: 0 deletes one session's
 * data, 1 clears every message table, and any other value dismisses the dialog. Both data branches
 * then update the owner's friend index, reload the unread chats and broadcast the unread intent.
 */
package com.zalremex.chejia.fragment;

import android.content.DialogInterface;

import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.util.AppDbUtils;

/** 删除会话或清空所有会话 */
class SessionDeleteClickListener implements DialogInterface.OnClickListener {
    final ApprHistoryItemLongClickListener parent;
    final ChatUnread unread;

    SessionDeleteClickListener(ApprHistoryItemLongClickListener parent,ChatUnread unread) {
        this.parent = parent;
        this.unread = unread;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {// 删除这条记录
            AppDbUtils.deleteSessionData(unread.sessionId);
            // The friend's entry is dropped before the reload so the index keeps no friend whose
            // session was deleted.
            parent.owner.indexByFriend.remove(unread.friendId);
            parent.owner.loadUnreadChats();
            parent.owner.broadcastManager.sendBroadcast(ChatIntents.justUnreadIntent());
        } else if (which == 1) {// 清空所有记录
            AppDbUtils.clearAllMessageTables();
            // Clearing all tables empties the whole index to match.
            parent.owner.indexByFriend.clear();
            parent.owner.loadUnreadChats();
            parent.owner.broadcastManager.sendBroadcast(ChatIntents.justUnreadIntent());
        } else {
            dialog.dismiss();
        }
    }
}
