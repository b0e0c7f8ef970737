/*
 * Chat group list entry, with helpers for its index letter and joined flag.
 */
package com.zalremex.chejia.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ChatGroup implements Serializable {
    public int id;  //组编号
    public String head_pic;   //组头像
    public String sum;
    public String gname;
    public String initial;
    public int type;
    public int isg;

    public String getInitialUpCasePinYin() {
        // Takes the first character of initial and uppercases it, so "beijing" gives "B"; null or
        // empty gives "#".
        return TextUtils.isEmpty(initial) ? "#" : initial.substring(0, 1).toUpperCase();
    }

    /**
     * Any non-zero isg counts as joined.
     */
    public boolean hadJoinGroup() {
        return isg != 0;
    }
}
