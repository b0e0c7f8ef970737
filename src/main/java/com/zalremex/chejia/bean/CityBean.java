package com.zalremex.chejia.bean;

import java.io.Serializable;

/**
 * One row of the city database table area.
 */
public class CityBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public int id;
    public int parentid;
    public String area_name;
    public String initial;
}
