/*
 * Builds the Intents and IntentFilters the chat code broadcasts and listens for, and reads results
 * back out of received Intents. Each notification kind has a sender and a filter built from the
 * same action string, so renaming an action means changing both. Result intents carry a status int
 * under a private key that isSuccess and isTypeUnset interpret. Message and unread objects travel
 * as extras that receivers pull out with getExtraBean or by key.
 */
package com.zalremex.chejia.im.chat;

import android.content.Intent;
import android.content.IntentFilter;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.ChatUnread;

public class ChatIntents {
    
    //发送消息
    public final static String MESSAGE_ACTION = "com.zalremex.action_msg";
    //未读消息
    public final static String UNREAD_ACTION = "com.zalremex.action_unread";
    //未读消息
    public final static String JUST_UNREAD_ACTION = "com.zalremex.action.justunread";
    public final static String MULTILOGIN_ACTION = "com.zalremex.ACTION_MULTILOGIN";
    //刷新用户状态
    public final static String STATUS_UPDATE_ACTION = "com.zalremex.ACTION_UPDATE_STATUS";
    //退出登录
    public final static String LOGIN_OUT_ACTION = "com.zalremex.ACTION_LOGIN_OUT";
    
    //接口调用返回状态常量、类型
    private final static String _TYPE = "_TYPE";
    //发送的额外对象
    private final static String _EXTRA = "_EXTRA";
    //以下两种返回类型标识成功、失败
    private final static int _TYPE_SUCCESS = 0x125; 
    private final static int _TYPE_ERROR = 0x124;
    private final static String _ERROR_STR = "_ERROR_STR";
    
    public static Intent newSuccessIntent(String action) {
        Intent intent = new Intent(action);
        intent.putExtra(_TYPE, _TYPE_SUCCESS);
        return intent;
    }
    
    public static Intent newErrorIntent(String action,String errroStr) {
        Intent intent = new Intent(action);
        intent.putExtra(_TYPE, _TYPE_ERROR);
        intent.putExtra(_ERROR_STR, errroStr);
        return intent;
    }
    
    /**
     * A null intent and a missing status both count as failure, because the default given to
     * getIntExtra is the error code. Among the builders here, only newSuccessIntent,
     * addSuccessIntent and progressSuccessIntent produce an intent that returns true.
     */
    public static boolean isSuccess(Intent intent) {
        if(intent == null) return false;
        return intent.getIntExtra(_TYPE, _TYPE_ERROR) == _TYPE_SUCCESS;
    }
    
    /**
     * Stores 291 under the status key, which equals neither status constant, so isSuccess reports
     * false for this intent; the message itself rides under _EXTRA for getExtraBean.
     */
    public static Intent messageIntent(ChatMessageBean message) {
        Intent intent = new Intent(MESSAGE_ACTION);
        intent.putExtra(_TYPE, 291);
        intent.putExtra(_EXTRA, message);
        return intent;
    }
    
    /**
     * Returns whatever Serializable sits under _EXTRA, or null if there is none; callers cast it,
     * for instance back to the ChatMessageBean placed there by messageIntent.
     */
    public static Object getExtraBean(Intent intent) {
        return intent.getSerializableExtra(_EXTRA);
    }
    
    public static IntentFilter addSuccessFilter() {
        return new IntentFilter("com.zalremex.chejia.ADD_SUCCESS");
    }
    
    public static Intent addSuccessIntent() {
        Intent intent = new Intent("com.zalremex.chejia.ADD_SUCCESS");
        intent.putExtra(_TYPE, _TYPE_SUCCESS);
        return intent;
    }
    
    public static Intent progressSuccessIntent() {
        Intent intent = new Intent("com.zalremex.chejia.PROGRESS");
        intent.putExtra(_TYPE, _TYPE_SUCCESS);;
        return intent;
    }
    
    public static Intent progressErrorIntent() {
        Intent intent = new Intent("com.zalremex.chejia.PROGRESS");
        intent.putExtra(_TYPE, _TYPE_ERROR);
        return intent;
    }
    
    /**
     * True both when the status extra is absent and when it was stored as 0, since 0 is the
     * default read here.
     */
    public static boolean isTypeUnset(Intent intent) {
        return intent.getIntExtra(_TYPE, 0) == 0;
    }
    
    public static IntentFilter progressFilter() {
        return new IntentFilter("com.zalremex.chejia.PROGRESS");
    }
    
    /**
     * Returns the stored progress only when the intent's "type" string equals name, otherwise 0;
     * name must be non-null because equals is called on it. Example: for progressIntent("voice",
     * 40), getProgress("voice", intent) gives 40 and getProgress("image", intent) gives 0.
     */
    public static int getProgress(String name, Intent intent) {
        int progress = 0;
        if(name.equals(intent.getStringExtra("type")))
            progress = intent.getIntExtra("", 0);
        return progress;
    }
    
