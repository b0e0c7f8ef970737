/*
 * Records the long-pressed message on the adapter and opens the copy dialog. Returning false
 * reports the long click as not consumed.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.ChatMessageBean;

class MessageLongClickListener implements View.OnLongClickListener {

	final ChatMessageBean message;
	final ChatMessageAdapter adapter;
	@Override
	public boolean onLongClick(View v) {
		// Must be set before the dialog opens, because CopyDialogListener reads it when an item is
		// chosen.
		adapter.selectedMessage = message; 
		
		adapter.showCopyDialog();
		
		return false;
	}
	
	MessageLongClickListener(ChatMessageAdapter chatMessageAdapter,
			ChatMessageBean message) {
		this.adapter = chatMessageAdapter;
		this.message = message;
	}

}
