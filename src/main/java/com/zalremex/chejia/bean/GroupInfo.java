/*
 * Converts between ChatGroup and this all-string group record.
 */
package com.zalremex.chejia.bean;

public class GroupInfo {
    public String id;
    public String sum;
    public String group_name;
    public String group_type;
    public String head_pic;

    /**
     * ChatGroup.type is not read; the group type is taken from the argument instead.
     */
    public GroupInfo(ChatGroup chatGroup, String groupType) {
        this.id = chatGroup.id + "";
        this.group_name = chatGroup.gname;
        this.head_pic = chatGroup.head_pic;
        this.sum = chatGroup.sum;
        this.group_type = groupType;
    }

    public GroupInfo() {
    }

    public ChatGroup getChatGroup() {
        ChatGroup bean = new ChatGroup();
        bean.gname = group_name;
        bean.head_pic = head_pic;
        // A non-numeric id leaves both id and type at 0; if only group_type fails, id is still
        // set. sum is not copied back.
        try {
            bean.id = Integer.parseInt(id);
            bean.type = Integer.parseInt(group_type);
        } catch (Exception e) {
        }
        return bean;
    }
}
