/*
 * Single query, canScroll(), telling whether the implementing object can scroll.
 */
package com.zalremex.chejia.view;

public interface Scrollable {

    boolean canScroll();

}
