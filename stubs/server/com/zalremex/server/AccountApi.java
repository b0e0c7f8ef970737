/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): accounts (SMS code, register, log in,
 * passwords, log out), profiles, score (sign-in, gifts, ranking), feedback, friends and the address book.
 */
package com.zalremex.server;

import com.zalremex.server.ApiServer.ApiException;
import com.zalremex.server.ApiServer.Request;
import com.zalremex.server.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

class AccountApi {

    static final long SMS_CODE_LIFETIME = 30 * 60 * 1000L;
    static final int SCORE_REGISTER = 50;
    static final int SCORE_INVITER = 20;
    static final int SCORE_SIGN_IN = 5;
    static final int SCORE_HEAD_IMAGE = 10;
    static final int SCORE_SMS_INVITE = 5;

    private final ApiServer server;
    private final Store store;

    AccountApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.open("/appraiser/sendsms", this::sendSms);
        server.open("/carapp/verifsms", r -> {
            checkCode(r.require("pn", "手机号"), r.require("code", "验证码"));
            return null;
        });
        server.open("/appraiser/register", this::registerUser);
        server.open("/appraiser/login", this::login);
        server.open("/appraiser/restpwd", this::resetPassword);
        server.user("/appraiser/uppwd", this::changePassword);
        server.user("/appraiser/quit", r -> {
            store.tokens.remove(r.me().token);
            r.me().token = null;
            return null;
        });
        server.user("/appraiser/tkget_means", r -> userInfo(r.me(), r.me(), true));
        server.user("/appraiser/private_means", r -> userInfo(other(r, "friend_id"), r.me(), false));
        server.user("/appraiser/up_name", r -> {
            r.me().name = r.require("name", "姓名");
            return userInfo(r.me(), r.me(), true);
        });
        profileText("/appraiser/up_sign", "sign", (user, value) -> user.intro = value); // the app keeps its tags as intro
        profileText("/appraiser/up_goodat", "goodat", (user, value) -> user.goodAt = value);
        profileText("/appraiser/up_intro", "intro", (user, value) -> user.intro = value);
        profileText("/appraiser/up_operate", "name", (user, value) -> user.operate = value);
        server.user("/appraiser/up_city", r -> {
            r.me().cityId = Integer.parseInt(r.require("city_id", "城市"));
            return userInfo(r.me(), r.me(), true);
        });
        server.user("/appraiser/up_head", r -> {
            boolean first = r.me().img == null || r.me().img.isEmpty();
            r.me().img = r.require("img_url", "头像");
            return store.addScore(r.me(), first ? SCORE_HEAD_IMAGE : 0);
        });
        server.user("/appraiser/up_accred", r -> {
            r.me().idcardPic = r.require("idcard_pic", "身份证照片");
            r.me().diplomaPic = r.get("diploma_pic");
            r.me().isAccred = 2; // under review
            return 0; // the points this earns: the app adds data to the user's integral, applying earns none
        });
        server.user("/appraiser/sign_in", this::signIn);
        server.user("/appraiser/good_list", r -> new ArrayList<Object>(giftList()));
        server.user("/appraiser/good_cge", this::exchangeGift);
        server.open("/appraiser/rank_list", r -> ranking());
        server.open("/feedbackmsg", r -> {
            store.feedback.add(new String[]{r.require("c", "反馈内容"), r.get("n"), r.me() == null ? "" : String.valueOf(r.me().id)});
            ApiServer.log.println("ApiServer feedback: " + r.get("c") + " (" + r.get("n") + ")");
            return null;
        });
        server.open("/appraiser/apser_count", this::appraiserCount);
        registerFriends();
    }

    /** A profile text that may be emptied; the reply is the updated UserInfo. */
    private void profileText(String path, String param, BiConsumer<User, String> setter) {
        server.user(path, r -> {
            setter.accept(r.me(), r.get(param));
            return userInfo(r.me(), r.me(), true);
        });
    }

    private Object sendSms(Request r) {
        String pn = r.require("pn", "手机号");
        if (!pn.matches("1\\d{10}")) {
            throw new ApiException(ApiServer.CODE_FAILED, "手机号格式不正确");
        }
        String stype = r.get("stype").isEmpty() ? "1" : r.get("stype");
        User user = store.userByPhone(pn);
        if ("1".equals(stype) && user != null) {
            throw new ApiException(ApiServer.CODE_FAILED, "该手机号已注册");
        }
        if (!"1".equals(stype) && user == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "该手机号未注册");
        }
        Store.SmsCode code = new Store.SmsCode();
        code.code = String.format("%06d", store.random.nextInt(1000000));
        code.stype = stype;
        code.sentAt = System.currentTimeMillis();
        store.smsCodes.put(pn, code);
        // The verification code is only written to ApiServer.log, not texted to the phone as an
        // SMS gateway would send it, so whoever registers or resets a password here must read the
        // code from that log.
        ApiServer.log.println("ApiServer SMS to " + pn + ": verification code " + code.code);
        return null;
    }

    private Store.SmsCode checkCode(String pn, String code) {
        Store.SmsCode sent = store.smsCodes.get(pn);
        if (sent == null || !sent.code.equals(code)) {
            throw new ApiException(ApiServer.CODE_FAILED, "验证码错误");
        }
        if (System.currentTimeMillis() - sent.sentAt > SMS_CODE_LIFETIME) {
            throw new ApiException(ApiServer.CODE_FAILED, "验证码已过期");
        }
        return sent;
    }

    private Object registerUser(Request r) {
        String pn = r.require("pn", "手机号");
        String pw = r.require("pw", "密码");
        checkCode(pn, r.require("code", "验证码"));
        if (store.userByPhone(pn) != null) {
            throw new ApiException(ApiServer.CODE_FAILED, "该手机号已注册");
        }
        User inviter = null;
        if (!r.get("invite").isEmpty()) {
            inviter = store.userByInvCode(r.get("invite"));
            if (inviter == null) {
                throw new ApiException(ApiServer.CODE_FAILED, "邀请码不存在");
            }
        }
        store.smsCodes.remove(pn);
        User user = store.newUser(pn, pw);
        user.cityId = r.getInt("area_id", 0);
        store.addScore(user, SCORE_REGISTER);
        if (inviter != null) {
            store.addScore(inviter, SCORE_INVITER);
            if (store.scoreListener != null) store.scoreListener.accept(inviter.id, SCORE_INVITER);
        }
        store.issueToken(user);
        return userInfo(user, user, true);
    }

    private Object login(Request r) {
        User user = store.userByPhone(r.require("pn", "手机号"));
        if (user == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "该手机号未注册");
        }
        if (!user.pwd.equalsIgnoreCase(r.require("pw", "密码"))) {
            throw new ApiException(ApiServer.CODE_FAILED, "密码错误");
        }
        store.issueToken(user);
        return userInfo(user, user, true);
    }

    private Object resetPassword(Request r) {
        String pn = r.require("pn", "手机号");
        User user = store.userByPhone(pn);
        if (user == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "该手机号未注册");
        }
        checkCode(pn, r.require("code", "验证码"));
        store.smsCodes.remove(pn);
        user.pwd = r.require("new", "新密码");
        if (user.token != null) {
            store.tokens.remove(user.token);
            user.token = null;
        }
        return null;
    }

    private Object changePassword(Request r) {
        if (!r.me().pwd.equalsIgnoreCase(r.require("old", "原密码"))) {
            throw new ApiException(ApiServer.CODE_FAILED, "原密码错误");
        }
        r.me().pwd = r.require("new", "新密码");
        return null;
    }

    private Object signIn(Request r) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(r.me().lastSignDay)) {
            throw new ApiException(ApiServer.CODE_FAILED, "今天已经签到过了");
        }
        r.me().lastSignDay = today;
        return store.addScore(r.me(), SCORE_SIGN_IN);
    }

    private List<Map<String, Object>> giftList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Store.Gift gift : store.gifts.values()) {
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("img", gift.img);
            bean.put("content", gift.content);
            bean.put("integral", gift.integral);
            bean.put("is_show", 1);
            bean.put("value", gift.value);
            list.add(bean);
        }
        return list;
    }

    /** value: the gift; integral: the score the app shows as its cost, which must be the gift's own. */
    private Object exchangeGift(Request r) {
        Store.Gift gift = store.gifts.get(r.getInt("value", -1));
        if (gift == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "礼品不存在");
        }
        if (r.getInt("integral", gift.integral) != gift.integral) {
            throw new ApiException(ApiServer.CODE_FAILED, "礼品积分已变化，请刷新");
        }
        if (r.me().integral < gift.integral) {
            throw new ApiException(ApiServer.CODE_FAILED, "积分不足");
        }
        Map<String, Object> bean = store.addScore(r.me(), -gift.integral);
        bean.put("id", "0");
        bean.put("msg", "您已成功兑换" + gift.content + "，消耗" + gift.integral + "积分，我们会尽快与您联系。");
        bean.put("name", "系统消息");
        bean.put("head_pic", "");
        return bean;
    }

    private Object ranking() {
        List<User> users = new ArrayList<User>(store.users.values());
        users.sort((a, b) -> b.integral != a.integral ? b.integral - a.integral : a.id - b.id);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (User user : users.subList(0, Math.min(50, users.size()))) {
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("name", Store.displayName(user));
            bean.put("head_photo", user.img);
            bean.put("integral", user.integral);
            bean.put("id", user.id);
            list.add(bean);
        }
        return list;
    }

    private Object appraiserCount(Request r) {
        int cityId = r.getInt("city_id", 0);
        int count = 0;
        for (User user : store.users.values()) {
            if (user.isAccred == 1 && user.cityId == cityId) {
                count++;
            }
        }
        String city = server.carLibrary.cityName(cityId);
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("kword", count + "位");
        bean.put("content", (city == null ? "本地" : city) + "已有" + count + "位认证车顾问");
        return bean;
    }

    private User other(Request r, String param) {
        User user = store.userById(r.get(param));
        if (user == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "用户不存在");
        }
        return user;
    }

    /** The UserInfo bean; the token only for the user's own account. */
    Map<String, Object> userInfo(User user, User viewer, boolean own) {
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("id", String.valueOf(user.id));
        bean.put("img", user.img);
        bean.put("operate", user.operate);
        bean.put("pn", user.pn);
        bean.put("name", user.name);
        bean.put("level", Store.level(user));
        bean.put("is_accred", user.isAccred);
        bean.put("integral", String.valueOf(user.integral));
        bean.put("is_friend", Store.friendState(viewer, user));
        bean.put("mall_open", 1);
        bean.put("city_id", user.cityId);
        bean.put("city_name", server.carLibrary.cityName(user.cityId));
        bean.put("service_num", String.valueOf(RateApi.appraisalsBy(store, user.id)));
        bean.put("good_at", user.goodAt);
        bean.put("good_num", "100"); // the side menu adds "%"
        bean.put("intro", user.intro);
        if (own) {
            bean.put("token", user.token);
            bean.put("session_id", user.token);
            bean.put("inv_code", user.invCode);
        }
        return bean;
    }

    // ---- friends and the address book ----

    private void registerFriends() {
        server.user("/appraiser/search_phone", r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            User user = store.userByPhone(r.require("keyword", "手机号"));
            if (user != null && user != r.me()) {
                list.add(friendInfo(user));
            }
            return list;
        });
        server.user("/appraiser/search_name", this::searchName);
        server.user("/appraiser/add_friend", r -> {
            User other = other(r, "friend_id");
            if (other == r.me()) {
                throw new ApiException(ApiServer.CODE_FAILED, "不能添加自己为好友");
            }
            if (r.me().friends.contains(other.id)) {
                throw new ApiException(ApiServer.CODE_FAILED, "你们已经是好友了");
            }
            if (r.me().requestsFromOthers.contains(other.id)) {
                makeFriends(r.me(), other);
            } else {
                other.requestsFromOthers.add(r.me().id);
            }
            return null;
        });
        server.user("/appraiser/agree_friend", r -> {
            User other = other(r, "friend_id");
            if (!r.me().requestsFromOthers.contains(other.id) && !r.me().friends.contains(other.id)) {
                throw new ApiException(ApiServer.CODE_FAILED, "对方没有添加你为好友");
            }
            makeFriends(r.me(), other);
            return null;
        });
        server.user("/appraiser/del_friend", r -> {
            User other = other(r, "friend_id");
            r.me().friends.remove(other.id);
            other.friends.remove(r.me().id);
            return null;
        });
        server.user("/appraiser/friendslist", r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int id : r.me().friends) {
                list.add(friendInfo(store.users.get(id)));
            }
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("last_time", String.valueOf(System.currentTimeMillis() / 1000));
            bean.put("list", list);
            return bean;
        });
        server.user("/appraiser/friend_forme", r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int id : r.me().requestsFromOthers) {
                list.add(userInfo(store.users.get(id), r.me(), false));
            }
            return list;
        });
        server.user("/appraiser/add_addresslist", r -> {
            String phones = decrypt(r.require("addresslist", "通讯录"));
            for (String phone : phones.split(",")) {
                phone = phone.replaceAll("[^0-9]", "");
                if (phone.startsWith("86") && phone.length() == 13) {
                    phone = phone.substring(2);
                }
                if (!phone.isEmpty()) {
                    r.me().addressBook.add(phone);
                }
            }
            return null;
        });
        server.user("/appraiser/addresslist", this::addressBookMatches);
        server.user("/appraiser/invite_sms", r -> {
            String pn = r.require("pn", "手机号");
            if (store.userByPhone(pn) != null) {
                throw new ApiException(ApiServer.CODE_FAILED, "该用户已注册");
            }
            boolean first = !store.smsInvites.containsKey(pn);
            store.smsInvites.put(pn, r.me().id);
            // The invitation goes only to ApiServer.log; no text message reaches the invited
            // number, though the inviter still gets the score for a first invite.
            ApiServer.log.println("ApiServer SMS to " + pn + ": " + Store.displayName(r.me()) + " invites you, invitation code "
                    + r.me().invCode);
            return store.addScore(r.me(), first ? SCORE_SMS_INVITE : 0);
        });
    }

    private void makeFriends(User me, User other) {
        me.requestsFromOthers.remove(other.id);
        other.requestsFromOthers.remove(me.id);
        me.friends.add(other.id);
        other.friends.add(me.id);
    }

    private Object searchName(Request r) {
        String keyword = r.require("keyword", "关键词");
        int lastId = r.getInt("last_id", 0);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        int last = lastId;
        boolean more = false;
        for (User user : store.users.values()) {
            if (user.id <= lastId || user == r.me() || !Store.displayName(user).contains(keyword)) {
                continue;
            }
            if (list.size() == MarketApi.PAGE_SIZE) {
                more = true;
                break;
            }
            list.add(friendInfo(user));
            last = user.id;
        }
        return MarketApi.page(list, last, more);
    }

    private Object addressBookMatches(Request r) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String phone : r.me().addressBook) {
            User user = store.userByPhone(phone);
            // the app's contact states: 1-3 as friendState, 4 a user not yet asked, 5 a number I invited by SMS
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            if (user == null) {
                if (!Integer.valueOf(r.me().id).equals(store.smsInvites.get(phone))) {
                    continue;
                }
                bean.put("phone", encrypt(phone));
                bean.put("is_friend", 5);
                list.add(bean);
                continue;
            }
            if (user == r.me()) {
                continue;
            }
            int state = Store.friendState(r.me(), user);
            bean.put("phone", encrypt(phone));
            bean.put("name", Store.displayName(user));
            bean.put("is_friend", state == 0 ? 4 : state);
            bean.put("id", String.valueOf(user.id));
            list.add(bean);
        }
        return list;
    }

    Map<String, Object> friendInfo(User user) {
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        String name = Store.displayName(user);
        bean.put("name", name);
        bean.put("phone", user.pn);
        bean.put("friend_id", String.valueOf(user.id));
        bean.put("is_accred", String.valueOf(user.isAccred));
        bean.put("pinyin", Store.pinyin(name));
        bean.put("photo", user.img);
        return bean;
    }

    /** Phone numbers travel encrypted with the app's NameTranslator key. */
    private String decrypt(String text) {
        if (server.carLibrary.codec() == null) {
            return text;
        }
        try {
            return server.carLibrary.codec().decrypt(text);
        } catch (RuntimeException e) {
            throw new ApiException(ApiServer.CODE_FAILED, "通讯录数据错误");
        }
    }

    private String encrypt(String text) {
        return server.carLibrary.codec() == null ? text : server.carLibrary.codec().encrypt(text);
    }
}
