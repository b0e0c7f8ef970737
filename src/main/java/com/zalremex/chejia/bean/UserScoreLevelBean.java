/*
 * Holds a level, a gold value and an added amount as received.
 */
package com.zalremex.chejia.bean;

public class UserScoreLevelBean {

    public String level;
    public String gold;
    public int add;
}
