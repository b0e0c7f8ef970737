/*
 * Starts the fade by posting the indicator's fadeRunnable, but only if fading is still set when
 * this runs.
 */
package com.zalremex.chejia.view;

class RedrawRunnable implements Runnable {
    final UnderlinePageIndicator indicator;

    RedrawRunnable(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    public void run() {
        if (indicator.fading) {
            indicator.post(indicator.fadeRunnable);
        }
    }
}
