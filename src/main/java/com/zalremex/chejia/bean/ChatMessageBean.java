/*
 * A chat message as held locally, converted to and from the Report wire object. The Report
 * constructor maps incoming fields, choosing which id is ours by priority, parses the extension
 * JSON and resolves the city name, while getChat builds a Report for sending. New ids come from
 * generateID, one above the largest stored message order. sendFile saves the view holder, and the
 * later progress, success and failure callbacks update it only while its position matches.
 */
package com.zalremex.chejia.bean;

import com.zalremex.chejia.adapter.ChatMessageAdapter;
import com.zalremex.chejia.im.chat.MessageUploader;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.util.SessionKeyUtil;
import com.zalremex.message.Report;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;

/**
 * 聊天消息对象
 */
public class ChatMessageBean implements Serializable {
    private static final long serialVersionUID = 7019049672425588192L;

    /**
     * Local id from generateID, not from the server.
     */
    public long id;
    public long msg_order = -1;
    public String message; // 聊天消息
    public int time; // 消息时间

    /**
     * Values checked in this class: 3 for friend messages (isBusFrdsMsg), 4 for group, 5 for
     * system messages made by obtainSystemMsg.
     */
    public int type; // 聊天类型,官方的,好友的
    /**
     * Values checked by the is*Type methods: 1 text, 2 image, 3 map, 4 car, 5 appraiser, 6 sound,
     * 7 add friend, 8 add success, 9 car source, 10 group join, 11 group leave.
     */
    public int msgType; // 聊天消息类型
    public String sessionId; // 会话id
    public String headImg; // 用户头像
    // 聊天对象
    public String uid; // 用户id
    public String aid; // 本方id
    public int flagMyMsg; // 标记是否是自己发的消息 1为自己发的
    public int state = 1; // 1为发送中 2为成功 -1为发送失败 -2为上传失败 4为上传中
    // 是否显示时间 1为显示
    public int showTime;
    // 判断是否在播放语音
    public boolean playingSpeeker;
    // 扩展信息json
    public String extendString;
    public String name, phone;
    /**
     * Parsed form of extendString. getExtend parses it lazily when it is still null, and
     * setGroupExtend keeps the two in step.
     */
    private ChatExtendsMsgBean extend;
    public String soundFile;
    public String unequalKey;
    private String city;

    /**
     * Set only by sendFile. setProgress, setFileSuccess and setFileFail dereference it, so
     * sendFile must come first.
     */
    private ChatMessageAdapter.ViewHolder curHolder;

    public ChatMessageBean() {
    }

    /**
     * 服务端的消息转化为 Message对像
     */
    public ChatMessageBean(Report chat) {
        id = generateID();
        // For priority 3, the report id becomes our aid and the total becomes the friend uid; for
        // any other priority, the two are the other way round.
        if (chat.getPriority() == 3) {
            setAid(chat.getReportId() + "");
            setUid(chat.getTotal() + "");
        } else {
            setUid(chat.getReportId() + "");
            setAid(chat.getTotal() + "");
        }
        message = chat.getTitle();
        time = chat.getPageCount();
        // A page count of 0 means no time was sent, so the current time in seconds is used.
        if (time == 0) {
            time = CommonUtils.currentTimeSeconds();
        }
        // The session id is derived from uid, so uid must be set before this line.
        sessionId = SessionKeyUtil.getSessionId(getFriendId());
        type = chat.getPriority();
        msgType = chat.getSeverity();
        headImg = chat.getUrl();
        /**群成员用的扩展信息*/
        extendString = chat.getAuthor();
        // If parsing fails, extend is null and name and phone stay unset.
        extend = parseExtend(chat.getAuthor());
        if (extend != null) {
            name = extend.name;
            phone = extend.pn;
        }
        setCity(AppDbUtils.getCityName(chat.getRevision()));

        unequalKey = chat.getTimestamp() + "";
    }

