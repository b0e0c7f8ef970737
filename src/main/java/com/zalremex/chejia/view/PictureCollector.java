package com.zalremex.chejia.view;

import android.view.View;

class PictureCollector implements UploadImageView.OnUploadListener {
    final AddPictureLayout layout;

    PictureCollector(AddPictureLayout layout) {
        this.layout = layout;
    }

    /**
     * The passed count is ignored. failedViews is rebuilt from the layout's children, keeping
     * UploadImageViews whose isNotFailed() is false, and the listener gets that list's size.
     */
    public void onResult(int result) {
        layout.failedViews.clear();
        int i = 0, n = layout.getChildCount();
        for(;i < n; ++i) {
            View view = layout.getChildAt(i);
            if(view instanceof UploadImageView) {
                UploadImageView uploadView = (UploadImageView) view;
                if(!uploadView.isNotFailed()) {
                    layout.failedViews.add(uploadView);
                }
            }
        }
        if(layout.uploadListener != null) {
            layout.uploadListener.onResult(layout.failedViews.size());
        }
    }
}
