/*
 * On a long press of a row in TabApprHistoryFragment's unread list, shows a dialog titled with the
 * contact's name that offers to delete that chat, clear all records, or cancel.
 */
package com.zalremex.chejia.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.bean.ChatUnread;

class ApprHistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final TabApprHistoryFragment owner;

	ApprHistoryItemLongClickListener(TabApprHistoryFragment o) {
		this.owner = o;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
		ChatUnread data = owner.unreadList.get(position);
		builder.setTitle(data.name);
		// The three labels are indexed 0 to 2 in this order; SessionDeleteClickListener gets this
		// listener and the pressed row's data to act on the choice.
		builder.setItems(new String[] { "删除聊天记录", "清空所有记录", "取消" }, new SessionDeleteClickListener(this, data));
		builder.setCancelable(true);
		builder.create().show();
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

}
