/*
 * Compound view that shows one image with an upload progress bar, percentage text and a failure
 * marker, inflated from upload_img. showProgress resets the display to 0% and starts an
 * ImageUploadThread. updateProgress, finishUpload and onUploadFailed then move the views through
 * progress, done or failed, and the last two report to the OnUploadListener with -1 or 1.
 * startDeleteThread clears completed and starts a DeletePicThread. Both constructors bind the
 * views in initViews, and every other method relies on that having run.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalremex.chechong.R;

public class UploadImageView extends LinearLayout {
    
    /**
     * Receives -1 after finishUpload and 1 after onUploadFailed.
     */
    public interface OnUploadListener {
        void onResult(int result);
    }
    
    Handler handler = new UploadHandler(this);
    
    public ImageView imageView;
    
    private ProgressBar progressBar;
    private TextView progressText;
    
    private View failedView;
    
    /**
     * Default id "-100" that the XML constructor copies into imageId.
     */
    public String shareId = "-100";
    
    public String imagePath;

    protected float progressFraction;

    protected String imageId;
    
    protected String remoteImgUrl;
    
    public String smallImage;
    
    public String getRemoteImgUrl() {
        return remoteImgUrl;
    }

    /**
     * Set true by finishUpload and false by startDeleteThread.
     */
    boolean completed;
    
    /**
     * Only onUploadFailed sets this in this class; isNotFailed reads the failure view instead.
     */
    boolean failed;
    
    private OnUploadListener uploadListener;
    
    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        imageId = shareId;
        
        initViews();
    }
    
    public UploadImageView(Context context, String imageId) {
        super(context);
        this.imageId = imageId;
        initViews();
    }
    
    private void initViews() {
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.upload_img, null);
        addView(parent);
        
        imageView = (ImageView) parent.findViewById(R.id.upload_img);
        progressText = (TextView) parent.findViewById(R.id.upload_text);
        progressBar = (ProgressBar) parent.findViewById(R.id.upload_progress);
        progressBar.setMax(100);
        failedView = parent.findViewById(R.id.upload_failed);
        
        progressBar.setMax(100);
    }
    
    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }
    
    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }
    
    /**
     * The view is reset to 0% before the ImageUploadThread starts, so a retry after a failure
     * begins with the failure marker hidden.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("0%");
        new ImageUploadThread(this).start();
    }
    
    public void startDeleteThread() {
        completed = false;
        new DeletePicThread(this).start();
    }
    
    public void finishUpload() {
        completed = true;
        
        progressBar.setProgress(100);
        progressText.setText("100%");
        
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        
        if(uploadListener != null) {
            uploadListener.onResult(-1);
        }
    }
    
    public void onUploadFailed() {
        failedView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        
        failed = true;
        
        if(uploadListener != null) {
            uploadListener.onResult(1);
        }
    }

    public void updateProgress(float progressFraction) {
        failedView.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // 100% is only shown by finishUpload()
        if (this.progressFraction == 1.0f) {
            this.progressFraction = 0.999f;
        }
        // The bar shows the stored progressFraction times 100, cut to an int: 0.456 gives 45, and
        // a stored 1.0, lowered to 0.999, gives 99.
        progressBar.setProgress((int) (this.progressFraction * 100));
        progressText.setText((int) (this.progressFraction * 100) + "%");
    }

    /**
     * Reads the failure view's visibility, so this turns true again once showProgress or
     * updateProgress hides that view.
     */
    public boolean isNotFailed() {
        return failedView.getVisibility() != View.VISIBLE;
    }
    
    public void setOnUploadListener(OnUploadListener listener) {
        this.uploadListener = listener;
    }

}
