/*
 * Starts TouchGalleryActivity from the list adapter's context. It sends the whole image list under
 * "list" and the tapped image's index under "pos".
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.TouchGalleryActivity;

import java.util.ArrayList;

/**
 * Opens the gallery on a car's picture from any list adapter of car sources.
 */
class CarImageClickListener implements View.OnClickListener {
    final ListBaseAdapter adapter;
    final ArrayList images;
    final int position;

    CarImageClickListener(ListBaseAdapter adapter, ArrayList images, int position) {
        this.adapter = adapter;
        this.images = images;
        this.position = position;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, TouchGalleryActivity.class);
        intent.putExtra("list", this.images);
        // position is the index into images from the adapter's grid loop, so the third thumbnail
        // passes 2.
        intent.putExtra("pos", this.position);
        this.adapter.context.startActivity(intent);
    }
}
