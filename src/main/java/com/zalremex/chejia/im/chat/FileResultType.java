/*
 * TypeToken subclass that captures BaseGsonBean<UploadImage>, so Gson can parse a voice upload
 * response into that generic type.
 */
package com.zalremex.chejia.im.chat;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UploadImage;
import com.google.gson.reflect.TypeToken;

class FileResultType extends TypeToken<BaseGsonBean<UploadImage>> {
    final MessageUploader owner;

    FileResultType(MessageUploader owner) {
        super();
        this.owner = owner;
    }
}
