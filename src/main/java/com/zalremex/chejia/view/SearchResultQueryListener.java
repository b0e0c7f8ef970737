/*
 * Runs a search on SearchResultView for every text change, empty text included, and shows the view
 * only while text is present.
 */
package com.zalremex.chejia.view;

import android.view.View;

class SearchResultQueryListener implements SearchView.OnTextChangedListener {
    final SearchResultView view;

    SearchResultQueryListener(SearchResultView view) {
        this.view = view;
    }

    @Override
    public void onTextChanged(String searchText) {
        this.view.search(searchText);
        if (searchText.length() > 0) {
            this.view.setVisibility(View.VISIBLE);
        } else {
            this.view.setVisibility(View.GONE);
        }
    }
}
