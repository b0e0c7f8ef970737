package com.zalremex.chejia.view;

import android.view.View;
import android.view.ViewGroup;

class HeightAnimationListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final ScrollPagingView owner;
    final ViewGroup.LayoutParams layoutParams;
    final View targetView;

    HeightAnimationListener(ScrollPagingView view, ViewGroup.LayoutParams params, View target) {
        this.owner = view;
        this.layoutParams = params;
        this.targetView = target;
    }

    /**
     * On each callback the Integer from getAnimatedValue() becomes the target's height. setLayoutParams is needed
     * so the new height is laid out again.
     */
    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator valueAnimator) {
        layoutParams.height = ((Integer)valueAnimator.getAnimatedValue()).intValue();
        targetView.setLayoutParams(layoutParams);
    }
}
