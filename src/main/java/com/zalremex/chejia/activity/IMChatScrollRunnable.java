/*
 * Scrolls the chat list to its last row, so posting this shows the newest message.
 */
package com.zalremex.chejia.activity;

class IMChatScrollRunnable implements Runnable {
	final IMChatActivity activity;

	IMChatScrollRunnable(IMChatActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.listView.setSelection(this.activity.listView.getCount() - 1);
	}
}
