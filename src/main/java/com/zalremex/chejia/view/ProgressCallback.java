/*
 * Callback for progress reports followed by a finish notification.
 */
package com.zalremex.chejia.view;

public interface ProgressCallback {
    void onProgress(float progress);

    void onFinish();
}
