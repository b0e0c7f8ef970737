/*
 * Opens a screen for the chat message stored in the clicked view's tag. ApprCenterActivity opens
 * when the message extension has is_appr "1", and BusinessDataActivity opens otherwise. Both get
 * _FRIEND_ID: the message's aid for group messages and its friend id for others.
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.ApprCenterActivity;
import com.zalremex.chejia.activity.BusinessDataActivity;
import com.zalremex.chejia.bean.ChatMessageBean;

class ChatItemClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    ChatItemClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        Object tag = view.getTag();
        // A view without a tag does nothing, and a tag that is not a ChatMessageBean would fail
        // the cast.
        if(tag != null) {
            ChatMessageBean message = (ChatMessageBean)tag;
            Intent intent;
            if(message.getExtend() != null && "1".equals(message.getExtend().is_appr)) {
                intent = new Intent(this.adapter.activity, ApprCenterActivity.class);
                intent.putExtra("_FRIEND_ID", message.isGroupType()?message.getAid():message.getFriendId());
                this.adapter.activity.startActivity(intent);
            } else {
                intent = new Intent(this.adapter.activity, BusinessDataActivity.class);
                intent.putExtra("_FRIEND_ID", message.isGroupType()?message.getAid():message.getFriendId());
                this.adapter.activity.startActivity(intent);
            }
        }

    }
}
