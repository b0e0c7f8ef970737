/*
 * Text watcher on the market search box: after each edit it shows the clear button only while text
 * is present and passes the whole new text to forwardKeyword.
 */
package com.zalremex.chejia.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** 搜索框，文字改变时 */
class CarMarketSearchWatcher implements TextWatcher {
    final CarMarketFragment fragment;

    CarMarketSearchWatcher(CarMarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        if (arg0.length() > 0) {
            fragment.searchCleanButton.setVisibility(View.VISIBLE);
        } else {
            fragment.searchCleanButton.setVisibility(View.GONE);
        }
        // Runs for every change, including clearing the box, so an empty keyword is forwarded too.
        fragment.forwardKeyword(arg0.toString());
    }

}
