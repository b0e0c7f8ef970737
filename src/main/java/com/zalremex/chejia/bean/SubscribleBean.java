/*
 * Serializable entry with id, name, simple_id, photo, an int price beside the min_price and
 * max_price strings, and an int is_count.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class SubscribleBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String simple_id;
    public int price;
    public String min_price;
    public String max_price;
    public String photo;
    public int is_count;
}
