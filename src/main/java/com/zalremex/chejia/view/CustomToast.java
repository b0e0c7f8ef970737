package com.zalremex.chejia.view;

import android.widget.Toast;

public class CustomToast extends Toast {

    /**
     * Protected, so only subclasses or classes in this package create it. No Context is passed to
     * Toast.
     */
    protected CustomToast() {
        super(null);
    }
}