    /**
     * Any Gson exception is swallowed and null is returned; null JSON also yields null.
     */
    private ChatExtendsMsgBean parseExtend(String json) {
        ChatExtendsMsgBean extend = null;
        try {
            Gson gson = new Gson();
            extend = gson.fromJson(json,
                    new TypeToken<ChatExtendsMsgBean>() {
                    }.getType());
        } catch (Exception e) {
        }
        return extend;
    }

    /** 创建聊天对象 **/
    public ChatMessageBean(String text, String uid) {
        // Outgoing text message: the sender is the current user, with type 3, msgType 1 and
        // flagMyMsg 1, and the extension is built from the current user's info.
        id = generateID();
        this.message = text;
        setUid(uid);
        setAid(SessionManager.getUserId() + "");
        time = CommonUtils.currentTimeSeconds();
        sessionId = SessionKeyUtil.getSessionId(uid);
        flagMyMsg = 1;
        msgType = 1;
        UserInfo info = SessionManager.getUserInfo();
        headImg = info.img;
        this.extend = new ChatExtendsMsgBean(info.name, info.isVerified(), info.pn);
        type = 3;
    }

    public boolean isBusFrdsMsg() {
        return type == 3;
    }

    /**
     * One above the largest stored order, so a max of 41 gives 42; a negative max falls back to
     * the current time in milliseconds.
     */
    private long generateID() {
        long ord = AppDbUtils.getMaxMsgOrder();
        return ord >= 0 ? ord + 1 : System.currentTimeMillis();
    }

    public long getSessionOrd() {
        return msg_order;
    }

    public boolean isComMsg() {
        return flagMyMsg != 1;
    }

    /**
     *
     * @return 转化为发送对象
     */
    public Report getChat() {
        Report chat = new Report();
        // Send time is the current time in seconds, not the stored time field.
        chat.setPageCount((int) (System.currentTimeMillis() / 1000));
        chat.setTitle(message);
        // Both ids are parsed in one try: if uid is non-numeric, neither is set, and if only aid
        // fails, the report id is kept.
        try {
            chat.setReportId(Integer.parseInt(getUid()));
            chat.setTotal(Integer.parseInt(getAid()));
        } catch (Exception e) {
        }
        // The city code comes from preferences, not from this message's city field.
        chat.setRevision(AppPreferences.existingInstance().getCurCityCode());
        chat.setSeverity((byte) msgType);
        chat.setUrl(headImg);
        if (extend != null) {
            chat.setAuthor(new Gson().toJson(extend,
                    new com.google.gson.reflect.TypeToken<ChatExtendsMsgBean>() {
                    }.getType()));
        }
        return chat;
    }

    public boolean isSending() {
        return state == 1;
    }

    public boolean isSucess() {
        return state == 2;
    }

