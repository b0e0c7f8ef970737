/*
 * Opens the score rank list screen on any click; the clicked view itself is not inspected.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;

class GiftShopRankClickListener implements View.OnClickListener {
	final GiftShopActivity activity;

	GiftShopRankClickListener(GiftShopActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.startActivity(new Intent(this.activity, ScoreRankListActivity.class));
	}
}
