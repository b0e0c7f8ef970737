/*
 * Gift entry; canShow is true for any non-zero is_show.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {
    public String img;
    public String content;
    public int integral;
    public int is_show;
    public int value;

    public boolean canShow() {
        return is_show != 0;
    }
}
