/*
 * Captures BaseGsonBean<UploadImage> as a generic Type for Gson by subclassing TypeToken; the
 * stored thread does not affect it.
 */
package com.zalremex.chejia.view;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UploadImage;
import com.google.gson.reflect.TypeToken;

class UploadResultType extends TypeToken<BaseGsonBean<UploadImage>> {
    final ImageUploadThread uploadThread;

    UploadResultType(ImageUploadThread thread) {
        this.uploadThread = thread;
    }
}
