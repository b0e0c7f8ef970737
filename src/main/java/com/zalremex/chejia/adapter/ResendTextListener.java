/*
 * Handles a retry tap on a failed outgoing map message. It sets state 1, hands the message to
 * IMChatActivity.dispatchMessage with the adapter's resend flag, and refreshes the list so the row
 * rebinds. No connection check is made.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.ChatMessageBean;

class ResendTextListener implements View.OnClickListener {

	final ChatMessageBean message;
	final ChatMessageAdapter adapter;

	@Override
	public void onClick(View v) {
		message.state = 1;

		IMChatActivity.dispatchMessage(message,adapter.resendFlag);

		adapter.notifyDataSetChanged();

	}

	ResendTextListener(ChatMessageAdapter chatMessageAdapter,
			ChatMessageBean message) {
		this.adapter = chatMessageAdapter;
		this.message = message;
	}

}
