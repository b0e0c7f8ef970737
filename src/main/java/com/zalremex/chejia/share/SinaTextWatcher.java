/*
 * Keeps the Sina post at no more than 140 characters and shows how many remain in countText.
 */
package com.zalremex.chejia.share;

import android.text.Editable;
import android.text.TextWatcher;

class SinaTextWatcher implements TextWatcher {
	final SinaShare sinaShare;

	SinaTextWatcher(SinaShare sinaShare) {
		this.sinaShare = sinaShare;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 微博内容最多140字，超出部分直接截掉
		if (s.length() > 140) {
			// Deleting here calls this watcher again, e.g. 145 characters are cut to 140 and the
			// nested call then shows 剩余0字.
			s.delete(140, s.length());
		} else {
			sinaShare.countText.setText("剩余" + (140 - s.length()) + "字");
		}

	}
}
