/*
 * One page of the friend list: a last_time value plus the entries.
 */
package com.zalremex.chejia.bean;

import java.util.List;

public class FriendInfoGsonBean {
    public String last_time;
    public List<FriendInfo> list;

}
