/*
 * Runs the action picked by an MMPullDownView's scrollType when a message arrives: 0 runs the
 * refresh listener and 1 the load-more listener. In either case the view scrolls to the matching
 * offset if its top or bottom view is showing.
 */
package com.zalremex.chejia.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class PullDownHandler extends Handler {
    final MMPullDownView pullDownView;

    PullDownHandler(MMPullDownView mmPullDownView) {
        this.pullDownView = mmPullDownView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (pullDownView.scrollType) {
            case 0:
                Log.e("MMPullDownView.java", "mHandler--scrollType=0");
                if (pullDownView.refreshListener != null){
                    pullDownView.refreshListener.execute();
                }
                if (pullDownView.topView.getVisibility() == View.VISIBLE) {
                    pullDownView.scrollTo(0, pullDownView.topScrollY);
                }
                break;
            case 1:
                Log.e("MMPullDownView.java", "mHandler--scrollType=1");
                if (pullDownView.loadMoreListener != null)
                    pullDownView.loadMoreListener.execute();
                if (pullDownView.bottomView.getVisibility() == View.VISIBLE)
                    pullDownView.scrollTo(0, pullDownView.bottomScrollY);
                break;
            default:
                break;
        }
        // The view's state is reset after every message, including those with any other
        // scrollType, which run no listener.
        pullDownView.resetState();
    }
}
