/*
 * Holds two strings, url and share_id, with no behaviour.
 */
package com.zalremex.chejia.bean;

public class UploadImage {
    public String url;
    public String share_id;
}
