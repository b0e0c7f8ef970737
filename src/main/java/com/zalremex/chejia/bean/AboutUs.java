/*
 * Holds a single text field, content, and has no behaviour of its own.
 */
package com.zalremex.chejia.bean;

public class AboutUs {
    public String content;
}
