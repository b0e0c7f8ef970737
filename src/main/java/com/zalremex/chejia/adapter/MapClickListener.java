/*
 * Opens MapActivity for a location in a chat row. It packs the latitude and longitude strings
 * captured at bind time into a LocationBean sent as the _EXTRA extra.
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.MapActivity;
import com.zalremex.chejia.bean.LocationBean;

class MapClickListener implements android.view.View.OnClickListener {
    final ChatMessageAdapter adapter;
    final String latitude;
    final String longitude;

    MapClickListener(ChatMessageAdapter adapter, String latitude, String longitude) {
        this.adapter = adapter;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.activity, MapActivity.class);
        LocationBean location = new LocationBean();
        location.lat = this.latitude;
        location.lng = this.longitude;
        // putExtra accepts LocationBean only because it is Serializable or Parcelable, and the
        // coordinates stay unparsed strings.
        intent.putExtra("_EXTRA", location);
        this.adapter.activity.startActivity(intent);
    }
}
