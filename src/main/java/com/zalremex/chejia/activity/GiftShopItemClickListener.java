/*
 * Opens the gift purchase screen for a tapped gift, passing the value and integral of the adapter
 * item at the tapped position.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.bean.GiftBean;

class GiftShopItemClickListener implements AdapterView.OnItemClickListener {
	final GiftShopActivity activity;

	GiftShopItemClickListener(GiftShopActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The cast requires the adapter to return GiftBean items.
		GiftBean gift = (GiftBean) this.activity.giftAdapter.getItem(pos);
		Intent intent = BuyGiftActivity.createIntent(this.activity, gift.value, gift.integral);
		this.activity.startActivity(intent);
	}
}
