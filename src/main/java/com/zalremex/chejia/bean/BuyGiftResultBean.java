/*
 * Adds level, gold and an add count to the fields inherited from SystemNoticeBean.
 */
package com.zalremex.chejia.bean;

public class BuyGiftResultBean extends SystemNoticeBean {

    public String level;
    public String gold;
    public int add;
}
