/*
 * Forwards a tap on a subscription row's delete button to the adapter's OnDeleteListener, using
 * the row position captured at bind time. Nothing happens when no listener is set.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

class DeleteClickListener2 implements View.OnClickListener {
	final SubscribeAdapter adapter;
	final int position;

	DeleteClickListener2(SubscribeAdapter adapter, int pos) {
		this.adapter = adapter;
		this.position = pos;
	}
	
	@Override
	public void onClick(View v) {
		if (this.adapter.listener != null){
			this.adapter.listener.onDelete(position);
		}
	}
}
