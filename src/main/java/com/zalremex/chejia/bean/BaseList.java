package com.zalremex.chejia.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a paged reply: the items, whether more follow, and the id to continue after.
 */
public class BaseList<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    public ArrayList<T> list;
    public int has_more;
    public int last_id;
}
