/*
 * TypeToken subclass that captures BaseGsonBean<UploadImage>, so Gson can parse an image upload
 * response into that generic type.
 */
package com.zalremex.chejia.im.chat;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UploadImage;
import com.google.gson.reflect.TypeToken;

class ImageResultType extends TypeToken<BaseGsonBean<UploadImage>> {
    final MessageUploader owner;

    ImageResultType(MessageUploader owner) {
        super();
        this.owner = owner;
    }
}
