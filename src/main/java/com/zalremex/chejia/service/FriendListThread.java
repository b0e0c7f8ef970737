/*
 * Runs the friend list sync off the main thread. Whether or not the sync throws, it then posts two
 * runnables to the handler in this order: first the idle-stop check, then the active-count
 * decrement.
 */
package com.zalremex.chejia.service;

import android.os.Handler;

class FriendListThread extends Thread {

    final SycFriendListService service;
    final Handler handler;

    FriendListThread(SycFriendListService service,Handler handler){
        super();
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void run() {
        try{
            service.syncFriends();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            handler.post(new FriendListStopRunnable(this));
            handler.post(new FriendListFinishRunnable(this));
        }
    }
}
