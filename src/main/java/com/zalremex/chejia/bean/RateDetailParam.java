/*
 * Serializable set of string parameters: rate_id, insure_date, inspec_date, price and damage_id.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class RateDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;
    public String rate_id;
    public String insure_date;
    public String inspec_date;
    public String price;
    public String damage_id;
}
