package com.zalremex.chejia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.PhoneInfoBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.codec.NameTranslator;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.PhoneContactsUtil;
import com.zalremex.chejia.util.SessionKeyUtil;
import com.zalremex.chejia.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * After login: turns pending friend requests into incoming add-friend messages and uploads the
 * phone contacts when they changed, then stops itself.
 */
public class SycFriendsDataService extends Service {

    Handler handler = new FriendsDataHandler(this);

    public static void start(Context context) {
        context.startService(new Intent(context, SycFriendsDataService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new FriendsDataThread(this).start();
        return START_NOT_STICKY;
    }

    /**
     * Hands the users who asked to be friends to the handler (what 1, the reply under "k").
     */
    void requestAcceptFriends() throws Exception {
        BaseGsonBean<ArrayList<UserInfo>> result = NetLib.getInstance().getAcceptFriends();
        if (result != null && result.isSuccess() && result.data != null && !result.data.isEmpty()) {
            Message msg = handler.obtainMessage(1);
            Bundle data = new Bundle();
            data.putSerializable("k", result);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Uploads the encrypted contact numbers when none were uploaded yet or the phone book cache is
     * gone (the rule of FriendsInviteActivity), then stores the friend states of the contacts and
     * the highest contact id.
     */
    void syncPhoneContacts() throws Exception {
        NetLib netLib = NetLib.getInstance();
        if (PhoneContactsUtil.isMaxIdZero() || PhoneContactsUtil.loadPhoneBook() == null) {
            StringBuilder numbers = new StringBuilder();
            for (PhoneInfoBean contact : AppDbUtils.searchPhoneContacts(this, "")) {
                if (numbers.length() > 0) {
                    numbers.append(",");
                }
                numbers.append(contact.phone);
            }
            if (numbers.length() > 0) {
                netLib.addPhoneList(new NameTranslator(IApplication.encryptKey).encrypt(numbers.toString()));
            }
        }
        BaseGsonBean<ArrayList<PhoneInfoBean>> result = netLib.getPhoneFriendsList();
        if (result != null && result.isSuccess() && result.data != null) {
            PhoneContactsUtil.decryptPhones(result.data);
            HashMap<String, PhoneInfoBean> phoneMap = new HashMap<String, PhoneInfoBean>();
            for (PhoneInfoBean phoneInfoBean : result.data) {
                phoneMap.put(phoneInfoBean.phone, phoneInfoBean);
            }
            PhoneContactsUtil.savePhoneBookAsync(phoneMap);
        }
        PhoneContactsUtil.syncMaxIdFromContacts(this);
    }

    void stub() {
    }

    /**
     * Each pending requester becomes an incoming add-friend message of its own chat session.
     */
    List<ChatMessageBean> toChatMessages(ArrayList list) {
        List<ChatMessageBean> messages = new ArrayList<ChatMessageBean>();
        for (Object item : list) {
            UserInfo user = (UserInfo) item;
            ChatMessageBean bean = new ChatMessageBean();
            bean.id = System.currentTimeMillis() + messages.size();
            bean.type = 3;
            bean.msgType = 7;
            bean.flagMyMsg = 0;
            bean.uid = user.id;
            bean.aid = SessionManager.getUserId() + "";
            bean.name = user.name;
            bean.phone = user.pn;
            bean.headImg = user.img;
            bean.sessionId = SessionKeyUtil.getSessionId(user.id);
            bean.time = CommonUtils.currentTimeSeconds();
            messages.add(bean);
        }
        return messages;
    }
}
