package com.zalremex.chejia.bean;

import android.text.TextUtils;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.util.SessionKeyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * 实体类，未读数值对象
 */

public class ChatUnread implements Serializable {
    private static final long serialVersionUID = 6805153717618935293L;

    public String user;// 用户ID
    public int count;// 未读计数
    public String sessionId;// 唯一代表component：key
    public AppraiserBean appr;
    public String user_img;// 头像
    public String phone;// 电话号码
    public String last_msg;
    public String friendId;// 唯一代表component：value
    public String name;// 姓名
    public int time;
    public int type;
    public int msgType;
    private ChatExtendsMsgBean extend;
    public String e1;// 信息扩展内容

    public ChatUnread(ChatMessageBean msg) {
        if (msg != null) {
            this.friendId = msg.getFriendId();
            this.last_msg = AppConfig.ChatMessageText.getPreviewText(msg);
            this.time = msg.time;
            this.sessionId = SessionKeyUtil.getSessionId(friendId);
            this.count = AppDbUtils.getUnreadCount(friendId) + 1;// 服务端带回来的最后一条信息计算在内
            this.user = "" + SessionManager.getUserId();
            this.msgType = msg.msgType;
            this.type = msg.type;// 用来区分是否是群组消息。
            if (!isGroupType()) {//不是群消息设置人信息
                setPersonInfo(msg);
            } else {
                setGroupInfo(msg);//是群消息设置群信息

            }
        }
    }

    private void setGroupInfo(ChatMessageBean msg) {
        if (msg.getExtend() != null) {
            this.name = msg.getExtend().groupName;
            this.user_img = msg.getExtend().img;
            this.extend = msg.getExtend();
            this.e1 = msg.extendString;
        }
    }

    private void setPersonInfo(ChatMessageBean msg) {
        this.name = msg.name;//消息扩展自带的用户名
        this.phone = msg.phone;//消息扩展自带的电话
        this.user_img = msg.headImg;
        final String city = msg.getCity();
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(city)) {
                name = city;
            }
            if (msg.isBusFrdsMsg()) {
                name = name == null ? "车友(" + phone + ")" : name + "车友(" + phone + ")";
            } else {
                if (TextUtils.isEmpty(phone)) {
                    name = name == null ? "车友(" + friendId + ")" : name + "车友(" + friendId + ")";
                } else {
                    name = name == null ? "车友(" + friendId + ")" : name + "车友(" + phone + ")";
                }
            }
        }
    }

    public ChatUnread() {

    }

    public boolean isGroupType() {
        return type == 4;
    }

    public String getGroupTypeText() {
        if (extend == null) {
            extend = getExtend();
        }
        if (extend != null) {
            if (extend.isAreaGroup()) {
                return "区域组";
            } else if (extend.isInterest()) {
                return "兴趣组";
            }
        }
        return "";
    }

    public ChatExtendsMsgBean getExtend() {
        if (extend == null) {
            try {
                if (e1 != null) {
                    Gson gson = new Gson();
                    extend = gson.fromJson(e1,
                            new TypeToken<ChatExtendsMsgBean>() {
                            }.getType());
                }
            } catch (Exception e) {
            }
        }
        return extend;

    }

    public boolean isSystemMsg() {
        return type == 5;
    }
}
