/*
 * Long-press handler for a chat-history row: it opens a dialog titled with the contact name
 * offering delete this session, clear all, or cancel, and passes the choice to
 * ChatHistoryDeleteClickListener.
 */
package com.zalremex.chejia.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.bean.ChatUnread;

/** 会话操作 */
class ChatHistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TabChatHistoryFragment fragment;

    ChatHistoryItemLongClickListener(TabChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        ChatUnread unread = fragment.unreadList.get(position);
        builder.setTitle(unread.name);
        builder.setItems(new String[]{"删除聊天记录", "清空所有记录", "取消"}, new ChatHistoryDeleteClickListener
                (this, unread));
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Returning true consumes the long press so no ordinary item click follows.
        return true;
    }

}