    public boolean isFaild() {
        return state == -1;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getFriendId() {
        return uid;
    }

    public String getMyId() {
        return "" + SessionManager.getUserId();
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean isTextType() {
        return msgType == 1;
    }

    public boolean isImageType() {
        return msgType == 2;
    }

    public boolean isCarType() {
        return msgType == 4;
    }

    public boolean isMapType() {
        return msgType == 3;
    }

    public boolean isCarSourceType() {// 车源
        return msgType == 9;
    }

    //上传失败
    public boolean isUploadFaild() {
        return -2 == state;
    }

    //上传中
    public boolean isUploading() {
        return 4 == state;
    }

    /**
     * Expects message in the form "path|..." and returns the part before the first "|". Without a
     * "|", substring(0, -1) throws.
     */
    public String getFilePath() {
        String filePaths = message.substring(0, message.indexOf("|"));
        if (filePaths.startsWith("file://")) {
            filePaths = ImageDownloader.Scheme.FILE.crop(filePaths);
        }
        return filePaths;
    }

    /**
     * Image messages go through send and sound messages through resend; for other types, only the
     * holder is stored.
     */
    public void sendFile(ChatMessageAdapter.ViewHolder holder) {
        curHolder = holder;
        MessageUploader uploader = MessageUploader.getInstance();
        if (isImageType()) {
            uploader.send(this, holder.position);
        } else if (isSoundType()) {
            uploader.resend(this, holder.position);
        }
    }

    public void setProgress(int progress, int position) {
        // Updates are dropped once the holder shows a different position than the upload reports.
        if (position == curHolder.position) {
            curHolder.setUploadProgress(progress);
        }
    }

    public void setFileSuccess(int position) {
        if (position == curHolder.position) {
            curHolder.onUploading(this);
        }

    }

    public void setFileFail(int position) {

        if (position == curHolder.position) {
            curHolder.onSendFailed(this);
        }
    }

    public String getUrl() {
        // Same prefix as getFilePath but with any scheme left in place.
        return message.substring(0, message.indexOf("|"));
    }

    /**
     * Reads message as RateResult JSON; on failure, the stack trace is printed and null is
     * returned.
     */
    public RateResult getRateResult() {
        RateResult result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(message,
                    new com.google.gson.reflect.TypeToken<RateResult>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void showTime(boolean b) {
        if (b) {
            showTime = 1;
        } else {
            showTime = 0;
        }
    }

    public int getShowTime() {
        return showTime;
    }

    public boolean isShowTime() {
        return showTime == 1;
    }

    public String getFriendName() {
        return name == null ? "" : name;
    }

    public boolean isAppr() {// 车顾问
        return msgType == 5;
    }

    public boolean isSoundType() {
        return msgType == 6;
    }

    public void setLocalPath(String filePaths) {
        soundFile = filePaths;
    }

    public String getLocalPath() {
        return soundFile;
    }

    public boolean isAddFriend() {
        /** 添加好友 **/
        return msgType == 7;
    }

    public boolean isAddFriendSuccess() {
        /** 添加成功 **/
        return msgType == 8;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 设置群的扩展信息
     **/
    public void setGroupExtend(ChatExtendsMsgBean bean) {
        // With no extend yet, one is built from the current user's name, verification and phone.
        // The group fields are then copied, and extendString is re-serialised to match.
        if (extend == null) {
            UserInfo info = SessionManager.getUserInfo();
            extend = new ChatExtendsMsgBean(info.name, info.isVerified(), info.pn);
        }
        extend.groupType = bean.groupType;
        extend.groupName = bean.groupName;
        extend.img = bean.img;
        extend.id = bean.id;
        extendString = new Gson().toJson(extend,
                new com.google.gson.reflect.TypeToken<ChatExtendsMsgBean>() {
                }.getType());
    }

    public ChatExtendsMsgBean getExtend() {
        // Parses extendString on demand. A missing or malformed string leaves extend null, so the
        // parse is tried again on the next call.
        if (extend == null) {
            extend = parseExtend(extendString);
        }
        return extend;
    }

    public boolean isGroupType() {
        return type == 4;
    }

    public boolean isInGroupNoticeType() {
        return msgType == 10;
    }

    public boolean isLeaveGroupNoticeType() {
        return msgType == 11;
    }

    /**
     * Refills this instance as an incoming system text message from the notice (type 5, msgType 1,
     * time shown) and returns it for chaining.
     */
    public ChatMessageBean obtainSystemMsg(SystemNoticeBean bean) {
        this.id = generateID();
        this.setUid(bean.id);
        this.setAid(SessionManager.getUserIdText());
        this.message = bean.msg;
        this.time = CommonUtils.currentTimeSeconds();
        this.sessionId = SessionKeyUtil.getSessionId(getFriendId());
        this.type = 5;
        this.msgType = 1;
        this.name = bean.name;
        this.headImg = bean.head_pic;
        this.flagMyMsg = 0;
        this.showTime = 1;
        return this;
    }
}
