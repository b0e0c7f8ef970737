/*
 * A display-only progress bar drawn from three bitmaps: a full-width rail, a highlight cropped in
 * proportion to progress, and a thumb placed at the end of the highlight. Its size comes from the
 * screen width rather than from the measure specs. setProgress turns a 0–100 value into a ratio
 * and redraws, and there is no touch handling.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.util.ScreenInfo;

public class SeekBar extends View {
    private Paint paint;
    private Rect progressRect, thumbRect;
    private Bitmap backgroundBitmap, progressBitmap, thumbBitmap;
    private int bitmapWidth, bitmapHeight;
    private int progress;
    private int topOffset;
    private double ratio;
    private int width;
    private int unit;
    private int trackHeight;
    private double thumbWidth;
    private int thumbHeight;

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadResources();
    }

    private void loadResources() {
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.down_progress);
        progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.down_progress_h);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar);
        paint = new Paint();

        // With 1080 px and density 3, width = 1080 - 120 = 960, unit = 960 / 23 = 41 (integer
        // division), trackHeight = 82, topOffset = 20 and thumbWidth = 131.2.
        width = (int) (ScreenInfo.widthPixels - 40.0F * ScreenInfo.density);
        unit = width / 23;
        trackHeight = unit * 2;
        topOffset = unit / 2;
        thumbWidth = trackHeight * 1.6;
        thumbHeight = trackHeight;

        // Only the highlight bitmap's size is kept, because only its source rectangle is cropped
        // by progress.
        bitmapWidth = progressBitmap.getWidth();
        bitmapHeight = progressBitmap.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs from the parent are ignored, so the bar is always width by
        // trackHeight.
        setMeasuredDimension(width, trackHeight);
    }

    public void setProgress(int prog) {
        progress = prog;
        // No clamping is done, so the value is taken as a percentage exactly as given.
        ratio = progress / 100.0;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every bitmap is scaled into its destination rectangle, so bitmap filtering and
        // anti-aliasing smooth the stretching.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.save();
        //draw rail
        canvas.drawBitmap(backgroundBitmap,
                new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
                new Rect(0, topOffset, getWidth(), topOffset + unit),
                paint);

        //draw seek progress
        progressRect = new Rect(0, 0, (int) (ratio * bitmapWidth), bitmapHeight);
        // The range is reduced by thumbWidth so that the thumb stays inside the view. With width
        // 960 and ratio 0.5, thumbPos = (int)(0.5 × 828.8) = 414.
        int thumbPos = (int) (ratio * (getWidth() - thumbWidth));
        // The source crop and the destination both grow linearly with ratio, so the highlight is
        // scaled by the same factor at every progress value.
        thumbRect = new Rect(0, topOffset, thumbPos, topOffset + unit);
        canvas.drawBitmap(progressBitmap, progressRect, thumbRect, paint);

        //draw thumb
        canvas.drawBitmap(thumbBitmap,
                new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight()),
                new Rect(thumbPos - 5, 0, (int) (thumbPos + thumbWidth), thumbHeight),
                paint);
        canvas.restore();
    }
}
