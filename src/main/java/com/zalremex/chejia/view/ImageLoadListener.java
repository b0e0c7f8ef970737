package com.zalremex.chejia.view;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener implements com.b.a.b.f.a_2 {
    final UrlTouchImageView imageView;

    ImageLoadListener(UrlTouchImageView imgView) {
        this.imageView = imgView;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.b_2 failReason) {
    }

    /**
     * Only the Bitmap callback acts, swapping the progress bar for photoView. On the other
     * callbacks the progress bar stays as it is.
     */
    @Override
    public void a(String s, View v, Bitmap b) {
        imageView.photoView.setVisibility(View.VISIBLE);
        imageView.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void b(String imageUri, View view) {
    }
}