    public static String progressAction() {
        return "com.zalremex.chejia.PROGRESS";
    }
    
    /**
     * Sender half of getProgress: msg goes under "type" for matching, and progress goes under the
     * key getProgress reads.
     */
    public static Intent progressIntent(String msg, int progress) {
        Intent intent = new Intent("com.zalremex.chejia.PROGRESS");
        intent.putExtra("", progress);
        intent.putExtra("type", msg);
        return intent;
    }
    
    public static boolean isLoginOut(Intent intent) {
        return LOGIN_OUT_ACTION.equals(intent.getAction());
    }
    
    public static IntentFilter loginOutFilter() {
        return new IntentFilter(LOGIN_OUT_ACTION);
    }
    
    public static boolean isStatusUpdate(Intent intent) {
        return STATUS_UPDATE_ACTION.equals(intent.getAction());
    }
    
    public static IntentFilter statusUpdateFilter() {
        return new IntentFilter(STATUS_UPDATE_ACTION);
    }
    
    public static Intent multiLoginIntent() {
        Intent toolIntent = new Intent();
        toolIntent.setAction(ChatIntents.MULTILOGIN_ACTION);
        return toolIntent;
    }
    
    /**
     * Targets the service manager action and tags the request with a fixed message type under
     * AppConfig.optionMsgType.
     */
    public static Intent serviceManagerIntent() {
        Intent intent = new Intent();
        intent.setAction("com.zalremex.service.manager");
        intent.putExtra(AppConfig.optionMsgType, 112);
        return intent;
    }
    
    public final static String JUST_UNREAD_MSG = "MSG";
    
    public static Intent justUnreadIntent() {
        Intent intent = new Intent(JUST_UNREAD_ACTION);
        return intent;
    }
    
    public static IntentFilter justUnreadFilter() {
        IntentFilter justUnreadFilter = new IntentFilter(ChatIntents.JUST_UNREAD_ACTION);
        return justUnreadFilter;
    }
    
    /**
     * With a null chatUnread the intent carries only the action; otherwise it holds the friend id
     * and the whole ChatUnread under JUST_UNREAD_MSG.
     */
    public static Intent unreadIntent(ChatUnread chatUnread) {
        Intent unreadIntent = new Intent(ChatIntents.UNREAD_ACTION);
        
        if(chatUnread != null) {
            unreadIntent.putExtra("", chatUnread.friendId);
            unreadIntent.putExtra(JUST_UNREAD_MSG, chatUnread);
        }
        
        return unreadIntent;
    }
    
    public static IntentFilter unreadFilter() {
        IntentFilter unreadIntent = new IntentFilter(ChatIntents.UNREAD_ACTION);
        return unreadIntent;
    }
    
    public static Intent headImgUpdateIntent() {
        Intent intent = new Intent();
        intent.setAction("chat_group_head_img_update");
        return intent;
    }
    
    public static IntentFilter headImgUpdateFilter() {
        IntentFilter intent = new IntentFilter("chat_group_head_img_update");
        return intent;
    }

    public static Intent leaveGroupSuccessIntent() {
        Intent leaveIntent = new Intent("com.zalremex.chejia.LEAVE_CHAT_GROUP_SUCCESS");
        return leaveIntent;
    }
    
    public static IntentFilter leaveGroupSuccessFilter() {
        IntentFilter leaveIntent = new IntentFilter("com.zalremex.chejia.LEAVE_CHAT_GROUP_SUCCESS");
        return leaveIntent;
    }

    public static Intent groupInfoSyncIntent() {
        return new Intent("GROUP_INFO_SYCED_ACTION");
    }

    public static IntentFilter mainActivityFilter() {
        IntentFilter actrionFilter = new IntentFilter("com.zalremex.chejia.MAIN_ACTIVITY_RECEIVER");
        return actrionFilter;
    }
    
    /**
     * Sets the status to 1, which is neither status constant, so isSuccess is false; receivers
     * recognise this intent by its action through isMainActivityReceiver.
     */
    public static Intent mainActivityIntent() {
        Intent intent = new Intent("com.zalremex.chejia.MAIN_ACTIVITY_RECEIVER");
        intent.putExtra(_TYPE, 1);
        return intent;
    }
    
    public static boolean isMainActivityReceiver(Intent intent) {
        if("com.zalremex.chejia.MAIN_ACTIVITY_RECEIVER".equals(intent.getAction())) return true;
        return false;
    }
}
