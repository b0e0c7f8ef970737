/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): chat groups (list, join, batch join,
 * recommended, info, members, invite, quit). Area groups (type 0) are one per city, made when first
 * recommended; interest groups (type 1) are the server's own. Each change of members is told to the chat
 * server through ApiServer.setGroupMembersListener.
 */
package com.zalremex.server;

import com.zalremex.server.ApiServer.ApiException;
import com.zalremex.server.ApiServer.Request;
import com.zalremex.server.Store.Group;
import com.zalremex.server.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GroupApi {

    private final ApiServer server;
    private final Store store;

    GroupApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.user("/appraiser/group_list", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Group group : store.groups.values()) {
                if (r.get("gt").isEmpty() || r.get("gt").equals(String.valueOf(group.type))) {
                    list.add(chatGroup(group, r.me()));
                }
            }
            return list;
        });
        server.user("/appraiser/group_reclist", r -> {
            List<Group> recommended = new ArrayList<Group>();
            int cityId = r.getInt("city", r.me().cityId);
            if (cityId > 0) {
                recommended.add(store.areaGroup(cityId));
            }
            for (Group group : store.groups.values()) {
                if (group.type == 1) {
                    recommended.add(group);
                }
            }
            List<Object> list = new ArrayList<Object>();
            for (Group group : recommended) {
                if (!group.members.contains(r.me().id)) {
                    Map<String, Object> bean = new LinkedHashMap<String, Object>();
                    bean.put("gname", group.name);
                    bean.put("id", String.valueOf(group.id));
                    list.add(bean);
                }
            }
            return list;
        });
        server.user("/appraiser/group_add", r -> {
            join(group(r), r.me());
            return null;
        });
        server.user("/appraiser/group_batch", r -> {
            List<Group> groups = new ArrayList<Group>();
            for (String id : r.require("gidlist", "群").split(",")) {
                Group group = store.groups.get(MarketApi.parseInt(id));
                if (group == null) {
                    throw new ApiException(ApiServer.CODE_FAILED, "群不存在");
                }
                groups.add(group);
            }
            for (Group group : groups) {
                join(group, r.me());
            }
            return null;
        });
        server.user("/appraiser/group_info", r -> {
            Group group = group(r);
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("id", String.valueOf(group.id));
            bean.put("sum", String.valueOf(group.members.size()));
            bean.put("group_name", group.name);
            bean.put("group_type", String.valueOf(group.type));
            bean.put("head_pic", group.headPic);
            return bean;
        });
        server.user("/appraiser/guser_list", r -> {
            Group group = group(r);
            List<Object> list = new ArrayList<Object>();
            for (int uid : group.members) {
                User user = store.users.get(uid);
                Map<String, Object> bean = new LinkedHashMap<String, Object>();
                bean.put("id", String.valueOf(user.id));
                bean.put("name", Store.displayName(user));
                bean.put("pinyin", Store.pinyin(Store.displayName(user)));
                bean.put("is_accred", user.isAccred == 1 ? 1 : 0);
                bean.put("head_photo", user.img);
                list.add(bean);
            }
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("head_pic", group.headPic);
            bean.put("list", list);
            return bean;
        });
        server.user("/appraiser/group_invite", r -> {
            Group group = group(r);
            if (!group.members.contains(r.me().id)) {
                throw new ApiException(ApiServer.CODE_FAILED, "你不在该群中");
            }
            List<User> invited = new ArrayList<User>();
            for (String id : r.require("uidlist", "好友").split(",")) {
                User user = store.userById(id);
                if (user == null || !r.me().friends.contains(user.id)) {
                    throw new ApiException(ApiServer.CODE_FAILED, "只能邀请好友入群");
                }
                invited.add(user);
            }
            if (group.members.addAll(idsOf(invited))) {
                store.membersChanged(group);
            }
            return null;
        });
        server.user("/appraiser/group_quit", r -> {
            Group group = group(r);
            if (!group.members.remove(r.me().id)) {
                throw new ApiException(ApiServer.CODE_FAILED, "你不在该群中");
            }
            store.membersChanged(group);
            return null;
        });
    }

    private static List<Integer> idsOf(List<User> users) {
        List<Integer> ids = new ArrayList<Integer>();
        for (User user : users) {
            ids.add(user.id);
        }
        return ids;
    }

    private Group group(Request r) {
        Group group = store.groups.get(r.getInt("gid", -1));
        if (group == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "群不存在");
        }
        return group;
    }

    private void join(Group group, User user) {
        if (group.members.add(user.id)) {
            store.membersChanged(group);
        }
    }

    /** The ChatGroup bean; isg tells whether the caller is a member. */
    private Map<String, Object> chatGroup(Group group, User viewer) {
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("id", group.id);
        bean.put("head_pic", group.headPic);
        bean.put("sum", String.valueOf(group.members.size()));
        bean.put("gname", group.name);
        String pinyin = Store.pinyin(group.name);
        bean.put("initial", pinyin.isEmpty() ? "" : pinyin.substring(0, 1));
        bean.put("type", group.type);
        bean.put("isg", group.members.contains(viewer.id) ? 1 : 0);
        return bean;
    }
}
