package com.zalremex.chejia.bean;

/**
 * One row of uc_damage in the damage database.
 */
public class CarDamageBean {
    public String id;
    public String name;
    public String content;
    public int unequ;
    public String parent_id;
    public String class_id;
}
