/*
 * Opens TouchGalleryActivity for a picture in a MyCarMarketAdapter grid. It sends the full image
 * list as "list" and the tapped index as "pos" from the adapter's context.
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.TouchGalleryActivity;

import java.util.ArrayList;

class MyCarImageClickListener implements View.OnClickListener {
    final MyCarMarketAdapter adapter;
    final ArrayList images;
    final int position;

    MyCarImageClickListener(MyCarMarketAdapter adapter, ArrayList images, int position) {
        this.adapter = adapter;
        this.images = images;
        this.position = position;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, TouchGalleryActivity.class);
        intent.putExtra("list", this.images);
        // The index comes from the grid loop, so the first picture passes 0.
        intent.putExtra("pos", this.position);
        this.adapter.context.startActivity(intent);
    }
}
