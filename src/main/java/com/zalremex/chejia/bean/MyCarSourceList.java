package com.zalremex.chejia.bean;

/**
 * A page of the user's own car sources; has_source 0 means the user has released none.
 */
public class MyCarSourceList extends BaseList<CarSourceBean> {

    private static final long serialVersionUID = 1L;
    public int has_source;
}
