/*
 * Posted after a friend list sync ends; it stops the friend list service only when the service
 * reports that it is idle.
 */
package com.zalremex.chejia.service;

class FriendListStopRunnable implements Runnable {

    final FriendListThread thread;

    FriendListStopRunnable(FriendListThread thread){
        this.thread = thread;
    }

    @Override
    public void run() {
        if(thread.service.isIdle()){
            thread.service.stopSelf();
        }
    }
}
