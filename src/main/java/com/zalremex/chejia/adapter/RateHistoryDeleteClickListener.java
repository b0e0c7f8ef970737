/*
 * Forwards a delete-button tap to the adapter's OnDeleteListener with the position captured at
 * bind time. It does nothing if no listener is set, and it does not remove anything itself.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

class RateHistoryDeleteClickListener implements View.OnClickListener{
    final RateHistoryAdapter adapter;
    final int position;
    RateHistoryDeleteClickListener(RateHistoryAdapter adapter,
            int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.deleteListener!=null){
            adapter.deleteListener.onDelete(position);
        }
    }

}
