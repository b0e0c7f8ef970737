/*
 * One system notice with its message, sender name and head picture.
 */
package com.zalremex.chejia.bean;

public class SystemNoticeBean {

    public String id;
    public String msg;
    public String name;
    public String head_pic;
}
