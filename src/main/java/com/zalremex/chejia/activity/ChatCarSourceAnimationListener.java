/*
 * Tracks an animation on the chat car source detail screen through the animating flag. When it
 * ends, it hides the shadow view and clears shadowVisible.
 */
package com.zalremex.chejia.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener from {@link ChatCarSourceDetail}.
 */
class ChatCarSourceAnimationListener implements Animation.AnimationListener {

    final ChatCarSourceDetail activity;

    ChatCarSourceAnimationListener(ChatCarSourceDetail detail) {
        this.activity = detail;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animating = false;
        // shadowVisible is reset together with hiding the view, so the flag matches what is on
        // screen.
        activity.shadowVisible = false;
        activity.shadowView.setVisibility(View.GONE);
    }
}
