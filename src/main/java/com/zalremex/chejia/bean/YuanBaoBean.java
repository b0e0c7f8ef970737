/*
 * Holds the same three fields as the score level bean: level, gold and an added amount.
 */
package com.zalremex.chejia.bean;

public class YuanBaoBean {

    public String level;
    public String gold;
    public int add;
}
