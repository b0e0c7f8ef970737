/*
 * Timer task for one packet: when it fires, it reports the packet's id to the owner's timeout
 * callback and then removes that id from the owner's pending-timeout map.
 */
package com.zalremex.chejia.im.chat;

import com.zalremex.protocol.Packet;

import java.util.TimerTask;

class ExpireTask extends TimerTask {
    final Packet message;
    final TimeoutManager owner;
    ExpireTask(TimeoutManager owner, Packet message) {
        super();
        this.owner = owner;
        this.message = message;
    }
    
    @Override
    public void run() {
        owner.timeoutCallback.onTimeout(owner.localBroadcastManager, message.getId());
        owner.pendingTimeouts.remove(message.getId());
    }
}
