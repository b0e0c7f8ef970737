/*
 * Opens RateResultActivity for a rate result in a chat row. It passes the RateResult under
 * AppConfig.KEY_EXTRA and the integer 1 under _TYPE.
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.RateResult;

class RateResultClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final RateResult result;

    RateResultClickListener(ChatMessageAdapter adapter, RateResult result) {
        this.adapter = adapter;
        this.result = result;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.activity, RateResultActivity.class);
        intent.putExtra(AppConfig.KEY_EXTRA, this.result);
        intent.putExtra("_TYPE", 1);
        // Both extras are fixed when the listener is built, so a rebound row needs a new listener.
        this.adapter.activity.startActivity(intent);
    }
}
