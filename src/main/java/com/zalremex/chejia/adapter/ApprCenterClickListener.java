/*
 * Opens ApprCenterActivity when a chat row element is clicked. It launches the screen from the
 * chat adapter's activity and passes the adapter's nickname field as the only extra.
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.ApprCenterActivity;

class ApprCenterClickListener implements View.OnClickListener {
    final ChatMessageAdapter.ViewHolder holder;
    final ChatMessageAdapter adapter;

    ApprCenterClickListener(ChatMessageAdapter.ViewHolder holder, ChatMessageAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public void onClick(View view) {
        // Sends the adapter's nickname as _FRIEND_ID.
        Intent intent = new Intent(this.adapter.activity, ApprCenterActivity.class);
        intent.putExtra("_FRIEND_ID", this.adapter.nickname);
        // The adapter's activity field must be non-null here, because it both builds the intent
        // and starts it.
        this.adapter.activity.startActivity(intent);
    }
}
