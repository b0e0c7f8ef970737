/*
 * Counts finished animations down on the owner's pendingRequests and calls loadPage(position) only
 * when the count reaches zero. With three animations running, the third one to end triggers it.
 */
package com.zalremex.chejia.view;

class PositionCounterListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final ScrollPagingView owner;
    final int position;

    PositionCounterListener(ScrollPagingView view, int pos) {
        super();
        this.owner = view;
        this.position = pos;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        --owner.pendingRequests;
        if(owner.pendingRequests == 0) {
            owner.loadPage(position);
        }
    }
}
