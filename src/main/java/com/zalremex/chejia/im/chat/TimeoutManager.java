/*
 * Keeps one pending ExpireTask per packet id on a single daemon Timer. schedule replaces any
 * earlier deadline for the same id, cancel drops it when the ack arrives, expireAll fires every
 * pending deadline at once, and release stops the timer for good.
 */
package com.zalremex.chejia.im.chat;

import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.protocol.Packet;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives each sent chat message a deadline for the server's ack. An ExpireTask that runs before
 * the ack calls timeoutCallback with the message id.
 */
public class TimeoutManager {

    public interface TimeoutCallback {
        void onTimeout(LocalBroadcastManager broadcastManager, long packetId);
    }

    final TimeoutCallback timeoutCallback;
    final LocalBroadcastManager localBroadcastManager;
    final Map<Long, ExpireTask> pendingTimeouts = new ConcurrentHashMap<Long, ExpireTask>();
    private final Timer timer = new Timer("chat-timeout", true);
    private final long delay;

    public TimeoutManager(LocalBroadcastManager localBroadcastManager, TimeoutCallback timeoutCallback, long delay) {
        this.localBroadcastManager = localBroadcastManager;
        this.timeoutCallback = timeoutCallback;
        this.delay = delay;
    }

    public void schedule(Packet packet) {
        ExpireTask task = new ExpireTask(this, packet);
        // put returns the task it displaced: if packet 42 is scheduled twice, the first task is
        // cancelled and only the second one runs after delay.
        ExpireTask old = pendingTimeouts.put(packet.getId(), task);
        if (old != null) {
            old.cancel();
        }
        // A java.util.Timer rejects new tasks once cancelled, so schedule must not be called after
        // release.
        timer.schedule(task, delay);
    }

    public void cancel(long packetId) {
        ExpireTask task = pendingTimeouts.remove(packetId);
        if (task != null) {
            task.cancel();
        }
    }

    public void expireAll() {
        for (ExpireTask task : pendingTimeouts.values()) {
            // TimerTask.cancel returns true only if the task had not run yet, so each deadline
            // runs at most once, here on the caller's thread; the map entries stay in place.
            if (task.cancel()) {
                task.run();
            }
        }
    }

    public void release() {
        // The cancelled Timer cannot be reused, so each new connection needs a new TimeoutManager,
        // which MessageCallback.setConnection provides.
        timer.cancel();
        pendingTimeouts.clear();
    }
}
