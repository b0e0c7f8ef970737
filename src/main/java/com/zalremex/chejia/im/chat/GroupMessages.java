/*
 * Builds the Chinese system texts for joining, leaving and inviting people to a group chat,
 * prefixing the join and leave texts with the logged-in user's name.
 */
package com.zalremex.chejia.im.chat;

import com.zalremex.chejia.util.SessionManager;

public class GroupMessages {

    public static String getJoinGroupText() {
        return SessionManager.getUserInfo().getName() + " 加入了群聊";
    }

    public static String getLeaveGroupText() {
        return SessionManager.getUserInfo().getName() + " 退出了群聊";
    }

    /**
     * Appends each name followed by the enumeration comma, deletes the final comma, then adds the
     * joined-group suffix, so names A and B give the invite word, A、B, then the suffix; null or
     * empty input returns an empty string.
     */
    public static String getInviteText(String... names) {
        String msg = "";
        if (names != null && names.length > 0) {
            StringBuffer nameStr = new StringBuffer();
            nameStr.append("邀请");
            for (int i = 0; i < names.length; i++) {
                nameStr.append(names[i]);
                nameStr.append("、");
            }
            nameStr.deleteCharAt(nameStr.length() - 1);
            nameStr.append("加入了群聊");
            msg = nameStr.toString();
        }
        return msg;
    }

}
