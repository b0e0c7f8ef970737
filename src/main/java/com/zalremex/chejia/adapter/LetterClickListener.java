/*
 * Reports a tapped letter view's String tag to the CarSourceAdapter's result listener. Taps are
 * ignored when the tag is null or empty, or when no listener is set.
 */
package com.zalremex.chejia.adapter;

import android.text.TextUtils;
import android.view.View;

class LetterClickListener implements View.OnClickListener {
	final CarSourceAdapter adapter;
	
	LetterClickListener(CarSourceAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		String key = (String) v.getTag();
		if(!TextUtils.isEmpty(key) && this.adapter.listener != null){
			this.adapter.listener.onResult(key);
		}
	}

}
