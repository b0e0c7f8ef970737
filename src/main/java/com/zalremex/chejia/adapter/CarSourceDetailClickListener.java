/*
 * Opens the car source detail screen when a car source chat bubble is tapped: the parsed bean goes
 * into an intent extra, and the adapter's host activity starts the screen.
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.ChatCarSourceDetail;
import com.zalremex.chejia.bean.CarSourceBean;

class CarSourceDetailClickListener implements View.OnClickListener {

	final CarSourceBean carSource;
	final ChatMessageAdapter adapter;
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, ChatCarSourceDetail.class);
		intent.putExtra("CAR_SROUCE", carSource);
		adapter.activity.startActivity(intent);
	}
	CarSourceDetailClickListener(ChatMessageAdapter chatMessageAdapter,
			CarSourceBean carSource) {
		this.adapter = chatMessageAdapter;
		this.carSource = carSource;
	}

}
