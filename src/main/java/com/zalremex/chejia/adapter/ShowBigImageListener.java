/*
 * Opens the full-screen image viewer for the tapped image message through the adapter's
 * openBigImage, which gathers all chat images and the tapped image's index.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.ChatMessageBean;

class ShowBigImageListener implements View.OnClickListener {

	final ChatMessageBean message;
	final ChatMessageAdapter adapter;

	@Override
	public void onClick(View v) {
		adapter.openBigImage(message);

	}

	ShowBigImageListener(ChatMessageAdapter chatMessageAdapter,
			ChatMessageBean entity) {
		this.adapter = chatMessageAdapter;
		this.message = entity;
	}

}
