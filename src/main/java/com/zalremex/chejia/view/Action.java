/*
 * Single callback with no arguments and no result, run through execute().
 */
package com.zalremex.chejia.view;

public interface Action {
    void execute();
}
