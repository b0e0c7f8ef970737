/*
 * Keeps the search view's clear button in step with its text and passes each new text to the
 * view's listener.
 */
package com.zalremex.chejia.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button only while there is text, and reports each change of the text.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchView searchView;

    SearchTextWatcher(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A length of 0 uses GONE, so the hidden button takes no space.
        searchView.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // The listener is optional and gets the whole current text, not the changed range.
        if (searchView.textChangedListener != null) {
            searchView.textChangedListener.onTextChanged(s.toString());
        }
    }
}
