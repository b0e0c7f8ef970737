/*
 * A group entry for a recommendation list, marked as real and unselected by default.
 */
package com.zalremex.chejia.bean;

public class RecommedGroupBean {

    public String gname;
    public String id;
    public boolean isRealGroup = true;
    public boolean isSelected = false;

}
