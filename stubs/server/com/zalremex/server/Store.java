/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): the in-memory data that the endpoints
 * share (users and their tokens, SMS codes, car sources, uploads, appraisals, groups, subscriptions, ...).
 * Every access runs while the request holds the Store's lock.
 */
package com.zalremex.server;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

    static class User {
        int id;
        String pn, pwd, name, img, intro, goodAt, operate, invCode, idcardPic, diplomaPic, token;
        int cityId, isAccred, integral;
        String lastSignDay;
        long registerTime;
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        /** Users who asked to be this user's friend and wait for an answer. */
        final Set<Integer> requestsFromOthers = new LinkedHashSet<Integer>();
        final Set<String> addressBook = new LinkedHashSet<String>();
    }

    static class SmsCode {
        String code, stype;
        long sentAt;
    }

    /** A market post (car for sale or wanted) or a job post. */
    static class Post {
        int id, uid, areaId, readCount;
        long sort;
        String stype, des, contact, addr;
        long time;
        final List<String> images = new ArrayList<String>();
    }

    static class Upload {
        int id, uid;
        String fileName, url;
    }

    static class Appraisal {
        int id, uid, aid, cityId;
        String modelId, carName, cityName, mileage, regDate, rateDate, detailUrl;
        double price, least, max, newPrice;
        double correctedPrice;
        long time;
        /** Deleted from the owner's quick or detailed appraisal history. */
        boolean hiddenQuick, hiddenDetail;
        /** Set by the detailed appraisal. */
        String insureDate, inspecDate, damageIds;
        double detailPrice, detailLeast, detailMax;
        int damageCount;
    }

    /** A help-sell (sell) or help-buy request. */
    static class Request {
        int id, uid, cityId;
        boolean sell;
        String name, pn, car, date, miles, price, des;
        long time;

        /** As the log prints it and ApiServer.helpRequests() lists it. */
        @Override
        public String toString() {
            return (sell ? "help-sell" : "help-buy") + " request: city " + cityId + ", price " + price + ", name " + name
                    + ", pn " + pn + ", des " + des + (sell ? ", car " + car + ", date " + date + ", miles " + miles : "");
        }
    }

    static class Subscription {
        int id, uid, cityId;
        String carId, name, maxPrice;
        int lastSeenId;
    }

    static class Group {
        int id, type, cityId;
        String name, headPic;
        final Set<Integer> members = new LinkedHashSet<Integer>();
    }

    static class Gift {
        int value, integral;
        String content, img;
    }

    final ApiServer server;
    final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, User> tokens = new HashMap<String, User>();
    final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
    final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
    final Map<Integer, Post> jobs = new LinkedHashMap<Integer, Post>();
    final Map<Integer, Upload> uploads = new HashMap<Integer, Upload>();
    final Map<Integer, Appraisal> appraisals = new LinkedHashMap<Integer, Appraisal>();
    final Map<Integer, Request> requests = new LinkedHashMap<Integer, Request>();
    final Map<Integer, Subscription> subscriptions = new LinkedHashMap<Integer, Subscription>();
    final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
    final Map<Integer, Gift> gifts = new LinkedHashMap<Integer, Gift>();
    final Map<String, String> vinClicks = new HashMap<String, String>();
    final List<String[]> feedback = new ArrayList<String[]>();
    final Map<String, Integer> smsInvites = new HashMap<String, Integer>();
    volatile ApiServer.GroupMembersListener groupListener;
    volatile java.util.function.BiConsumer<Integer, Integer> scoreListener;
    private int nextUserId = 10001;
    private int nextId = 1;
    private long nextSort = 1;

    Store(ApiServer server) {
        this.server = server;
        addGift(1, "加油卡50元", 500);
        addGift(2, "洗车券", 200);
        addGift(3, "车载手机支架", 100);
        addInterestGroup("豪华车交流群");
        addInterestGroup("二手车评估交流群");
        addInterestGroup("新能源车友群");
    }

    private void addGift(int value, String content, int integral) {
        Gift gift = new Gift();
        gift.value = value;
        gift.content = content;
        gift.integral = integral;
        gift.img = "";
        gifts.put(value, gift);
    }

    private void addInterestGroup(String name) {
        Group group = new Group();
        group.id = nextId();
        group.type = 1;
        group.name = name;
        group.headPic = "";
        groups.put(group.id, group);
    }

    int nextId() {
        return nextId++;
    }

    long nextSort() {
        return nextSort++;
    }

    User newUser(String pn, String pwd) {
        User user = new User();
        user.id = nextUserId++;
        user.pn = pn;
        user.pwd = pwd;
        user.registerTime = System.currentTimeMillis();
        do {
            // six base-36 characters, as the app's invite-code screen requires (36^5 = 60466176)
            user.invCode = Integer.toString(60466176 + random.nextInt(2000000000), 36).toUpperCase();
        } while (userByInvCode(user.invCode) != null);
        users.put(user.id, user);
        return user;
    }

    String issueToken(User user) {
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(user.token, user);
        return user.token;
    }

    User userByToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    User userById(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    User userByPhone(String pn) {
        for (User user : users.values()) {
            if (user.pn.equals(pn)) {
                return user;
            }
        }
        return null;
    }

    User userByInvCode(String code) {
        for (User user : users.values()) {
            if (user.invCode != null && user.invCode.equalsIgnoreCase(code)) {
                return user;
            }
        }
        return null;
    }

    /** Friend state of other as seen by viewer: 0 none, 1 friends, 2 viewer asked, 3 other asked viewer. */
    static int friendState(User viewer, User other) {
        if (viewer == null || other == null) {
            return 0;
        }
        if (viewer.friends.contains(other.id)) {
            return 1;
        }
        if (other.requestsFromOthers.contains(viewer.id)) {
            return 2;
        }
        if (viewer.requestsFromOthers.contains(other.id)) {
            return 3;
        }
        return 0;
    }

    static String level(User user) {
        return String.valueOf(1 + user.integral / 100);
    }

    static String displayName(User user) {
        if (user.name != null && !user.name.isEmpty()) {
            return user.name;
        }
        return user.pn.length() == 11 ? "车友" + user.pn.substring(0, 3) + "**" + user.pn.substring(7) : "车友" + user.pn;
    }

    /** Lower-case pinyin of a name; characters without a reading are kept. */
    static String pinyin(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c);
            } catch (RuntimeException e) {
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                builder.append(readings[0].replaceAll("[0-9]", ""));
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /** Adds to the score and returns the UserScoreLevelBean reply: level, gold (the total) and add. */
    Map<String, Object> addScore(User user, int add) {
        user.integral += add;
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("level", level(user));
        bean.put("gold", String.valueOf(user.integral));
        bean.put("add", add);
        return bean;
    }

    /** Tells the chat server the group's members. */
    void membersChanged(Group group) {
        ApiServer.GroupMembersListener listener = groupListener;
        if (listener != null) {
            listener.groupMembersChanged(group.id, new ArrayList<Integer>(group.members));
        }
    }

    /** The area group of a city, made when first asked for. */
    Group areaGroup(int cityId) {
        for (Group group : groups.values()) {
            if (group.type == 0 && group.cityId == cityId) {
                return group;
            }
        }
        Group group = new Group();
        group.id = nextId();
        group.type = 0;
        group.cityId = cityId;
        String city = server.carLibrary.cityName(cityId);
        group.name = (city == null ? "城市" + cityId : city) + "车友群";
        group.headPic = "";
        groups.put(group.id, group);
        return group;
    }
}
