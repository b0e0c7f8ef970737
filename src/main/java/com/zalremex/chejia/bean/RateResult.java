/*
 * Carries one car valuation result and turns its raw numbers and dates into display text. The
 * car's condition is derived by matching sharePrice against the poor and better prices.
 */
package com.zalremex.chejia.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class RateResult implements Serializable {

    private static final long serialVersionUID = 7493190933282989484L;
    public String car;
    public float price;
    public String shangpan_time;
    public String has_run;
    public String id;
    public String city;
    public String photo;
    public float new_price;
    public float deal_price;
    public String bright_info;
    public int is_login;
    public String carID;
    public int cityID;
    public float sharePrice;
    public String url;
    public float max_price;
    public float least_price;
    public float better;
    public float poor;
    public String rateDate;

    public String getNewPrice() {
        // Zero means there is no price, so 0 gives "暂无", while 12.5 gives "12.5万" and 12 gives
        // "12.0万".
        return new_price == 0 ? "暂无" : new_price + "万";
    }

    public String getDealPrice() {
        return deal_price == 0 ? "暂无" : deal_price + "万";
    }

    public boolean isLogin() {
        return is_login > 0;
    }

    /**
     * 获取车辆状况
     */
    public String getCarCondation() {
        // The float comparison is exact and checks poor first, so a price equal to both poor and
        // better reads as poor. Any other price reads as average.
        return sharePrice == poor ? "较差" : sharePrice == better ? "较好" : "一般";
    }

    public int getCarCondationInt() {
        // Returns 1, 3 or 2 in the same order as the text version.
        return sharePrice == poor ? 1 : sharePrice == better ? 3 : 2;
    }

    public boolean equals(Object other) {
        if (!(other instanceof RateResult)) return false;
        RateResult that = (RateResult)other;
        // Equality uses only car, has_run, shangpan_time and city, and ignores all prices.
        return that.car.equals(car) && that.has_run.equals(has_run) && that.shangpan_time.equals(shangpan_time) && that.city.equals(city);
    }

    public String getLightInfo() {
        return TextUtils.isEmpty(bright_info) ? "" : bright_info.replaceAll("[\\s]+", " ");
    }

    public String getShaPai(){
        // When 年 appears after the first character, "2015年6月" becomes "2015/6". Null, empty text
        // or text without 年 is returned unchanged.
        return TextUtils.isEmpty(shangpan_time) ? shangpan_time : shangpan_time.indexOf("年") > 0 ? shangpan_time.replace("年","/").replace("月","") : shangpan_time;
    }
}
