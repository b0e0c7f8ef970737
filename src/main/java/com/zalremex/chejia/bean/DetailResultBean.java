/*
 * Serializable pair of strings, url and photo, for a detail result.
 */
package com.zalremex.chejia.bean;

import java.io.Serializable;

public class DetailResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String url;
    public String photo;
}
