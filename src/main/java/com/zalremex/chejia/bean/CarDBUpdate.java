package com.zalremex.chejia.bean;

/**
 * The car database update reply: a full download (url, size text m) or encrypted SQL patches.
 */
public class CarDBUpdate {
    public String version;
    public String url;
    public String m;
    public String brand_sql;
    public String series_sql;
    public String simple_sql;
}
