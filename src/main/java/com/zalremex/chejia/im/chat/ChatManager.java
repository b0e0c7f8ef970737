/*
 * Drives the client side of the chat protocol over a MessageConnection. It builds Packets for
 * chats, friend and group notices, online state, login and offline-message requests, and it reacts
 * to server events such as incoming messages, acks, timeouts and login results. One instance is
 * kept in a static field, and getInstance(connection) rebinds that instance to a new connection.
 * Chat beans are written through AppDbUtils and announced to the UI with local broadcasts built by
 * ChatIntents. The lastMsgTimes map is shared with MessageSyncTask, so both paths decide in the
 * same way whether a message shows its time.
 */
package com.zalremex.chejia.im.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.bean.ChatExtendsMsgBean;
import com.zalremex.chejia.bean.ChatGroup;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.bean.GroupInfo;
import com.zalremex.chejia.bean.OnlineState;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.connection.MessageConnection;
import com.zalremex.chejia.im.exception.ConnectionException;
import com.zalremex.chejia.im.exception.IMException;
import com.zalremex.chejia.service.GroupInfoTask;
import com.zalremex.chejia.service.SycFriendListService;
import com.zalremex.chejia.service.SycResourceService;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppConstants;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.ToastPopup;
import com.zalremex.socket.ConnectionState;
import com.zalremex.logging.DebugLog;
import com.zalremex.message.Account;
import com.zalremex.message.Device;
import com.zalremex.message.Group;
import com.zalremex.message.Preference;
import com.zalremex.message.Report;
import com.zalremex.message.Session;
import com.zalremex.message.Status;
import com.zalremex.message.Tags;
import com.zalremex.protocol.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatManager {

    /**
     * Kept only so showReloginDialog can skip building a second dialog while this one is still
     * showing; showKickedDialog builds its own local dialog and does not set this field.
     */
    private AlertDialog loginDialog;
    /**
     * Null when the instance came from the no-argument getInstance; isConnected checks this before
     * each send.
     */
    MessageConnection connection;
    /**
     * Set when login sends its packet; while it is true, login returns at once without sending
     * anything.
     */
    public boolean loggingIn = false;
    /**
     * Set false by CancelOnClickListener and true again by onLoginSuccess; while it is false,
     * showReloginDialog shows nothing.
     */
    protected boolean reloginEnabled = true;
    private MessageNotifier notifier;
    static ChatManager instance;
    /**
     * Written as a byte into the priority, status and flags fields of outgoing packets; because it
     * is a mutable static, a change affects every packet built afterwards.
     */
    public static int chatType = 3;
    /**
     * Last message time per session id, in the seconds unit of bean.time; access is guarded by
     * locking the map itself, and the same map is handed to MessageSyncTask.
     */
    private HashMap<String, Integer> lastMsgTimes = new HashMap<String, Integer>();

    public ChatManager(MessageConnection connection) {
        this.connection = connection;
        this.notifier = MessageNotifier.getInstance();
    }

    /**
     * Creates the singleton on first use; later calls keep the same object and only rebind it
     * through reset, so lastMsgTimes and reloginEnabled survive a reconnect.
     */
    public synchronized static ChatManager getInstance(MessageConnection connection) {
        if (instance == null) {
            instance = new ChatManager(connection);
        } else {
            instance.reset(connection);
        }
        return instance;
    }

    /**
     * Clears loggingIn so that a login still pending on the old connection cannot block a login on
     * the new one; reloginEnabled and lastMsgTimes are left unchanged.
     */
    private void reset(MessageConnection connection) {
        this.loggingIn = false;
        this.connection = connection;
        notifier = MessageNotifier.getInstance();
    }

    /**
     * Creates an instance with a null connection if none exists yet; isConnected then stays false,
     * and every send is skipped or rejected until getInstance(connection) rebinds it.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager(null);
        }
        return instance;
    }

    /**
     * Saves the bean before sending and returns it with msg_order filled in. When offline, the
     * bean is saved with state -1, its order is read back as the largest order for that friend,
     * the unread summary is updated, and IMException is thrown, so callers reach the failed
     * message only through the database.
     */
    public ChatMessageBean sendMessage(ChatMessageBean bean) throws IMException {
        Packet request = new Packet();
        Report report;
        request.setId(bean.id);
        request.setSubject(262);
        report = bean.getChat();
        report.setPriority((byte) bean.type);
        request.setBody(report);
        // Runs before the connectivity check, so the session's last time is updated even when the
        // send then fails.
        checkShowTime(bean);
        if (!isConnected()) {
            bean.state = -1;
            AppDbUtils.saveChatMessage(bean);
            bean.msg_order = AppDbUtils.getMaxMessageOrder(bean.getFriendId());
            storeUnread(bean);
            throw new IMException("连接不到服务器，发送失败~");
        }
        // On this path the order is the value saveChatMessage returns, not a re-read of the
        // maximum order.
        bean.msg_order = AppDbUtils.saveChatMessage(bean);
        storeUnread(bean);
        connection.send(request);
        return bean;
    }

    /**
     * Builds a bean of message type 7 addressed to receiver and sends it at once, with nothing
     * stored locally; a null name becomes an empty string so it is not concatenated as the word
     * null.
     */
    public void sendAddFriendRequest(String receiver, String name, String addWay) throws IMException {
        if (!isConnected()) {
            throw new IMException("连接不到服务器，发送失败~");
        }
        if (name == null) {
            name = "";
        }
        ChatMessageBean bean = new ChatMessageBean(name + "添加您为好友", receiver);
        bean.setMsgType(7);
        bean.type = chatType;
        Packet request = new Packet();
        request.setId(bean.id);
        request.setSubject(262);
        Report chat = bean.getChat();
        chat.setPriority((byte) chatType);
        request.setBody(chat);
        connection.send(request);
    }

    /**
     * Shows a local system notification and stores an unread summary for a first bean, then sends
     * a second bean of message type 8 to receiver; only the second bean goes on the wire.
     */
    public void notifyFriendAdded(Context context, String receiver, String name, String addWay) throws IMException {
        if (!isConnected()) {
            throw new IMException("连接不到服务器，发送失败~");
        }
        ChatMessageBean bean = new ChatMessageBean("添加好友成功！", receiver);
        bean.type = chatType;
        NotificationHelper.showNotification("系统消息", "添加好友成功！", "添加好友成功！", context, false);
        // This stored bean has its type set to chatType, while the sent bean gets chatType only as
        // the packet priority.
        storeUnread(bean);
        bean = new ChatMessageBean("添加好友成功!", receiver);
        bean.setMsgType(8);
        Packet request = new Packet();
        request.setId(bean.id);
        request.setSubject(262);
        Report chat = bean.getChat();
        chat.setPriority((byte) chatType);
        request.setBody(chat);
        connection.send(request);
    }

    /**
     * Writes a conversation summary with count 0 and the bean's preview text as the last message;
     * it is called for beans this client sends.
     */
    private void storeUnread(ChatMessageBean bean) {
        ChatUnread unread = new ChatUnread(bean);
        unread.count = 0;
        unread.last_msg = AppConfig.ChatMessageText.getPreviewText(bean);
        AppDbUtils.saveUnreadSummary(unread);
    }

    /**
     * Sends the given level together with chatType and the user id, but only when connected;
     * otherwise the state change is dropped, not queued.
     */
    public void sendOnlineState(int state) {
        if (isConnected()) {
            Packet packet = new Packet();
            packet.setSubject(272);
            Status status = new Status();
            status.setLevel((byte) state);
            status.setState((byte) chatType);
            status.setCount(SessionManager.getUserId());
            packet.setBody(status);
            DebugLog.debug("state:" + state);
            connection.send(packet);
        }
    }

    /**
     * 自动重新登录
     */
    public synchronized void autoLogin() {
        // When the stored user is also marked logged in, the server is first sent the offline
        // state; the login then passes the stored token as the login name and an empty password.
        if (SessionManager.isUserValid()) {
            if (SessionManager.isLoggedIn()) {
                sendOnlineState(OnlineState.getOffline());
            }
            login(SessionManager.getUserInfo().token, "");
        }
    }

    /**
     * The account carries loginName, the stored phone id, the login constants from AppConstants,
     * and pwd in the email field; the server's answer arrives later through onLoginSuccess or
     * onLoginFailed.
     */
    public void login(final String loginName, final String pwd) {
        DebugLog.debug("isLogining=" + loggingIn + "  name:" + loginName);
        // This guard blocks a second login while one is pending. loggingIn is cleared by reset,
        // onLoginSuccess, onLoginFailed, showReloginDialog and clearCache.
        if (loggingIn || !isConnected()) {
            // 已处于正在登录
            return;
        }
        // Set before the send, so a second call made while this one waits on the server stops at
        // the guard above.
        loggingIn = true;
        DebugLog.debug("正在登录...");

        Packet request = new Packet(true);
        Account account = new Account();
        account.setRole((byte) 2);
        account.setUsername(loginName);
        account.setZip(AppConstants.loginZip);
        account.setStreet(AppConstants.loginStreet);
        account.setPhone(SessionManager.getStoredId());
        account.setStatus((byte) chatType);
        account.setCity(AppConstants.loginCity);
        account.setEmail(pwd);
        request.setSubject(263);
        request.setFlags((byte) chatType);
        request.setBody(account);
        connection.send(request);
    }

    /**
     * Asks the server for offline messages with an empty Group body; it does nothing when
     * disconnected.
     */
    public void requestOfflineMessages() {
        if (isConnected()) {
            DebugLog.debug("获取离线消息...");
            Packet packet = newOfflinePacket();
            packet.setSubject(265);
            Group group = new Group();
            packet.setBody(group);
            connection.send(packet);
        }
    }

    /**
     * Uses the Packet(true) constructor with version 0, the same shape MessageSyncTask builds for
     * its follow-up sync request.
     */
    private Packet newOfflinePacket() {
        Packet packet = new Packet(true);
        packet.setVersion((byte) 0);
        return packet;
    }

    /**
     * 消息接收处理
     */
    public synchronized void onMessagesReceived(Context context, Packet request) {
        // Each report becomes a bean stamped with the current time in seconds. Friend-request
        // beans are broadcast and notified without being stored, leave-group notices trigger a
        // group refresh, and other beans are stored, then broadcast and notified only if the
        // insert returns a positive id. Every report timestamp, whichever branch it took, is then
        // acknowledged in one batch.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        if (!isChatPacket(request)) {
            return;
        }
        Group group = (Group) request.getBody();
        final List<String> rids = new ArrayList<String>();
        for (Report report : group.getReports()) {
            ChatMessageBean bean = new ChatMessageBean(report);
            // The local arrival time is used, so checkShowTime compares arrival times within a
            // session.
            bean.time = CommonUtils.currentTimeSeconds();
            // Collected before branching, so group notices and duplicates are acknowledged too.
            rids.add("" + report.getTimestamp());
            if (bean.isAddFriendSuccess() || bean.isAddFriend()) {
                if (bean.isAddFriendSuccess()) {
                    // 收到的好友添加成功消息，刷新好友列表
                    SycFriendListService.startSync(context);
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(ChatIntents.addSuccessIntent());
                broadcastManager.sendBroadcast(ChatIntents.messageIntent(bean));
                if (bean.isAddFriend()) {
                    // The contact name is appended after the message broadcast, so only the
                    // notifier receives the combined name.
                    String contactName = AppDbUtils.getContactName(context, bean.phone);
                    if (!TextUtils.isEmpty(contactName)) {
                        bean.name = bean.name + "(" + contactName + ")";
                    }
                }
                notifier.receiveMessage(context, bean);
            } else if (bean.isLeaveGroupNoticeType()) {
                new GroupInfoTask(context, bean.getFriendId()).enqueue();
            } else {
                checkShowTime(bean);
                // A non-positive id means a duplicate or a failed insert; such a message is
                // neither broadcast nor notified, but it is still acknowledged.
                long id = AppDbUtils.saveChatMessage(bean);
                if (id > 0) {
                    DebugLog.debug("新消息：" + bean.message);
                    broadcastManager.sendBroadcast(ChatIntents.messageIntent(bean));
                    notifier.receiveMessage(context, bean);
                } else {
                    DebugLog.debug("重复发送的消息或入库失败：" + bean.message + " --" + id);
                }
            }
        }
        // The ack carries the user id as its index; if the connection dropped in the meantime,
        // sendMessagesAck sends nothing.
        Tags ack = new Tags();
        ack.setTags(rids);
        ack.setIndex(SessionManager.getUserId());
        sendMessagesAck(ack);
    }

    private void sendMessagesAck(Tags ack) {
        if (isConnected()) {
            Packet request = new Packet();
            request.setSubject(276);
            request.setBody(ack);
            DebugLog.debug("response to server uid=" + ack.getIndex());
            connection.send(request);
        }
    }

    /**
     * 显示时间
     */
    public void checkShowTime(ChatMessageBean bean) {
        // Swaps in the new time under the map lock and decides outside it. The first message of a
        // session always shows its time; a later one shows it only when it comes more than 120
        // seconds after the previous one. For example, with a previous time of 1000, a new time of
        // 1121 shows and 1120 does not. The new time is stored even if it is older than the
        // previous one.
        Integer last_time;
        synchronized (lastMsgTimes) {
            last_time = lastMsgTimes.get(bean.sessionId);
            lastMsgTimes.put(bean.sessionId, bean.time);
        }
        if (last_time == null) {
            bean.showTime(true);
        } else {
            if (bean.time - last_time > 120) {
                // 出现时间上的差距超时2分钟,显示时间参考值
                bean.showTime(true);
            }
        }
    }

    /**
     * Restarts the heartbeat, marks the message failed with state -1, then broadcasts its id with
     * type 292 on MESSAGE_ACTION.
     */
    public void onAckTimeout(LocalBroadcastManager broadcastManager, long messageId) {
        restartPing();
        AppDbUtils.updateMessageState(messageId, -1);
        Intent intent = new Intent(ChatIntents.MESSAGE_ACTION);
        intent.putExtra("_TYPE", 292);
        intent.putExtra("_ID", messageId);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * If starting the heartbeat throws ConnectionException, the connection state is reset instead
     * of the error reaching the caller.
     */
    private void restartPing() {
        try {
            HeartBeatManager.getInstance().startPing();
        } catch (ConnectionException e) {
            e.printStackTrace();
            ConnectionState.reset();
        }
    }

    /**
     * Chat packets are recognised only by subject 262, and a null packet counts as not chat.
     */
    private boolean isChatPacket(Packet request) {
        return null != request && request.getSubject() == 262;
    }

    /**
     * 接受者接受到消息
     */
    public void notifyChatReceived(LocalBroadcastManager broadcastManager, Packet request) {
        // Marks the sent message whose id matches the packet's id as state 2, then broadcasts a
        // success intent carrying that id.
        if (!isChatPacket(request)) {
            return;
        }
        long bean_id = request.getId();
        AppDbUtils.updateMessageState(bean_id, 2);
        Intent intent = ChatIntents.newSuccessIntent(ChatIntents.MESSAGE_ACTION);
        intent.putExtra("_ID", bean_id);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Requires both a bound connection and a connected global ConnectionState; each send in this
     * class is preceded by this check.
     */
    private boolean isConnected() {
        return connection != null && ConnectionState.isConnected();
    }

    public void onLogMessage(LocalBroadcastManager broadcastManager, String msg) {
        DebugLog.debug(msg);
    }

    /**
     * Re-enables relogin prompts, clears loggingIn, stores the session key, then broadcasts
     * success on the login action.
     */
    public void onLoginSuccess(Context context, long session_key) {
        reloginEnabled = true;
        loggingIn = false;
        SessionManager.setSessionKey(session_key);
        LocalBroadcastManager.getInstance(context).sendBroadcast(ChatIntents.newSuccessIntent("com.zalremex.action_login"));
    }

    /**
     * Recovers by calling autoLogin, which does nothing unless the stored user is valid.
     */
    public void onSessionInvalid(Context context) {
        DebugLog.debug("session 不可用，需要重新登录");
        autoLogin();
    }

    /**
     * Clears loggingIn so a later login can run, restarts the heartbeat, then broadcasts the error
     * text on the login action.
     */
    public void onLoginFailed(LocalBroadcastManager broadcastManager, String errMsg) {
        loggingIn = false;
        DebugLog.debug(errMsg);
        restartPing();
        broadcastManager.sendBroadcast(ChatIntents.newErrorIntent("com.zalremex.action_login", errMsg));
    }

    /**
     * Queues the packet on MessageSyncTask's single-thread executor together with the shared
     * lastMsgTimes map, so batches are processed off the caller's thread and one at a time.
     */
    public void dispatchPacket(Context context, Packet request) {
        MessageSyncTask.start(context, request, notifier, lastMsgTimes, connection);
    }

    /**
     * The multi-login broadcast and the clearing of the saved user happen first, so the session is
     * dropped even when no activity is open and no dialog appears.
     */
    public void showKickedDialog(Context appContext) {
        appContext.getApplicationContext().sendBroadcast(ChatIntents.multiLoginIntent());
        SessionManager.saveUserInfo(null);
        ActivityStack stack = ActivityStack.getInstance();
        // The dialog is shown only while ActivityStack holds an activity; it uses the system-alert
        // window type and cannot be dismissed except through its two buttons.
        if (!stack.stack.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setTitle("消息助手");
            builder.setMessage("您的账户已在其它设备登录,是否重新登录?");
            builder.setPositiveButton("登录", new ReloginOnClickListener(this, appContext));
            builder.setNegativeButton("取消", new LogoutOnClickListener(this, appContext));
            AlertDialog loginDialog = builder.create();
            loginDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setCancelable(false);
            loginDialog.show();
        }
    }

    public void onStart() {
    }

    /**
     * Clears loggingIn and forgets every session's last time, so the next message in each session
     * shows its time.
     */
    public void clearCache() {
        loggingIn = false;
        if (null != lastMsgTimes) {
            synchronized (lastMsgTimes) {
                lastMsgTimes.clear();
            }
        }
    }

    /**
     * 发送好友删除的离线同步消息大类
     *
     * @param mid   对方id
     */
    public void sendFriendOperation(String mid, int state) {
        // Sends a Session body with the user id, the other party's id parsed from mid, and state
        // as a byte; a non-numeric mid throws NumberFormatException before anything is sent.
        if (isConnected()) {
            Packet request = new Packet(true);
            request.setSubject(273);
            Session session = new Session();
            session.setSessionId(SessionManager.getUserId());
            session.setLastSeen(Integer.parseInt(mid));
            session.setEndTime((byte) state);
            request.setBody(session);
            connection.send(request);
        }
    }

    /**
     * loggingIn is cleared even on the early returns, and the guard ensures repeated failures show
     * only one dialog while it stays open.
     */
    public void showReloginDialog(Context context) {
        loggingIn = false;
        if (!reloginEnabled || (loginDialog != null && loginDialog.isShowing())) {
            return;
        }
        ActivityStack stack = ActivityStack.getInstance();
        // With no activity open, no dialog is shown.
        if (stack.stack.isEmpty()) {
            checkLoginState();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("聊天服务器登录失败，您需要重新登录");
        builder.setPositiveButton("登录", new ReloginAfterLogoutOnClickListener(this, context));
        builder.setNegativeButton("取消", new CancelOnClickListener(this));
        loginDialog = builder.create();
        loginDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setCancelable(false);
        loginDialog.show();
    }

    private synchronized void checkLoginState() {
        if (loggingIn) {
        }
    }

    /**
     * Casts boxPacket to Preference, shows its mode as an integral toast, then increments the
     * stored user's service_num, so "4" becomes "5"; a null or non-numeric value is caught and the
     * stored user is left unchanged.
     */
    public void onServiceNumUpdate(Object boxPacket, Context appContext) {
        if (boxPacket != null) {
            Preference pf = (Preference) boxPacket;
            ToastPopup.addIntegral(appContext, pf.getMode());
            UserInfo userInfo = SessionManager.getUserInfo();
            if (userInfo != null) {
                try {
                    userInfo.service_num = ""
                            + (Integer.parseInt(userInfo.service_num) + 1);
                    SessionManager.saveUserInfo(userInfo);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A positive slot count is shown as an integral toast; zero or a negative count starts a user
     * info sync instead.
     */
    public void onResourceResponse(Packet boxPacket, Context appContext) {
        Object body = boxPacket.getBody();
        if (body != null) {
            Device device = (Device) body;
            int count = device.getSlot();
            if (count > 0) {
                ToastPopup.addIntegral(appContext, count);
            } else {
                new SycResourceService().syncUserInfo();
            }
        }
    }

    /**
     * Builds and sends a group bean with message type 10 and type 4, carrying the group's id,
     * name, type and head picture. When offline, the bean is passed to ChatHelper.storeMessage and
     * null is returned, which tells sendGroupMessage to skip its local save.
     */
    public ChatMessageBean createGroupJoinMessage(String msg, ChatGroup group) {
        ChatMessageBean bean = new ChatMessageBean(msg, group.id + "");
        bean.setGroupExtend(new ChatExtendsMsgBean().setGroupType(group.type)
                .setGroupName(group.gname).setId(group.id + "")
                .setImg(group.head_pic));
        bean.setMsgType(10);
        bean.type = 4;
        Packet request = new Packet();
        request.setId(bean.id);
        request.setSubject(262);
        Report chat = bean.getChat();
        chat.setPriority((byte) bean.type);
        request.setBody(chat);
        this.checkShowTime(bean);
        if (!isConnected()) {
            ChatHelper.storeMessage(bean);
            bean = null;
        } else {
            connection.send(request);
        }
        return bean;
    }

    /**
     * The sent text begins with the user's name, while the copy that is saved, broadcast and
     * summarised begins with the word for "you"; all of this happens only when
     * createGroupJoinMessage actually sent the bean.
     */
    public void sendGroupMessage(Context context, String msg, ChatGroup group) {
        ChatMessageBean bean = createGroupJoinMessage(SessionManager.getUserInfo().getName() + msg, group);
        if (null != bean) {
            bean.message = "你" + msg;
            AppDbUtils.saveChatMessage(bean);
            LocalBroadcastManager.getInstance(context).sendBroadcast(ChatIntents.messageIntent(bean));
            storeUnread(bean);
        }
    }

    /**
     * Works like createGroupJoinMessage but uses message type 11, reads the group details from the
     * local group info, and returns nothing; when offline, the bean goes to
     * ChatHelper.storeMessage.
     */
    public void sendGroupInviteNotice(String msg, String gid) {
        ChatMessageBean bean = new ChatMessageBean(msg, gid);
        GroupInfo groupInfo = AppDbUtils.getGroupInfo(gid);
        // A null group info also lands in the catch, which keeps only the group id in the
        // extension.
        try {
            bean.setGroupExtend(new ChatExtendsMsgBean()
                    .setGroupType(Integer.parseInt(groupInfo.group_type))
                    .setGroupName(groupInfo.group_name)
                    .setId(groupInfo.id + "").setImg(groupInfo.head_pic));
        } catch (Exception e) {
            // group_type可能为null
            e.printStackTrace();
            bean.setGroupExtend(new ChatExtendsMsgBean().setId(gid));
        }
        bean.type = 4;
        bean.setMsgType(11);
        Packet request = new Packet();
        request.setId(bean.id);
        request.setSubject(262);
        Report chat = bean.getChat();
        chat.setPriority((byte) bean.type);
        request.setBody(chat);
        this.checkShowTime(bean);
        if (!isConnected()) {
            ChatHelper.storeMessage(bean);
        } else {
            connection.send(request);
        }
    }
}
