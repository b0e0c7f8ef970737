/*
 * Handles the copy dialog. The first item (index 0) copies the text of the adapter's selected
 * message to the clipboard, and any other item just closes the dialog.
 */
package com.zalremex.chejia.adapter;

import android.content.DialogInterface;

import com.zalremex.chejia.util.CommonUtils;

class CopyDialogListener implements DialogInterface.OnClickListener {

	final ChatMessageAdapter adapter;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// Nothing is copied if no message has been long-pressed yet.
			if (adapter.selectedMessage != null) {
				CommonUtils.copyToClipboard(adapter.activity,
						adapter.selectedMessage.message);
			}
		}
	}

	CopyDialogListener(ChatMessageAdapter chatMessageAdapter) {
		this.adapter = chatMessageAdapter;
	}

}
