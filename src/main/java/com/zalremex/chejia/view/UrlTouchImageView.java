/*
 * Zoomable image viewer that stacks a PhotoView filling the layout under a centred progress bar.
 * It loads a remote image by URL through Universal Image Loader, caching on disk and in memory.
 * The PhotoView starts hidden, and setUrl hands the loading callbacks to ImageLoadListener.
 * Because the fields are protected, ImageLoadListener, in the same package, can reach them.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class UrlTouchImageView extends RelativeLayout {
    
    protected Context context;
    protected PhotoView photoView;
    protected ProgressBar progressBar;

    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }
    
    public UrlTouchImageView(Context context) {
        super(context);
        this.context = context;

        initView();
    }
    
    protected void initView() {
        photoView = new PhotoView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        photoView.setLayoutParams(lp);
        addView(photoView);
        photoView.setVisibility(View.GONE);
        
        // Determinate bar with range 0 to 100, drawn centred over the image area.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
        LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(l);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        addView(progressBar);
        
        // Options are built once here and reused by every setUrl call.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    }
    
    public void setUrl(String url) {
        ImageLoader.getInstance().displayImage(url, photoView, displayOptions, new ImageLoadListener(this));
    }
    
    public void reset() {
    }
}
