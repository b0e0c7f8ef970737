/*
 * One past sale record of a car, with its fields exposed under display names.
 */
package com.zalremex.chejia.bean;

public class RateResultCarSellHistory {

    public String price;
    public String area;
    public String time;
    public String src;
    public String is_au;

    public String getPrice() {
        // Appends the unit to the raw string, so a null price gives "null万".
        return price + "万";
    }

    /**不带单位的价格*/
    public String getRealPrice() {
        return price;
    }

    public String getCity() {
        return area;
    }

    public String getTime() {
        return time;
    }

    public String getChannel() {
        return src;
    }

    public boolean isPaimai(){
        // Only the exact string "1" returns true; null or any other value returns false.
        return "1".equals(is_au);
    }
}
