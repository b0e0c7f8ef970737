/*
 * Holds one contact entry with its phone, name and friend status. The static getters supply the
 * status codes that is_friend is compared against, and copy duplicates every field into a new
 * instance.
 */
package com.zalremex.chejia.bean;

public class PhoneInfoBean {
    public String phone;
    public String name;
    public int is_friend;
    public String _id;
    public String id;
    public String sortKey;

    /**
     * An entry without a name counts as a label rather than as a contact.
     */
    public boolean isLabel(){
        return name == null;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public static Integer getHasSendAdd() {
        return 2;
    }

    public static Integer getAcceptFriend() {
        return 3;
    }

    public static Integer getFriend() {
        return 1;
    }

    public PhoneInfoBean copy(){
        PhoneInfoBean info = new PhoneInfoBean();
        info.phone = this.phone;
        info.name = this.name;
        info.is_friend = this.is_friend;
        info._id = this._id;
        info.id = this.id;
        info.sortKey = this.sortKey;
        return info;
    }


}
