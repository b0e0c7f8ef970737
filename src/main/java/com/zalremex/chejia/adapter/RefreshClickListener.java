/*
 * Forwards a refresh click to the adapter's MyCarSourceListener, with the car id held in the
 * clicked view's tag. A null or empty id, or an unset listener, makes the click do nothing.
 */
package com.zalremex.chejia.adapter;

import android.text.TextUtils;
import android.view.View;

class RefreshClickListener implements View.OnClickListener{
        final MyCarMarketAdapter adapter;

        RefreshClickListener(MyCarMarketAdapter adapter) {
            this.adapter = adapter;
        }

@Override
public void onClick(View v) {
        String id = (String)v.getTag();
        if(!TextUtils.isEmpty(id) && adapter.listener != null) {
        adapter.listener.onRefresh(id);
        }
        }
        }
