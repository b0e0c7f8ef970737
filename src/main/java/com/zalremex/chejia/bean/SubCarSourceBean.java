/*
 * Serializable listing entry with name, url, price, miles, year, area and img as strings, plus a
 * long pb_time.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class SubCarSourceBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String name;
    public String url;
    public String price;
    public String miles;
    public String year;
    public long pb_time;
    public String area;
    public String img;
}
