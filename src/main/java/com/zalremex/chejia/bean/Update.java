package com.zalremex.chejia.bean;

/**
 * The version check reply: result 1 means a new version v at url; must 1 forces it.
 */
public class Update {
    public int result;
    public String url;
    public String content;
    public int must;
    public String v;
}
