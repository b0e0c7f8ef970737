package com.zalremex.chejia.view;

class PositionCounterListener extends com.a.a.b_2 {
    final ScrollPagingView owner;
    final int position;

    PositionCounterListener(ScrollPagingView view, int pos) {
        super();
        this.owner = view;
        this.position = pos;
    }

    /**
     * Each call counts one request as done. The page loads only on the call that brings the count
     * to exactly 0.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        --owner.pendingRequests;
        if(owner.pendingRequests == 0) {
            owner.loadPage(position);
        }
    }
}
