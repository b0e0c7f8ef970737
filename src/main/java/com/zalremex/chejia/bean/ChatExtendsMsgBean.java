/*
 * Extra sender and group details that travel with a chat message as JSON. Each fluent setter
 * returns the same instance, so calls can be chained.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class ChatExtendsMsgBean implements Serializable {
    public String pn;
    public String name;
    /**
     * Kept as the text "1" or "0"; the boolean constructor converts to it, and the default is "0".
     */
    public String is_appr = "0";
    public String id;
    public String img;
    public String groupName;
    public int groupType;

    public ChatExtendsMsgBean() {
    }

    public ChatExtendsMsgBean(String name, boolean is_appr, String pn) {
        this.name = name;
        this.is_appr = is_appr ? "1" : "0";
        this.pn = pn;
    }

    public ChatExtendsMsgBean setId(String id) {
        this.id = id;
        return this;
    }

    public ChatExtendsMsgBean setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public ChatExtendsMsgBean setGroupType(int groupType) {
        this.groupType = groupType;
        return this;
    }

    public ChatExtendsMsgBean setImg(String img) {
        this.img = img;
        return this;
    }

    /**
     * groupType 0 is treated as an area group and 1 as an interest group. A new bean has 0, so it
     * counts as an area group until set, and any other value matches neither check.
     */
    public boolean isAreaGroup() {
        return groupType == 0;
    }

    public boolean isInterest() {
        return groupType == 1;
    }
}
