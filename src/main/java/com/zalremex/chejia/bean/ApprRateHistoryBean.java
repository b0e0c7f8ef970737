/*
 * Serializable record of one rating history entry: names, an image, the lprice and mprice strings,
 * a long time and its RateResult info.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class ApprRateHistoryBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String name;
    public String nick_name;
    public String img;
    public String lprice;
    public String mprice;
    public long time;
    public RateResult info;
}
