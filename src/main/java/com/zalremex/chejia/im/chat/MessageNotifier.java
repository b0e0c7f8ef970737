package com.zalremex.chejia.im.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.protocol.Packet;

import java.util.List;

/**
 * Turns incoming messages into unread counts, the unread broadcast and notifications, except for
 * the chat that is open on screen; and turns the message broadcasts of ChatManager into calls on
 * the open chat screen's callback.
 */
public class MessageNotifier {

    public interface MessageCallback {
        /** The message with this id reached the server. */
        void onMessageSent(long msgId);

        /** The message with this id could not be sent. */
        void onMessageFailed(long msgId);

        void onPacketReceived(Packet packet);
    }

    private static MessageNotifier instance;

    private String currentFriend;
    private boolean resumed;
    private BroadcastReceiver receiver;

    public static synchronized MessageNotifier getInstance() {
        if (instance == null) {
            instance = new MessageNotifier();
        }
        return instance;
    }

    public void receiveMessage(Context context, ChatMessageBean bean) {
        handleIncomingMessage(context, bean, true);
    }

    public void receiveMessages(Context context, List<ChatMessageBean> beans, boolean notify) {
        if (beans != null) {
            for (ChatMessageBean bean : beans) {
                handleIncomingMessage(context, bean, notify);
            }
        }
    }

    /**
     * Counts the message as unread and announces it, with a notification when notify is set. A
     * message of the chat open on screen is neither counted nor notified. A friend request comes
     * by chat and again with each friend sync (login, main screen): once shown, it counts no more.
     */
    public synchronized void handleIncomingMessage(Context context, ChatMessageBean bean, boolean notify) {
        if (bean == null || isOpenChat(bean.getFriendId())) {
            return;
        }
        ChatUnread shown = bean.isAddFriend() ? AppDbUtils.getUnreadBySession(bean.getFriendId()) : null;
        if (shown != null && shown.msgType == 7) {
            return;
        }
        ChatUnread unread = new ChatUnread(bean);
        AppDbUtils.saveUnread(unread);
        LocalBroadcastManager.getInstance(context).sendBroadcast(ChatIntents.unreadIntent(unread));
        if (notify) {
            String preview = AppConfig.ChatMessageText.getPreviewText(bean);
            NotificationHelper.showNotification(unread.name, preview, preview, context, bean.isAppr());
        }
    }

    private synchronized boolean isOpenChat(String friendId) {
        return resumed && friendId != null && friendId.equals(currentFriend);
    }

    /**
     * Called when a chat is opened: its unread count goes back to 0.
     */
    public void clearChatHistory(String friendId, LocalBroadcastManager broadcastManager) {
        AppDbUtils.updateUnreadCount(friendId, 0);
        broadcastManager.sendBroadcast(ChatIntents.unreadIntent(AppDbUtils.getUnreadBySession(friendId)));
    }

    public synchronized void setCurrentFriend(String friendId) {
        currentFriend = friendId;
    }

    public synchronized void resume() {
        resumed = true;
    }

    public synchronized void pause() {
        resumed = false;
    }

    public synchronized void reset() {
        currentFriend = null;
        resumed = false;
    }

    public void registerCallback(LocalBroadcastManager broadcastManager, MessageCallback callback) {
        unregisterCallback(broadcastManager);
        receiver = new CallbackReceiver(callback);
        broadcastManager.registerReceiver(receiver, new IntentFilter(ChatIntents.MESSAGE_ACTION));
    }

    public void unregisterCallback(LocalBroadcastManager broadcastManager) {
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    static class CallbackReceiver extends BroadcastReceiver {
        final MessageCallback callback;

        CallbackReceiver(MessageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra("_ID", 0);
            switch (intent.getIntExtra("_TYPE", 0)) {
            case 0x125:
                callback.onMessageSent(id);
                break;
            case 0x124:
                callback.onMessageFailed(id);
                break;
            case 291:
                callback.onPacketReceived(null);
                break;
            }
        }
    }
}
