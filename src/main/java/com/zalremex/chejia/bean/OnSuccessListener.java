package com.zalremex.chejia.bean;

import java.io.Serializable;

/**
 * Called when a download finishes. It travels inside a DownloadRequest, so it is Serializable.
 */
public class OnSuccessListener implements Serializable {

    private static final long serialVersionUID = 1L;

    public void onSuccess() {
    }
}
