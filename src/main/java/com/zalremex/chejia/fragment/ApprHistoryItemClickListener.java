/*
 * Opens the chat screen for a tapped row of TabApprHistoryFragment's unread list. It passes the
 * contact's id, name and phone, then sends an unread-state broadcast through the fragment's
 * broadcast manager.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.im.chat.ChatIntents;

class ApprHistoryItemClickListener implements AdapterView.OnItemClickListener {

	final TabApprHistoryFragment owner;

	ApprHistoryItemClickListener(TabApprHistoryFragment o) {
		this.owner = o;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(owner.getActivity(), IMChatActivity.class);
		// Unlike the rate history list, the list position indexes unreadList directly, with no
		// offset.
		ChatUnread chatUnreadBean = owner.unreadList.get(position);
		intent.putExtra("_ID", chatUnreadBean.friendId);
		intent.putExtra("_NAME", chatUnreadBean.name);
		intent.putExtra("_PHONE", chatUnreadBean.phone);
		intent.putExtra("is_consult", "1");
		intent.putExtra("_IS_APPR", false);
		intent.putExtra("start_from_cursomer_list", true);
		// With CLEAR_TOP, an IMChatActivity already in the task is brought forward and the
		// activities above it are closed, instead of another copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		owner.startActivity(intent);
		// Sent after startActivity, so receivers hear of the unread change once the chat is
		// opening.
		owner.broadcastManager.sendBroadcast(ChatIntents.justUnreadIntent());
	}

}
