/*
 * A long-press handler for one friend row that opens a cancelable dialog with a delete option and
 * a cancel option. The choice is handled by FriendDeleteListener, which receives this object and
 * so can reach both the friend and the owning adapter. Returning true consumes the long press, so
 * no click also fires for that touch.
 */
package com.zalremex.chejia.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.zalremex.chejia.bean.FriendInfo;

class FriendDeleteListener2 implements View.OnLongClickListener {
	final FriendInfo friend;
	final FriendListAdapter2 owner;

	FriendDeleteListener2(FriendListAdapter2 owner, FriendInfo friend) {
		this.owner = owner;
		this.friend = friend;
	}
	
	@Override
	public boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
		builder.setTitle("删除好友");
		builder.setItems(new String[] { "删除该好友", "取消" }, new FriendDeleteListener(this));
		builder.setCancelable(true);
		builder.create().show();
		return true;
	}

}
