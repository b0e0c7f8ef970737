/*
 * Handles a retry tap on failed image and voice messages, and acts only while connected. A message
 * whose sending failed is dispatched again. Otherwise the upload failed, so sendFile restarts it
 * with this row's holder. The list is refreshed in both cases, and an offline tap does nothing.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.socket.ConnectionState;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.ChatMessageBean;

class RetrySendListener implements View.OnClickListener {

	final ChatMessageAdapter adapter;
	final ChatMessageBean message;
	final ChatMessageAdapter.ViewHolder holder;
	@Override
	public void onClick(View v) {
		if(ConnectionState.isConnected())
		{
			if (message.isFaild())
			{
				IMChatActivity.dispatchMessage(message,adapter.resendFlag);
			}
			else
				{
					message.sendFile(holder);
				}

			adapter.notifyDataSetChanged();
		}

	}

	RetrySendListener(ChatMessageAdapter chatMessageAdapter, ChatMessageBean message, ChatMessageAdapter.ViewHolder viewHolder) {
		this.adapter = chatMessageAdapter;
		this.message = message;
		this.holder = viewHolder;
	}

}
