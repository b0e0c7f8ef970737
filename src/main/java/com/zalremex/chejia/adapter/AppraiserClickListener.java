/*
 * Opens ApprCenterActivity when an appraiser's photo is tapped. The appraiser is passed under the
 * "_EXTRA" key, and the context comes through the holder's owning adapter.
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.ApprCenterActivity;
import com.zalremex.chejia.bean.AppraiserBean;

class AppraiserClickListener implements View.OnClickListener {
    final RateOnlineAdapter.RateOnlineHolder holder;
    final AppraiserBean appraiser;

    AppraiserClickListener(RateOnlineAdapter.RateOnlineHolder holder,
            AppraiserBean appraiser) {
        this.holder = holder;
        this.appraiser = appraiser;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(holder.adapter.context,
                ApprCenterActivity.class);
        // This putExtra overload only compiles because AppraiserBean is Parcelable or
        // Serializable.
        i.putExtra("_EXTRA", appraiser);
        holder.adapter.context.startActivity(i);
    }
}
