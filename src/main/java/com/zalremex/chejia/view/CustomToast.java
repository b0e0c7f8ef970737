package com.zalremex.chejia.view;

import android.content.Context;
import android.widget.Toast;

public class CustomToast extends Toast {

    /**
     * Protected, so only subclasses or classes in this package create it. Toast reads its
     * resources from the context.
     */
    protected CustomToast(Context context) {
        super(context);
    }
}
