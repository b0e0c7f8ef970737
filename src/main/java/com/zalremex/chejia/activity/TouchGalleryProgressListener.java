/*
 * Receives progress percentages from the pager adapter and discards them, so progress reports have
 * no visible effect on the gallery.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.adapter.BasePagerAdapter;

/**
 * Anonymous {@link com.zalremex.chejia.adapter.BasePagerAdapter.ProgressListener} implementation
 * from {@link TouchGalleryActivity}.
 */
class TouchGalleryProgressListener implements BasePagerAdapter.ProgressListener {

    final TouchGalleryActivity activity;

    TouchGalleryProgressListener(TouchGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(int percent) {
    }
}
