/*
 * Forwards a delete click to the adapter's MyCarSourceListener, with the car id stored in the
 * button's tag.
 */
package com.zalremex.chejia.adapter;

import android.text.TextUtils;
import android.view.View;

class DeleteClickListener implements View.OnClickListener{
final MyCarMarketAdapter adapter;

DeleteClickListener(MyCarMarketAdapter adapter) {
        this.adapter = adapter;
        }
@Override
public void onClick(View v) {
        String id = (String)v.getTag();
        // Null or empty ids and an unset listener are ignored.
        if(!TextUtils.isEmpty(id) && adapter.listener != null) {
        adapter.listener.onDelete(id);
        }
        }
        }
