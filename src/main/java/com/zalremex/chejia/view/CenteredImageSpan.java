/*
 * Draws an ImageSpan's drawable vertically centred on the line's font box rather than on the
 * baseline, and keeps the drawable in a weak cache so it isn't fetched again on every draw.
 */
package com.zalremex.chejia.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan{

    private WeakReference<Drawable> cachedDrawable;

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        Drawable drawable = getCachedDrawable();
        canvas.save();

        int transY = 0;
        transY = (drawable.getIntrinsicHeight() / 2);
        int fontAscent = paint.getFontMetricsInt().top;
        int fontDescent = paint.getFontMetricsInt().bottom;
        // Example: bottom is 100, the font's top is -30 and its bottom is 10, and the drawable is
        // 20 pixels with bounds bottom 20. Then (40/2 - 10) = 10, so transY = 100 - 20 - 10 = 70,
        // and the image spans 70..90, centred on 80.
        transY = bottom -drawable.getBounds().bottom -((fontDescent -fontAscent)/2 - transY);

        canvas.translate(x, transY);

        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }

        return d;
    }
}
