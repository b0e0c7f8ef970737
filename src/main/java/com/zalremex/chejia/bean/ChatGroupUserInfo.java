/*
 * One group member row, also used as a letter marker.
 */
package com.zalremex.chejia.bean;

import android.text.TextUtils;

public class ChatGroupUserInfo {

    public String id;                   //成员编号
    public String name;                 //成员姓名
    public String pinyin;               //姓名拼音
    public int is_accred;               //是否官方认证 1认证 0未
    public String head_photo;           //成员头像

    public boolean isAccred(){
        return is_accred==1?true:false;
    }

    /**
     * A row whose id and name are both empty is treated as a letter marker rather than a member.
     */
    public boolean isLetter(){
    	return TextUtils.isEmpty(id)&&TextUtils.isEmpty(name);
    }
}
