package com.zalremex.chejia.view;

import android.view.animation.Animation;

/**
 * When the indicator's slide ends, moves it to where it slid and lays the group out again.
 */
class IndicatorAnimationListener implements Animation.AnimationListener {
    final RadioGroup radioGroup;
    final int distance;

    IndicatorAnimationListener(RadioGroup radioGroup, int distance) {
        this.radioGroup = radioGroup;
        this.distance = distance;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        radioGroup.indicator.clearAnimation();
        radioGroup.indicatorX += distance;
        radioGroup.requestLayout();
    }
}
