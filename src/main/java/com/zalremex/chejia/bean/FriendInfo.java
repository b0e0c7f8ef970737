/*
 * Contact list entry with helpers for its verified flag and index letter.
 */
package com.zalremex.chejia.bean;

import android.text.TextUtils;

/** 联系人列表 数据实体类 **/
public class FriendInfo {

    public String name;          //真实姓名
    public String phone;         //手机号
    public String friend_id;     //好友id
    public String is_accred;     //是否官方认证
    public String pinyin;        //姓名拼音
    public String photo;         //头像

    public boolean isAccred() {
        // Only the exact text "1" counts; null or any other value is false.
        return "1".equals(is_accred);
    }

    public String getInitialUpCasePinYin() {
        // Returns null for an empty pinyin, unlike ChatGroup, which returns "#".
        return TextUtils.isEmpty(pinyin) ? null : pinyin.substring(0, 1).toUpperCase();
    }

}
