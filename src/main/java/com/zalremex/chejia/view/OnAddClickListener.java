package com.zalremex.chejia.view;

import android.view.View;

/**
 * The add button: runs the caller's add-click listener first, then opens the picture picker.
 */
class OnAddClickListener implements View.OnClickListener {
    final AddPictureLayout layout;

    OnAddClickListener(AddPictureLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.addClickListener != null) {
            layout.addClickListener.onClick(v);
        }
        layout.selectPictures();
    }
}
