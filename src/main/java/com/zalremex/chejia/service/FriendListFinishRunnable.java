/*
 * Runs on the handler's thread after a friend list sync ends, and lowers the service's count of
 * active jobs.
 */
package com.zalremex.chejia.service;

class FriendListFinishRunnable implements Runnable {

    final FriendListThread thread;

    FriendListFinishRunnable(FriendListThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.service.decrementActive();
    }
}
