/*
 * Retries a chat message from its row while a connection is up. A failed message goes back through
 * IMChatActivity.dispatchMessage with the adapter's resend flag. Any other message runs its own
 * sendFile with this row's holder.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.socket.ConnectionState;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.ChatMessageBean;

class ResendClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessageBean message;
    final ChatMessageAdapter.ViewHolder holder;

    ResendClickListener(ChatMessageAdapter adapter, ChatMessageBean message, ChatMessageAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    public void onClick(View view) {
        if(ConnectionState.isConnected()) {
            if(this.message.isFaild()) {
                IMChatActivity.dispatchMessage(this.message, this.adapter.resendFlag);
            } else {
                this.message.sendFile(this.holder);
            }

            // The whole list is redrawn after the retry starts. While offline the click does
            // nothing, not even a redraw.
            this.adapter.notifyDataSetChanged();
        }

    }
}
