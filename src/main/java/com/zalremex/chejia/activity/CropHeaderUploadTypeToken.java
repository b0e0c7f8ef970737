/*
 * Captures the generic type BaseGsonBean<UploadImage> so Gson can parse the upload response into
 * it; the stored task is not read here.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UploadImage;
import com.google.gson.reflect.TypeToken;

class CropHeaderUploadTypeToken extends TypeToken<BaseGsonBean<UploadImage>> {
	final CropHeaderActivity.UploadHeaderTask task;

	CropHeaderUploadTypeToken(CropHeaderActivity.UploadHeaderTask task) {
		this.task = task;
	}
}
