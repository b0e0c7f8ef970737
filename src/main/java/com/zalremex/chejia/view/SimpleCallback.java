/*
 * One-method callback for signalling that some work has finished.
 */
package com.zalremex.chejia.view;

public interface SimpleCallback {
    void onFinish();
}
