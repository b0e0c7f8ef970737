/*
 * Posted 500 ms after the list goes idle to turn ScrollPagingView scrolling back on.
 */
package com.zalremex.chejia.view;

class ScrollRestoreTask implements Runnable {
    final PagerScrollListener owner;

    ScrollRestoreTask(PagerScrollListener listener){
        owner = listener;
    }

    public void run() {
        owner.owner.setScrollEnabled(true);
    }
}
