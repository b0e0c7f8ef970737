/*
 * Handles a retry tap on a failed outgoing text message, and checks the socket connection first.
 * When connected, it sets state 1, dispatches the message with the adapter's resend flag, and
 * refreshes the list. When offline, the tap does nothing.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.socket.ConnectionState;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.ChatMessageBean;

class ResendWithNetCheckListener implements View.OnClickListener {

	final ChatMessageBean message;
	final ChatMessageAdapter adapter;

	@Override
	public void onClick(View v) {
		if(ConnectionState.isConnected())
		{
			message.state = 1;
			IMChatActivity.dispatchMessage(message,adapter.resendFlag);
			adapter.notifyDataSetChanged();
		}

	}

	ResendWithNetCheckListener(ChatMessageAdapter chatMessageAdapter,
			ChatMessageBean message) {
		this.adapter = chatMessageAdapter;
		this.message = message;
	}

}
