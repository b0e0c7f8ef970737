/*
 * Car details attached to a chat session, optionally built from a RateResult.
 */
package com.zalremex.chejia.bean;

public class ChatCarInfoBean {
    public String session_id;
    public String car;
    public String message_id;
    public int hasPraise = 0;

    public ChatCarInfoBean() {
    }

    public ChatCarInfoBean(String userId, RateResult rateResult) {
        session_id = userId;
        if (rateResult != null) {
            // Builds two lines: the car name, then plate time, mileage in 万公里, city and price in
            // 万. A null rateResult leaves car and message_id null.
            car = rateResult.car + "\n上牌时间:" + rateResult.shangpan_time + "        "
                    + rateResult.has_run + "万公里/" + rateResult.city + "  " + rateResult.price + "万";
            message_id = rateResult.id;
        }
    }

    /**
     * Any non-zero hasPraise counts as praised.
     */
    public boolean hasPraise() {
        return hasPraise != 0;
    }
}
