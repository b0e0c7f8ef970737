/*
 * Returns the tapped quick reply to the caller as the _EXTRA string with RESULT_OK, then closes
 * the quick reply screen.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ChatQuickReplyItemClickListener implements AdapterView.OnItemClickListener {
	final ChatQuickReplyActivity activity;

	ChatQuickReplyItemClickListener(ChatQuickReplyActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// A position outside quickReplies ends the tap with no result, and the screen stays open.
		if (pos >= this.activity.quickReplies.length || pos < 0)
			return;
		if (this.activity.quickReplies.length < 1)
			return;
		String msg = this.activity.quickReplies[pos];
		this.activity.setResult(Activity.RESULT_OK);
		Intent data = new Intent();
		data.putExtra("_EXTRA", msg + "");
		this.activity.setResult(Activity.RESULT_OK, data);
		this.activity.finish();
	}
}
