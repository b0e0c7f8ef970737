/*
 * Group detail holding the head picture and the member list.
 */
package com.zalremex.chejia.bean;

import java.util.ArrayList;

public class ChatGroupDetailInfo {

    public String head_pic; //群头像
    public ArrayList<ChatGroupUserInfo> list;
}
