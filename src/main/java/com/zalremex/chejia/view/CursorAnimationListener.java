/*
 * Finishes a cursor move on a PriceCursorView when its animation ends, folding the slide into the
 * view's base position and refreshing the cursor's label.
 */
package com.zalremex.chejia.view;

import android.view.animation.Animation;

class CursorAnimationListener implements Animation.AnimationListener{
    final PriceCursorView view;
    final int offset;

    CursorAnimationListener(PriceCursorView priceCursorView, int offset) {
        this.view = priceCursorView;
        this.offset = offset;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Once the animation is cleared, the moved position is carried by baseX, which grows by
        // offset, followed by a new layout pass.
        view.cursorView.clearAnimation();
        view.baseX += offset;
        view.requestLayout();
        view.hideLevelText();
        view.cursorText.setText(view.label);
    }
}
