package com.zalremex.chejia.view;

import android.view.View;
import android.view.ViewGroup;

class HeightAnimationListener implements com.a.a.k.b_2 {
    final ScrollPagingView owner;
    final ViewGroup.LayoutParams layoutParams;
    final View targetView;

    HeightAnimationListener(ScrollPagingView view, ViewGroup.LayoutParams params, View target) {
        this.owner = view;
        this.layoutParams = params;
        this.targetView = target;
    }

    /**
     * On each callback the Integer from e() becomes the target's height. setLayoutParams is needed
     * so the new height is laid out again.
     */
    @Override
    public void a(com.a.a.k valueAnimator) {
        layoutParams.height = ((Integer)valueAnimator.e()).intValue();
        targetView.setLayoutParams(layoutParams);
    }
}
