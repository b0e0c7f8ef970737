/*
 * Keeps one process-wide chat connection alive for a Service. obtain creates the singleton or
 * swaps in the newest Service. connect closes any previous connection and heartbeat before
 * building a new MessageConnection and a HeartBeatManager bound to it. disconnect releases both
 * and clears the singleton, so the next obtain starts over and schedules keep-alive again.
 */
package com.zalremex.chejia.im.chat;

import android.app.Service;
import android.content.Context;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.im.connection.MessageCallback;
import com.zalremex.chejia.im.connection.MessageConnection;
import com.zalremex.chejia.im.exception.MessageException;
import com.zalremex.chejia.receiver.IMReceiver;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.socket.ConnectionBuilder;
import com.zalremex.socket.ConnectionState;
import com.zalremex.logging.DebugLog;

public class IMManager {
    
    private Service service;
    
    private Context context;
    
    private MessageConnection imClient;
    
    private HeartBeatManager heartBeatManager;
    
    public static IMManager instance;
    
    /**
     * The first call builds the manager and schedules keep-alive; later calls only replace the
     * Service and Context references.
     */
    public static synchronized IMManager obtain(Service service) {
        if(instance == null)
            instance = new IMManager(service);
        else instance.refreshService(service);
        return instance;
    }

    public IMManager(Service service) {
        context = service.getApplicationContext();
        this.service = service;
        IMReceiver.scheduleKeepAlive(service);
    }
    
    private void refreshService(Service service) {
        context = service.getApplicationContext();
        this.service = service;
    }
    
    public void connect(boolean force) {
        // force skips the network and state checks, for example to reconnect while already
        // connected.
        if(!canConnect() && !force) return;
        try {
            MessageCallback messageCallback = new MessageCallback();
            if(imClient != null)
                imClient.close();
            ConnectionBuilder builder = new ConnectionBuilder()
                    .setHost(AppConfig.chatHost)
                    .setPort(AppConfig.socketPort)
                    .setCallback(messageCallback)
                    .retry(3)
                    .setTimeout(20 * 1000);
            imClient = new MessageConnection(service,builder);
            // Links the callback to the connection it reports for, before start runs, so incoming
            // data already has its connection.
            messageCallback.setConnection(imClient);
            imClient.start();
            // Releasing the old heartbeat before init keeps only one heartbeat tied to the live
            // connection.
            if(heartBeatManager != null)
                heartBeatManager.release();
            heartBeatManager = HeartBeatManager.init(imClient,context);
            heartBeatManager.resumeAlarm();
        } catch (Exception e) {
            // Any failure while building or starting is recorded in ConnectionState instead of
            // being thrown to the caller.
            ConnectionState.reportFailure();
        }
    }
    
    private boolean canConnect() {
        if (!CommonUtils.isNetworkAvailable(context)) {
            DebugLog.debug("");
            return false;
        }
        // Connects only when the client is not logged out, not connecting and not connected, so
        // repeated calls during a connect attempt return early.
        return !ConnectionState.isLoggedOut() && !ConnectionState.isConnecting() && !ConnectionState.isConnected();
    }
    
    public void disconnect() {
        try {
            // getInstance can throw MessageException, which is printed and ignored so that the
            // client still gets closed.
            HeartBeatManager.getInstance().release();
        } catch (MessageException e) {
            e.printStackTrace();
        }
        if(imClient != null)
            imClient.close();
        instance = null;
        service = null;
        context = null;
    }
    
}
