/*
 * One fade step per run while fading is set. Alpha drops by fadeDelta, floored at 0, the indicator
 * redraws, and the step reposts every 30 ms until alpha reaches zero; from 255 with a delta of 51
 * that takes five steps.
 */
package com.zalremex.chejia.view;

class FadeOutRunnable implements Runnable {
    final UnderlinePageIndicator indicator;

    FadeOutRunnable(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    public void run() {
        if (indicator.fading) {
            int alpha = Math.max(indicator.paint.getAlpha() - indicator.fadeDelta, 0);
            indicator.paint.setAlpha(alpha);
            indicator.invalidate();
            if (alpha > 0) {
                indicator.postDelayed(this, 30L);
            }
        }
    }
}
