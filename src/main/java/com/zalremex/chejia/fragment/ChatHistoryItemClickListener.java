/*
 * Opens the conversation behind a tapped chat-history row. It first broadcasts the unread intent
 * and clears the notifier's history for that friend, then starts BusinessDataActivity for message
 * type 7 or IMChatActivity for any other type. The chat screen gets the friend's id, name, phone,
 * a system flag, the appraiser flag from the stored friend record, and for group sessions the
 * extend data and image.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.activity.BusinessDataActivity;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.im.chat.MessageNotifier;
import com.zalremex.chejia.util.AppDbUtils;

/** 打开聊天页面 */
class ChatHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final TabChatHistoryFragment fragment;

    ChatHistoryItemClickListener(TabChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // position indexes unreadList directly, so the list must match the adapter's rows one for
        // one.
        ChatUnread unread = fragment.unreadList.get(position);
        fragment.broadcastManager.sendBroadcast(ChatIntents.justUnreadIntent());
        MessageNotifier.getInstance().clearChatHistory(unread.friendId,
                android.support.v4.content.LocalBroadcastManager.getInstance(fragment.getActivity()));
        if (unread.msgType == 7) {// 股商数据
            Intent intent = new Intent(fragment.getActivity(), BusinessDataActivity.class);
            intent.putExtra("_FRIEND_ID", unread.friendId);
            fragment.startActivity(intent);
        } else {
            FriendInfo info = AppDbUtils.getFriendById(unread.friendId);
            Intent intent = new Intent(fragment.getActivity(), IMChatActivity.class);
            intent.putExtra("_ID", unread.friendId);
            intent.putExtra("_NAME", unread.name);
            intent.putExtra("_PHONE", unread.phone);
            intent.putExtra("_IS_SYSTEM", unread.type == 5);
            intent.putExtra("_IS_APPR", info.isAccred());

            boolean group = unread.isGroupType();
            if (group) {
                intent.putExtra("_EXTRA", unread.getExtend());
                intent.putExtra(AppConfig.imageSuffix, unread.user_img);
            }
            // CLEAR_TOP reuses an IMChatActivity already in the task, closing the screens above
            // it, instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(intent);
        }

    }

}
