package com.zalremex.chejia.im.chat;

import android.content.Context;

import com.zalremex.chejia.im.connection.MessageConnection;
import com.zalremex.chejia.im.exception.ConnectionException;
import com.zalremex.chejia.im.exception.MessageException;
import com.zalremex.protocol.Packet;
import com.zalremex.socket.ConnectionState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends the heartbeat (subject 258) on the live chat connection at a fixed interval. init
 * replaces the instance for each new connection.
 */
public class HeartBeatManager {

    static final long PING_INTERVAL = 60 * 1000;

    private static HeartBeatManager instance;

    private MessageConnection connection;
    private Timer timer;

    private HeartBeatManager(MessageConnection connection) {
        this.connection = connection;
    }

    public static synchronized HeartBeatManager init(MessageConnection connection, Context context) {
        instance = new HeartBeatManager(connection);
        return instance;
    }

    /**
     * Never null: before any connection it returns a manager without one.
     */
    public static synchronized HeartBeatManager getInstance() {
        if (instance == null) {
            instance = new HeartBeatManager(null);
        }
        return instance;
    }

    /**
     * Starts the repeating ping, the first one after a full interval.
     */
    public synchronized void resumeAlarm() {
        schedule(PING_INTERVAL);
    }

    /**
     * Pings now and restarts the interval.
     */
    public synchronized void startPing() throws ConnectionException {
        if (connection == null || !ConnectionState.isConnected()) {
            throw new ConnectionException("chat connection is not open");
        }
        schedule(0);
    }

    public synchronized void release() throws MessageException {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        connection = null;
    }

    private void schedule(long firstDelay) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("chat-heartbeat", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ping();
            }
        }, firstDelay, PING_INTERVAL);
    }

    private synchronized void ping() {
        if (connection != null && ConnectionState.isConnected()) {
            Packet packet = new Packet(true);
            packet.setSubject(258);
            connection.send(packet);
        }
    }
}
